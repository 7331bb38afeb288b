/*
 * Runs the real-dialogue entry screen: a skinned background with a looping frame animation, back,
 * help and history buttons, a tip built from profile counts, and a Start button that begins
 * matching. Start checks hxUsername, then actionM either opens the match page at once for an
 * already matched session or opens a MatchSocketController. The controller's response opens the
 * match page on success, goes through the questionnaire in actionN on code -12008, and otherwise
 * shows the error. Notification 70 shows a timeout dialog. The animation runs between onResume and
 * onPause, and teardown releases the animator, the dialog, the chat connection listener and the
 * controller.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.ai.model.QuestionsResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.DrawableLoader;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire.MatchSocketController;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire.QuestionnaireCallback;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire.QuestionnaireDialog;
import com.quanevan.tyty.inst.ui.realdialogue.view.ChatConnectionListener;
import com.quanevan.tyty.inst.ui.realdialogue.view.DialogueMatchActivity;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.AutoRelativeLayout;

public class RealDialoguectivity extends BaseActivity implements View.OnClickListener {

    private AutoRelativeLayout containerLayout;
    private AutoRelativeLayout backgroundLayout;
    private DrawableLoader.FrameAnimator animator;

    private ImageView animationView;

    private ColorFiltImageView backButton;
    private ColorFiltImageView helpButton;
    private ColorFiltImageView historyButton;

    /**
     * Static flag set to true on every resume.
     */
    public static boolean resumed3 = true;
    private TextView messageView;
    private ColorFiltButton startButton;
    private ConfirmDialog timeoutDialog;
    private MatchSocketController matchController;

    private boolean firstRun = true;
    private final String tipKey = "kDialogueTip";
    public static int themeRawId = R.raw.ai_theme;

    /**
     * 启动Activity
     */
    public static void start(final BaseActivity activity) {
        Intent intent = new Intent(activity, RealDialoguectivity.class);
        activity.startActivity(intent);
    }

    private final boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any global audio that is still playing when this screen opens.
        AppGlobals.audioPlayer.stop();
        setContentView(R.layout.activity_real_dialoguectivity);

        initViews();
        initTimeoutDialog();
    }

    private void actionM() {
        //判断是否已经匹配上
        if (AppGlobals.userSession.isMatched()) {
            openMatchPage();
        } else {
            // A new controller is created on each Start tap in this branch, closing any previous
            // one first. cancelMatch relies on it being set before any callback below runs.
            if (matchController != null) {
                matchController.close();
            }
            matchController = new MatchSocketController(new QuestionnaireCallback() {
                @Override
                public void onRequestResult(boolean success) {
                }

                @Override
                public void onStopped() {
                }
            });
            matchController.setResponseCallback(new com.quanevan.socket.ResponseCallback<ResponseBaseBody>() {
                @Override
                public void onResponse(ResponseBaseBody responseBaseBody) {
                    // Every branch closes the controller, so each Start tap handles at most one
                    // response with it.
                    if (responseBaseBody.isSuccess()) {
                        cancelMatch();
                        openMatchPage();
                    } else if (responseBaseBody.code != -12008) {
                        ToastUtils.showShortToast(getSelf(), responseBaseBody.msg);
                        cancelMatch();
                    } else {
                        // actionN only starts an asynchronous load, so the controller is closed
                        // right after; the questionnaire path does not use it.
                        actionN();
                        cancelMatch();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A socket error shows a network-failure toast and closes the whole screen.
                    ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                    finish();
                }
            });
            // A failed connect closes the controller at once; a successful connect leaves it open
            // to wait for the response callback above.
            matchController.connect(this, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (!success) {
                        cancelMatch();
                    }
                }
            });
        }
    }

    private void actionN() {
        // The loading indicator is dismissed in the callback whether the request succeeds or
        // fails.
        showLoadingImmediately();
        //1、先加载问卷调查列表
        Services.aiService.loadLevelQuestions(new ResponseCallback<QuestionsResponse>() {
            @Override
            public void onFinish(QuestionsResponse questionsResponse, Exception e) {
                dismissLoading();
                // The dialog is built only when handleResult returns true for this response and
                // exception.
                if (ErrorToaster.handleResult(RealDialoguectivity.this, questionsResponse, e, "", false, true)) {
                    QuestionnaireDialog dialog = new QuestionnaireDialog(RealDialoguectivity.this, questionsResponse.questions, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The finish listener ignores its success flag, so closing the
                            // questionnaire always opens the match page and sends request 58.
                            openMatchPage();
                            AppGlobals.runtimeConfig.httpClient.send(58, null);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void openMatchPage() {
        DialogueMatchActivity.launch(getSelf());
    }

    private void cancelMatch() {
        // matchController is always assigned before any callback that reaches here can run.
        matchController.close();
    }

    private void initTimeoutDialog() {
        timeoutDialog = new ConfirmDialog(getSelf());
        // The dialog cannot be dismissed with back, and its close action does nothing extra.
        timeoutDialog.setCancelable(false);
        timeoutDialog.setMessage(SkinFacade.getSkinString(R.string.message_dig_dialogue_timeout));
        timeoutDialog.setButtonText(SkinFacade.getSkinString(R.string.message_dig_dialogue_comfirm));
        timeoutDialog.setButtonBackground(R.drawable.bg_button_common);
        timeoutDialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
            }
        });

        // Every notification 70 shows the timeout dialog; the payload is ignored.
        addCancelable(70, new MessageListener() {
            @Override
            public void onNotifyMessage(int notify, Object object) {
                timeoutDialog.show();
            }
        });
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.message_tv);

        startButton = (ColorFiltButton) findView(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });

        containerLayout = (AutoRelativeLayout) findView(R.id.view_container);

        containerLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.img_bg_mainpage_universe));
        backgroundLayout = (AutoRelativeLayout) findView(R.id.view_background);
        backgroundLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.img_bg_mainpage_colourback));

        backButton = (ColorFiltImageView) findView(R.id.back_btn);
        SkinFacade.setImageViewSrc(backButton, R.drawable.btn_mainpage_back);
        backButton.setOnClickListener(this);

        helpButton = (ColorFiltImageView) findView(R.id.help_btn);
        SkinFacade.setImageViewSrc(helpButton, R.drawable.btn_mainpage_help);
        helpButton.setOnClickListener(this);

        historyButton = (ColorFiltImageView) findView(R.id.history_btn);
        SkinFacade.setImageViewSrc(historyButton, R.drawable.btn_mainpage_history);
        historyButton.setOnClickListener(this);

        animationView = (ImageView) findView(R.id.animation_view);

        // The animator plays the 30 asset frames from buildFrameNames on animationView; it is
        // started in onResume and stopped in onPause.
        animator = DrawableLoader.getInstance(getSelf(), 0, 12).createAnimator(animationView, buildFrameNames());
    }

    private String[] buildFrameNames() {
        // Frame numbers are zero-padded to four digits: i = 7 gives ...phone0007.png and i = 12
        // gives ...phone0012.png. This padding only holds for indices below 100.
        String[] ret = new String[30];
        for (int i = 0; i <= 29; i++) {
            String frame;
            if (i < 10) {
                frame = "frame/ai/res/mainpage_ani_phone000" + i + ".png";
            } else {
                frame = "frame/ai/res/mainpage_ani_phone00" + i + ".png";
            }
            ret[i] = frame;
        }
        return ret;
    }

    private void refreshStats() {
        // Runs on each resume, so the tip reflects the latest profile counts.
        setTipText(AppGlobals.userSession.profile.aiRecordCount, AppGlobals.userSession.profile.aiContentCount);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.back_btn) {
            finish();
        } else if (viewId == R.id.help_btn) {
        } else if (viewId == R.id.history_btn) {
            DialogueHistoryActivity.start(getSelf());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animator != null) {
            // The frame animation runs only while the activity is resumed.
            animator.start();
        }
        resumed3 = true;
        // Refreshes the tip here instead of in onCreate, so changes made on other screens show on
        // return.
        refreshStats();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animator != null) {
            animator.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.release();
        }

        if (animationView != null) {
            animationView.clearAnimation();
        }

        if (timeoutDialog != null) {
            // The dialog is dismissed and dropped so that it is not left attached to a destroyed
            // window.
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }

        // Resets the shared connection-listener singleton when this screen is destroyed.
        ChatConnectionListener.getInstance().clearInstance();
    }

    @Override
    protected void clearResources() {
        super.clearResources();

        // Detaches the shared listener from the Easemob chat manager before closing any open match
        // socket.
        EMChatManager.getInstance().removeConnectionListener(ChatConnectionListener.getInstance());

        if (matchController != null) {
            matchController.close();
        }
    }

    private void setTipText(String name, String title) {
        // If either count is empty, the screen shows the fixed tip for the user's role; otherwise
        // both counts are put into a formatted message.
        if (TextUtil.isEmpty(name) || TextUtil.isEmpty(title)) {

            String tipString;
            if (AppGlobals.userSession.isStudent()) {
                tipString = SkinFacade.getSkinString(R.string.message_aitalk_practice_tip);
            } else {
                tipString = SkinFacade.getSkinString(R.string.message_aitalk_practice_teacher_tip);
            }

            messageView.setText(tipString);
        } else {
            // The values are padded with spaces, and the same padded strings are given to
            // SpanHelper.colorAllOccurrences, which colours them light yellow.
            String n1 = " " + name + " ";
            String n2 = " " + title + " ";
            String str = String.format(SkinFacade.getSkinString(R.string.message_aitalk_nyhwybzxdhgjxdhj), n1, n2).toString();
            int n1Color = SkinFacade.getSkinColorId(R.color.ls_color_ligth_yellow);
            SpannableString span = SpanHelper.colorAllOccurrences(str, n1Color, n1, n2);
            messageView.setText(span);
        }
    }

    private void onStartClicked() {

        // Without an hxUsername, matching cannot start: the screen toasts and closes instead.
        if (TextUtils.isEmpty(AppGlobals.userSession.profile.hxUsername)) {
            showShortToast(SkinFacade.getSkinString(R.string.message_invalid_parameter));
            finish();
            return;
        }

        actionM();
    }

}
