/*
 * Binds a web page step. It picks a URL from the page's thumbnail, title or subtitle, then
 * decorates it with a role and the series-course open type. The result loads through a new
 * X5WebViewHelper into the layout's X5WebView. Pages with page data get an "exercise" bridge whose
 * page reports switch the doodle layer, creating doodle views where needed. Other pages get a
 * SolventJsBridge under the same name, with empty handlers, and the loading indicator is hidden.
 * currentPage is shared by bindView and the bridge callback, so a rebind restores the doodle for
 * the last reported page.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.ui.common.PagesJsBridge;
import com.quanevan.tyty.common.ui.common.SolventJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;
import com.alvanex.core.Logger2;

public class WebStep extends DoodleStep {

    private eCourseOpenType openType;
    private OpwPage courseItem;
    private X5WebViewHelper webViewLoader;
    private X5WebView webView;
    /**
     * Zero-based index into page.getDoodles(). The bridge sets it from a one-based page string; at
     * 0, bindView leaves the doodle view as super.bindView set it.
     */
    int currentPage = 0;

    public WebStep(BaseActivity activity, StepCallback stepCallback) {
        super(stepCallback);
        this.activity = activity;
    }

    /**
     * Cleared in onDestroy2.
     */
    private BaseActivity activity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.course_show_web, parent, false);
    }

    @Override
    public void bindView(View view, int index, final OpwPage page, final WhiteboardSessionManager session) {
        courseItem = page;
        super.bindView(view, index, page, session);

        //对本页涂鸦
        if (currentPage == 0) {
        } else {
            // Applies the remembered page's doodle only if that index already exists. For example,
            // currentPage 2 with 3 doodles selects the third one.
            if(currentPage < page.getDoodles().size()) {
                setDoodleView(page.getDoodles().get(currentPage));
            }
        }
        openType = page.getOpenType();
        ViewGroup layout_parent = (ViewGroup) view.findViewById(R.id.layout_parent);

        webView = (X5WebView) view.findViewById(R.id.show_webview);
        // Blanks the web view before the new URL loads, so earlier content does not linger.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        String url = null;
        // Picks the first non-empty field. For example, an empty thumbnail and a set title make
        // the title the URL. If all three are empty, it logs and continues with an empty string.
        if (!TextUtils.isEmpty(page.getThumbnail())) {
            url = page.getThumbnail();
        } else if (!TextUtils.isEmpty(page.getTitle())) {
            url = page.getTitle();
        } else if (!TextUtils.isEmpty(page.getSubtitle())) {
            url = page.getSubtitle();
        } else {
            LSLogUtils.smartClassroom("数据为空");
            url = "";
        }

        // The role is added first; the seriesCourses open type is then applied to that result.
        String examUrl = ExamUrlUtils.buildExamUrlWithRole(url);
        ExamUrlUtils.eOpenType eOpenType = ExamUrlUtils.eOpenType.seriesCourses;
        url = ExamUrlUtils.buildOpenTypeUrl(examUrl, eOpenType);
        webViewLoader = new X5WebViewHelper(activity, layout_parent, webView, true);
        webViewLoader.loadUrl(url);

        if (page.getPageData() != null) {
            webViewLoader.addJavascriptInterface(
                    new PagesJsBridge(new PagesJsBridge.PagesListener() {
                        @Override
                        public void onPagesUpdated(String currentPageStr, String totalStr) {
                            try {
                                // The page reports one-based numbers, so "3" becomes index 2. On a
                                // parse failure, currentPage keeps its previous value and the
                                // finally block still posts with it.
                                currentPage = Integer.parseInt(currentPageStr) - 1;
                            } catch (NumberFormatException e) {
                                LSLogUtils.smartClassroom("异常：js回调数据异常 currentPage %s", currentPageStr);
                            } finally {
                                // A final copy for the Runnable, since currentPage may change
                                // again before the post runs.
                                final int targetPage = currentPage;

                                // Posted to the main handler, so doodle views are created and
                                // swapped on the UI thread.
                                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = page.getDoodles().size();
                                        // Calls page.setDoodleView once per missing index up to
                                        // targetPage. For example, size 2 and targetPage 4 gives 3
                                        // calls.
                                        if(targetPage >= size){
                                            for(int i=0;i < targetPage + 1 - size;i++){
                                                // New doodle views take the session's current color
                                                // and eraser thickness.
                                                page.setDoodleView(DoodleView.create(view.getContext(),session.getCurrentColor(),session.getCurrentEraserThin()));
                                            }
                                        }
                                        setDoodleView(page.getDoodles().get(targetPage));
                                    }
                                });
                            }

                        }

                    }),"exercise");

        } else {
            // Loading is hidden right away for pages without page data.
            webViewLoader.hideLoading();
            webViewLoader.addJavascriptInterface(
                    new SolventJsBridge(new SolventJsBridge.SolventListener() {

                        // The Solvent callbacks are accepted but do nothing in this step.
                        @Override
                        public void onMakeSolvent(String questionId, String drawParents, String paperIndex, String questionIndex,
                                                  String imgPathForServer) {

                        }

                        @Override
                        public void onGetSolvent(String teacherParent, String studentParent) {

                        }

                        @Override
                        public void onSubmit2(String userResult) {

                        }

                        @Override
                        public void onShare3(String userResult) {

                        }

                        @Override
                        public void onGoBack3() {

                        }

                        @Override
                        public void onMakeSolventNew(String drawParents) {

                        }

                        @Override
                        public void onGetSolventNew(String drawParents) {

                        }

                        @Override
                        public void onSaveImgUrl(String json) {

                        }

                    }),
                    "exercise");
        }

    }

    @Override
    public void refresh() {
        // Runs the full bindView again, unlike VideoStep. The URL reloads with a new helper and
        // bridge, while currentPage survives to restore the doodle.
        bindView(rootView,position,stepData,params);
    }

    @Override
    public void onPause() {
        if (webViewLoader != null) {
            // Asks the loaded page to run its stopPlayer function; only the helper's presence is
            // checked.
            webViewLoader.getWebView().loadUrl("javascript:stopPlayer()");
            Logger2.debugObject((Object) "STOP_PLAYER");
        }
    }


    @Override
    public void onDestroy2() {

        // The activity reference is dropped after the base cleanup.
        super.onDestroy2();
        activity = null;
    }


}
