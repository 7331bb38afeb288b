/*
 * Hosts two stacked web views, an exam list page and a question-detail page, and turns their
 * JavaScript calls into native actions. Each web view gets its own bridge, both registered under
 * the name "exercise". Opening a question list hides the exam view and loads the detail view;
 * going back reverses this and blanks the detail page. Paper ids sent from either page are split,
 * resolved to shares by getExamByIds, then returned to the caller as a homework selection by
 * submitShares or passed to the class picker by assignOrShare for assigning or sharing.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.ExamJsBridge;
import com.quanevan.tyty.common.ui.common.ExercisesJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDescriptions;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamPapersSelectH5Activity extends BaseActivity {

    /**
     * Each helper wraps one of the two web views and its parent layout; both are destroyed in
     * onDestroy.
     */
    private X5WebViewHelper examWebController;
    private X5WebView examWebView;
    private X5WebView detailWebView;
    private X5WebViewHelper detailWebController;
    private AutoRelativeLayout examParentLayout;
    private AutoRelativeLayout detailParentLayout;

    private eWorkcellEnterType enterType;
    private iActivityListenerCreator listenerCreator;

    private String enterUrl;
    private boolean allowSelect = true;
    private SelectBookCreateHomework selectBookHomework;
    /**
     * Keyed by mediaId and written only by toggleShare.
     */
    private HashMap<String, SShare> selectedShares = new HashMap<>();

    /**
     * The URL, entrance and done-button extras are only added when a listener creator is given, so
     * without one onCreate loads no page.
     */
    public static void launch(String enterUrl, eWorkcellEnterType entrance, BaseActivity context, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback, boolean showDoneButton) {
        Intent intent = new Intent(context, ExamPapersSelectH5Activity.class);
        if (listenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
            intent.putExtra("kShowDonetn", showDoneButton);

            intent.putExtra("enterUrl", enterUrl);
            intent.putExtra("entrance", entrance);
        }
        context.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_select_h5);


        examWebView = findViewById(R.id.examin_webview);
        detailWebView = findViewById(R.id.detail_webview);

        examParentLayout = findViewById(R.id.layout_parent_examin);
        detailParentLayout = findViewById(R.id.layout_parent_detail);
        examWebController = new X5WebViewHelper(this, R.id.layout_parent_examin, R.id.examin_webview, false);
        detailWebController = new X5WebViewHelper(this, R.id.layout_parent_detail, R.id.detail_webview, false);


        // The window neither resizes nor pans for the soft keyboard, so the stacked web views keep
        // their layout while a page has input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (getIntent().hasExtra("enterUrl")) {
            enterUrl = getIntent().getStringExtra("enterUrl");
            // The entry URL passes through buildExamUrlWithRole before loading.
            examWebController.loadUrl(ExamUrlUtils.buildExamUrlWithRole(enterUrl));
        }
        if (getIntent().hasExtra("entrance")) {
            enterType = (eWorkcellEnterType) getIntent().getSerializableExtra("entrance");
        }

        listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenerCreator != null) {
            // The created object must be a ShareSelectCallback or this cast throws; only a
            // SelectBookCreateHomework is kept, and any other leaves selectBookHomework null.
            final ShareSelectCallback createObj = (ShareSelectCallback) listenerCreator.create(this.getResultDispatcher());

            if (createObj instanceof SelectBookCreateHomework) {
                selectBookHomework = (SelectBookCreateHomework) createObj;
            }
        }
        // The detail bridge is registered before the exam bridge; each goes to its own web view
        // under the same name.
        setupDetailBridge();

        examWebController.addJavascriptInterface(new ExamJsBridge(new ExamJsBridge.ExamListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onGoQuestionList(final String url) {
                // The view switch runs inside runOnUiThread, since view visibility may only be
                // changed on the UI thread. The exam view is made invisible, not removed, so its
                // page stays loaded for the way back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String realUrl = ExamUrlUtils.buildExamUrlWithRole(url);
                                examParentLayout.setVisibility(View.INVISIBLE);
                                detailParentLayout.setVisibility(View.VISIBLE);
                                detailWebController.loadUrl(realUrl);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onComplete(String url) {
                // onComplete, onAmendExamAssignClick and onAmendQuestionComplete all end in
                // submitShares with the string the page sends.
                submitShares(url);
            }

            @Override
            public void onQuestionBack(String url) {
                finish();
            }

            @Override
            public void onDistribute(String shares) {
                // The number picks the path in assignOrShare: 3 shares to groups, 0 assigns to
                // classes, 1 to students.
                assignOrShare(shares, 3);
            }

            @Override
            public void onDoExercise(String url) {
                // A tap that AppHelper.isRapidClick flags is ignored.
                if (AppHelper.isRapidClick()) {
                    return;
                }

                // Trial users get the preview URL, others the zero-task URL, both built from the
                // URL the page sent.
                ExerciseActivity.launch(getSelf().getResultDispatcher(), AppGlobals.userSession.isTrial() ?
                        new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(url, true), eContentType.ExaminationPaper) : new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(url), eContentType.ExaminationPaper), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });
            }

            @Override
            public void onExamAssignToClass(String shares) {
                assignOrShare(shares, 0);
            }

            @Override
            public void onExamAssignToStudent(String shares) {
                assignOrShare(shares, 1);
            }

            @Override
            public void onAmendExamAssignClick(String shares) {
                submitShares(shares);
            }

            @Override
            public void onAmendQuestionComplete(String shares) {
                submitShares(shares);
            }

            @Override
            public void onPreviewQuestion(String url) {
                // Previews open in ExamPreviewH5Activity with the URL as received; that activity
                // expands it itself.
                startActivity(new Intent(ExamPapersSelectH5Activity.this, ExamPreviewH5Activity.class)
                        .putExtra("enterUrl", url));
            }
        }), "exercise");


    }

    private void setupDetailBridge() {
        // Bridge for the detail page; its assign and complete calls reach the same helpers as the
        // exam page's bridge.
        detailWebController.addJavascriptInterface(new ExercisesJsBridge(new ExercisesJsBridge.ExercisesListener() {
            @Override
            public void onBack() {
                Toast.makeText(ExamPapersSelectH5Activity.this, "exercisesBack", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onAssignToClass(String shares) {
                assignOrShare(shares, 0);
            }

            @Override
            public void onAssignToStudent(String shares) {
                assignOrShare(shares, 1);
            }

            @Override
            public void onQuestionBack(String shares) {

                // Returning from the detail page shows the exam view again and loads about:blank
                // so the old question page does not stay loaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                examParentLayout.setVisibility(View.VISIBLE);
                                detailParentLayout.setVisibility(View.INVISIBLE);
                                detailWebController.loadUrl("about:blank");
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onQuestionComplete(String shares) {
                submitShares(shares);
            }

            @Override
            public void onPreviewQuestion(String previewUrl) {
                startActivity(new Intent(ExamPapersSelectH5Activity.this, ExamPreviewH5Activity.class)
                        .putExtra("enterUrl", previewUrl));
            }
        }), "exercise");
    }

    /**
     * Returns null for null or empty input, which both callers treat as nothing to do. A
     * comma-separated string is split, "a,b" giving two ids and "a" one; String.split drops
     * trailing empty strings, so "a,b," also gives two.
     */
    private String[] splitUrls(String url) {
        String[] results = null;
        if (TextUtils.isEmpty(url)) {
            return results;
        }
        if (url.contains(",")) {
            results = url.split(",");
        } else {
            results = new String[]{url};
        }
        return results;
    }

    private void submitShares(String urls) {
        final String[] url = splitUrls(urls);
        if (url == null) return;

        // getExamByIds resolves the ids to shares; everything below runs in its callback.
        Services.shareService.getExamByIds(url, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception e) {
                if (ErrorToaster.handleResultWithTip(ExamPapersSelectH5Activity.this, response, e)) {
                    // A null or empty share list leaves the screen open with no result set.
                    if (response.shares != null && response.shares.size() > 0) {
                        if (response.shares != null && response.shares.size() > 0) {
                            for (int i = 0; i < response.shares.size(); i++) {
                                final SShare share = response.shares.get(i);
                                // Toggled by mediaId, so an id present twice in the response
                                // cancels itself out in selectedShares.
                                toggleShare(share);
                                if (selectBookHomework != null) {
                                    // Each share is also forwarded to the homework selector, whose
                                    // callback here is empty.
                                    selectBookHomework.selectShare(share, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                }
                            }
                            // The screen closes with RESULT_OK after the loop; the intent carries
                            // the homework parameter only when a homework selector exists.
                            Intent intent = new Intent();
                            if (selectBookHomework != null) {
                                AppHelper.putExtraObject(intent, selectBookHomework.getParameter());
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });

    }

    private void assignOrShare(String urls, final int type) {
        final String[] url = splitUrls(urls);
        if (url == null) return;

        Services.shareService.getExamByIds(url, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception e) {
                if (ErrorToaster.handleResultWithTip(ExamPapersSelectH5Activity.this, response, e)) {
                    if (response.shares != null && response.shares.size() > 0) {
                        List<SShare> shares = response.shares;
                        // The class picker receives its listener creator under
                        // kActivityLisstenerCreator, the same key this screen reads.
                        Intent intent = new Intent(ExamPapersSelectH5Activity.this, SelectMyClassActivity.class);

                        iActivityListenerCreator<GroupSelectListener> creator = null;
                        switch (type) {
                            // Types 0 and 1 build a homework-assignment creator with a description
                            // of the papers, passing 0 for type 0 and 1 for type 1; only class
                            // assignment (0) turns on batch selection.
                            case 0:
                            case 1:
                                String description = TaskDescriptions.describeShares(eTaskType.examinationPaper, shares);
                                creator = SelectGroupAssignHomework.createShareParameter(type == 0 ? 0 : 1, shares,
                                        eWorkcellType.plan, description, null, 1);
                                if (type == 0) {
                                    intent.putExtra("kCanBatchSelect", true);
                                }
                                break;
                            case 3:
                                // Type 3 wraps each share in a ShareParamter and builds a group
                                // share-content creator for examination papers.
                                List<ShareParamter> shareParamters = new ArrayList<>();

                                for (SShare share : shares) {
                                    shareParamters.add(new ShareParamter(share));
                                }
                                creator = SelectGroupShareContent.newCreator(eContentType.ExaminationPaper, null, null, null, shareParamters, null, null);
                                break;
                        }
                        // For any other type the creator is still null when put here.
                        intent.putExtra("kActivityLisstenerCreator", creator);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Present ids are removed and new ones stored, so toggling the same mediaId twice leaves it
     * out.
     */
    private void toggleShare(SShare share) {
        if (selectedShares.containsKey(share.mediaId)) {
            selectedShares.remove(share.mediaId);
        } else {
            selectedShares.put(share.mediaId, share);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both web view helpers are destroyed after the superclass call.
        examWebController.destroy();
        detailWebController.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: with the detail page showing it returns to the exam
        // page and blanks the detail view, otherwise the screen closes. The change runs inside
        // runOnUiThread like the bridge callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (detailParentLayout.getVisibility() == View.VISIBLE) {
                                detailParentLayout.setVisibility(View.INVISIBLE);
                                examParentLayout.setVisibility(View.VISIBLE);
                                detailWebController.loadUrl("about:blank");
                            } else {
                                finish();
                            }
                        }
                    });
                }
            }).start();
            return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
