/*
 * Shows a community moment's detail page in a web view and handles calls that the page makes
 * through a JavaScript bridge. Callers build the page address with buildDetailUrl, wrap it with
 * share text, image URLs and an optional Moment in a DynamicDetailParamter, and open the screen
 * through launch, which stores that object in the intent. onCreate reads the object back, closes
 * at once if it is absent, loads the URL, then registers the bridge under the name
 * "jsdynamicDetail", whose callbacks go back, share, play a file or preview images.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.common.MediaJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.mine.MomentDialog;

import java.io.Serializable;
import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DynamicDetailActivity extends BaseActivity {
    /**
     * Appends the token, the moment id as given, the institution id, the theme colour, the
     * language and the core version to the base detail URL, reading global session and settings
     * state at the moment of the call.
     */
    public static String buildDetailUrl(String cmid) {
        return new StringBuilder(ServiceLocator.urls.MomentDetailUrl).append("&token=" + ServiceLocator.appContext.userConfig.token).append("&cmid=").append(cmid).append("&instId=").append(AppGlobals.userSession.institution.id).append("&color=").append(AppGlobals.kidsSetting.themeColor).append("&language=").append(AppGlobals.kidsSetting.language).append("&coreversion=").append(AppGlobals.apiConfig.coreVersion).toString();
    }

    /**
     * Serializable so the whole object can travel as a single intent extra between launch and
     * onCreate.
     */
    public static class DynamicDetailParamter implements Serializable {
        public String mShareTitle, mShareDesc, mUrl;
        public ArrayList<String> mImgs;
        public boolean mHasShareCount;
        /**
         * When non-null, a share request opens a moment dialog instead of the generic share flow.
         */
        public Moment moment;

        public DynamicDetailParamter(String shareTitle, String shareDesc, String url, ArrayList<String> imgUrls, Moment moment) {
            mShareTitle = shareTitle;
            mShareDesc = shareDesc;
            mUrl = url;
            mImgs = imgUrls;
            this.moment = moment;
        }

    }

    /**
     * The result of the opened screen is delivered to callback through the dispatcher.
     */
    public static void launch(ActivityResultDispatcher dispatcher, DynamicDetailParamter paramter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), DynamicDetailActivity.class);
        AppHelper.putExtraObject(intent, paramter);
        dispatcher.launch(intent, callback);
    }

    private X5WebViewHelper webController;
    private DynamicDetailParamter params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_dynamic_detail);
        // Resize mode lets the keyboard shrink the web view rather than cover it, and the keyboard
        // starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        params = AppHelper.getExtraObject(getIntent(), DynamicDetailParamter.class);
        // Without the parameter object there is no URL to load, so the screen closes instead of
        // showing a blank page.
        if (params == null) {
            finish();
            return;
        }
        webController = new X5WebViewHelper(self, R.id.dynamic_detail_container, R.id.dynamic_detail_webview);
        webController.loadUrl(params.mUrl);
        webController.addJavascriptInterface(new MediaJsBridge(new MediaJsBridge.MediaListener() {
            @Override
            public void onGoBack2() {
                DynamicDetailActivity.this.finish();
            }

            @Override
            public void onShare2(String url) {
                if (params.moment != null) {
                    // The dialog is posted to the UI thread because the bridge callback may arrive
                    // off it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MomentDialog(self, params.moment).show();
                        }
                    });
                } else {
                    // Uses the URL supplied by the page, and falls back to a skinned default text
                    // when no description was passed.
                    ShareHelper.shareMoment(getSelf(), url, params.mShareTitle,
                            !TextUtils.isEmpty(params.mShareDesc) ? params.mShareDesc : SkinFacade.getSkinString(R.string.description_wonderful_news));
                }
            }

            @Override
            public void onPlay2(String url) {
                // Opens the file at the address supplied by the page.
                CustomUtils.openFile(getSelf(), url, true);
            }

            @Override
            public void onPreview(String url) {
                // the page passes the index of the tapped image as a string
                int position;
                try {
                    // A string such as "2" gives position 2, while a non-numeric string ends the
                    // call silently.
                    position = Integer.valueOf(url);
                } catch (NumberFormatException e) {
                    return;
                }
                // Indexes outside the list are ignored; with three images, position 3 is rejected
                // and only 0 to 2 open the viewer.
                if (params.mImgs != null && position >= 0 && position < params.mImgs.size()) {
                    CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
                    // Every image becomes both the full and the thumbnail URL, typed as a photo,
                    // so the viewer gets the whole list and starts at the tapped index.
                    for (String imgString : params.mImgs) {
                        CustomAttachesActivity.AttachItem item = new CustomAttachesActivity.AttachItem();
                        item.url = imgString;
                        item.thumbUrl = imgString;
                        item.fileType = eFileType.PagePhoto;
                        attachList.add(item);
                    }
                    CustomAttachesActivity.startWithBack(getSelf(), position, true, attachList, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {

                        }
                    });
                }
            }
        }), "jsdynamicDetail");
    }
}
