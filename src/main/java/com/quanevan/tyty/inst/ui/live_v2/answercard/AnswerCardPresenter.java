/*
 * Runs the teacher side of the answer card, with chatService holding the question and the IM hub
 * telling other participants. showAnswerCardDialog first asks flow to confirm, then opens a dialog
 * to compose a question. On submit, publishQuestion creates the question through chatService,
 * broadcasts ANSWER_CARD_START, and shows the card locally. endQuestion finishes the question on
 * the server and then broadcasts ANSWER_CARD_END. Start and end commands from other senders, plus
 * a check made at construction for an ongoing question, drive the same flow methods.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.view.AnswerCardDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AnswerCardPresenter implements Runnable {

    private String lessonId;
    private LiveImChatManager messageHub;
    private AnswerCardDialog dialog;
    private AnswerCardControl flow;
    private eClassColorType colorType;


    public AnswerCardPresenter(eClassColorType colorType, String lessonId, LiveImChatManager messageHub, AnswerCardControl flow) {
        this.lessonId = lessonId;
        this.messageHub = messageHub;
        this.flow = flow;
        this.colorType = colorType;

        // Any submit command releases the flow. Unlike start and end, it is not filtered by
        // sender.
        messageHub.registerCommandListener(eCmdType.ANSWER_CARD_SUBMIT, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData recMsg) {
                flow.release();
            }
        });

        // 收到答题卡开始命令
        messageHub.registerCommandListener(eCmdType.ANSWER_CARD_START, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData recMsg) {
                // Skips commands echoed back from this user's own IM id, because publishQuestion
                // already shows the card locally. This requires senderId to be non-null.
                if (!recMsg.senderId.equals(AppGlobals.userSession.profile.txImUserId)) {
                    flow.showCard();
                    flow.showAnswerDialog();
                }
            }
        });

        messageHub.registerCommandListener(eCmdType.ANSWER_CARD_END, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData recMsg) {
                if (!recMsg.senderId.equals(AppGlobals.userSession.profile.txImUserId)) {
                    flow.endAnswer();
                }
            }
        });

        // 加入时，检查是否在答题
        checkOngoingQuestion();
    }

    private void checkOngoingQuestion() {
        Services.chatService.checkQuestion(lessonId, new ResponseCallback<SQuestionValidResponse>() {
            @Override
            public void onFinish(SQuestionValidResponse response, Exception e) {
                // Restores the card when joining a lesson whose question is still open. A failed
                // check is silently ignored.
                if (response != null && response.hasQuestion) {
                    flow.showCard();
                    flow.showAnswerDialog();
                }
            }
        });
    }

    public void showAnswerCardDialog(BaseActivity activity, BooleanFinishListener listener) {
        // The dialog opens only if flow confirms. On a negative answer, the listener passed by the
        // caller is never called.
        flow.confirmRecover(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean positive) {
                if (positive) {
                    // Each confirmed call replaces the dialog field. publishQuestion later
                    // dismisses whichever dialog is stored here when the send completes.
                    dialog = new AnswerCardDialog(activity, lessonId, colorType);
                    dialog.setSubmitListener(new AnswerCardDialog.SubmitListener() {
                        @Override
                        public void onSubmit(SQuestionArgu argument) {
                            publishQuestion(activity, argument, listener);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void publishQuestion(BaseActivity activity, SQuestionArgu argument, BooleanFinishListener listener) {
        // The loading indicator is dismissed on both the success and failure paths below.
        activity.showLoadingImmediately();

        Services.chatService.createQuestion(argument, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    messageHub.sendCommand(eCmdType.ANSWER_CARD_START, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean positive) {
                            // The listener receives the send outcome. The dialog is dismissed and
                            // the card shown even when the broadcast failed.
                            listener.onFinish(positive);
                            dialog.dismiss();

                            flow.showCard();
                            flow.showAnswerDialog();

                            activity.dismissLoading();
                        }
                    });
                } else {
                    activity.dismissLoading();
                    listener.onFinish(false);
                }
            }
        });
    }

    public void endQuestion( BooleanFinishListener listener) {
        Services.chatService.finishQuestion(lessonId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // Server errors stop here and report false, and no end command is broadcast.
                if (e != null || !response.isSucess()) {
                    listener.onFinish(false);
                    return;
                }
                messageHub.sendCommand(eCmdType.ANSWER_CARD_END, new MessageSendCallback() {
                    @Override
                    public void onResult(boolean positive) {
                        // Reports true once the send completes, whatever its outcome.
                        listener.onFinish(true);
                    }
                });
            }
        });
    }

    @Override
    public void run() {
    }
}
