/*
 * Plays lesson content in an embedded X5 web page and records how long the video ran. launch
 * stores a BookViewStory as an intent extra; onCreate rebuilds it, opens its link URL with the
 * user token appended, and registers a JavaScript bridge. The page calls back through that bridge
 * to close the screen, report the end of a video, or pass on an expired token; video end feeds
 * reportPlayProgress. Web view pausing and teardown follow the activity lifecycle, and the back
 * key asks for confirmation before leaving.
 */
package com.quanevan.tyty.inst.ui.books.solving;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.WebPlayerRespinse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.StoryTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.VideoJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WebPlayerActivity extends BaseActivity {

    public static void launch(BaseActivity activity, BookViewStory content) {
        Intent intent = new Intent(activity, WebPlayerActivity.class);
        AppHelper.putExtraObject(intent, content.asParameter());
        activity.startActivity(intent);
    }

    private X5WebViewHelper webPanel;
    private BookViewStory content;
    private String linkUrl;
    private int videoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_player);

        // The extra is read back as the parameter type written by launch and turned into content
        // through createPhotoshow.
        BVPhotoshowParameter poppingParam = AppHelper.getExtraObject(getIntent(), BVPhotoshowParameter.class);
        if (poppingParam != null) {
            content = poppingParam.createPhotoshow();
        }
        linkUrl = content.getLinkUrl();

        webPanel = new X5WebViewHelper(self, R.id.content_view, R.id.web_player);
        // The session token reaches the page as the t query parameter.
        webPanel.loadUrl(linkUrl + "?t=" + ServiceLocator.appContext.userConfig.token);

        VideoJsBridge bridge = new VideoJsBridge(new VideoJsBridge.VideoListener() {
            @Override
            public void onCloseForAndroid() {
                LSLogUtils.d("closeForAndroid");
                finish();
            }

            @Override
            public void onVideoEnd(String json) {
                LSLogUtils.d("--  json -- ==  " + json);
                WebPlayerRespinse playerRespinse = JsonUtils.fromJson(json, WebPlayerRespinse.class);
                // The duration sent by the page is narrowed to int and kept for the progress
                // report.
                videoDuration = (int) playerRespinse.duration;
                reportPlayProgress();
            }

            @Override
            public void onTokenExpired(String json) {
                LSLogUtils.d("tokenExpiredForAndroid");
                // The page's JSON is forwarded unchanged through the app-wide message dispatcher
                // under message code 5104.
                AppContext.instance.messageDispatcher.send(5104, json);
            }
        });
        // Page scripts reach the bridge as the global object linkAndroid.
        webPanel.addJavascriptInterface(bridge, "linkAndroid");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String type = data.getStringExtra("actiontype");
        if (type == null) {
            return;
        }
        // The extra must exactly name an eScoreActionType constant or Enum.valueOf throws
        // IllegalArgumentException; constants without a case fall through the switch with no
        // effect.
        eScoreActionType replyActionType = eScoreActionType.valueOf(type);

        switch (replyActionType) {
            case BackToBookView:
                finish();
                break;

            case LoopPlay:
                webPanel.reload();
                break;
        }
    }

    public void reportPlayProgress() {
        if (content != null) {

            // Story books are marked as played even when progress reporting is not allowed.
            if (content instanceof BVStoryBook) {
                ((BVStoryBook) content).setVideoPlayed(self);
            }

            if (AppGlobals.userSession.canReportProgress()) {
                AppGlobals.userSession.permissionCache.addReadTime(content.getLessonId(),videoDuration, content.getContentType());
                // Cleared after being added so a later report does not count the same seconds
                // twice.
                videoDuration = 0;
                // 做索引标记
                if (content instanceof StoryTask) {
                    ((StoryTask) content).markReaded(self, true);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view and its timers stops page scripts while the screen is hidden;
        // onResume undoes both.
        webPanel.getWebView().onPause();
        webPanel.getWebView().pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webPanel.getWebView().onResume();
        webPanel.getWebView().resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPanel.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open; only the confirm button
        // finishes it, and the cancel button gets no listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonDialog2 dialog = new CommonDialog2(self);
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_sure_exit_live_room_no_speaking));
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
