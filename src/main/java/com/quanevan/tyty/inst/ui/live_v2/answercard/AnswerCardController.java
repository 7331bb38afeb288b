/*
 * Drives the student side of an in-class answer card, with the hub carrying commands and
 * chatService carrying data. ANSWER_CARD_START commands and a check made at construction both lead
 * to loadQuestion. loadQuestion fetches the latest question from chatService and passes the
 * outcome to the view. The view later calls submitAnswer. That sends the answer to the service,
 * announces the submission to the given user over the IM hub, shows the graded result on the view,
 * and broadcasts ANSWER_CARD_RIGHT for a correct answer. ANSWER_CARD_END makes the view reset.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import android.app.Activity;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.answercard.SUserAnswerResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AnswerCardController {

    private String lessonId;
    private SUser user;
    private AnswerCardView view;
    private LiveImChatManager messageHub;

    public AnswerCardController(String lessonId, SUser user, LiveImChatManager messageHub, AnswerCardView view) {
        this.lessonId = lessonId;
        this.user = user;
        this.messageHub = messageHub;
        this.view = view;

        // Listeners are registered in the constructor, so the hub starts calling back into this
        // controller as soon as it is built.
        messageHub.registerCommandListener(eCmdType.ANSWER_CARD_START, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData recMsg) {
                loadQuestion();
            }
        });

        messageHub.registerCommandListener(eCmdType.ANSWER_CARD_END, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData recMsg) {
                view.reset();
            }
        });

        // Covers a student who joins after the start command was already sent, since that command
        // will not be received again.
        checkActiveQuestion();
    }

    private void checkActiveQuestion() {
        Services.chatService.checkQuestion(lessonId, new ResponseCallback<SQuestionValidResponse>() {
            @Override
            public void onFinish(SQuestionValidResponse response, Exception e) {
                // A null response, including one from a failed request, is ignored. No question is
                // loaded and nothing is reported.
                if (response != null && response.hasQuestion) {
                    loadQuestion();
                }
            }
        });
    }

    public void loadQuestion() {
        Services.chatService.getLatestQuestion(lessonId, new ResponseCallback<SQuestionResponse>() {
            @Override
            public void onFinish(SQuestionResponse response, Exception e) {
                // Both the response and any error go to the view, which decides whether to report
                // a failure.
                view.onResponse(response, e);
            }
        });
    }

    public void submitAnswer(Activity activity, String questionId, List<String> answers, List<String> marks, BooleanFinishListener callback) {
        Services.chatService.submitAnswer(questionId, answers, new ResponseCallback<SUserAnswerResponse>() {
            @Override
            public void onFinish(SUserAnswerResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {
                    // 发送提交命令
                    messageHub.sendCommandToUser(user, eCmdType.ANSWER_CARD_SUBMIT, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean success) {
                            callback.onFinish(true);
                        }
                    });
                    // 展示答案
                    view.showUserAnswer(response.userAnswer, marks);
                    if (response.userAnswer.correct) {
                        messageHub.sendCommand(eCmdType.ANSWER_CARD_RIGHT, new MessageSendCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Runs after the right-answer broadcast completes, whether or not
                                // it succeeded.
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(85, null, 0);
                            }
                        });

                    }
                } else {
                    // A rejected or failed submission reports false, so the view keeps the sheet
                    // state its listener would otherwise change.
                    callback.onFinish(false);
                }
            }
        });
    }
}
