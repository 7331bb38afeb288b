/*
 * Implements the student answer-card view that AnswerCardController drives. When the controller
 * delivers a fetched question, a ready dialog is shown first. The sheet from the activity layout
 * is then set up for the question's type, and its submit button is wired to send the chosen
 * options back through the controller. The controller later calls showUserAnswer with the graded
 * result, or reset when the teacher ends the question. The sheet is looked up only when the first
 * question arrives. Until then, attach, reset and setCardVisible do nothing.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRtcStageController;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.ReadyAnswerDialog;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveAnswerCardView implements AnswerCardView {

    private BaseActivity activity;
    private AnswerCardController controller;

    private View anchorView;
    private AnswerSheet answerSheet;
    private View hintView;
    private LiteRtcStageController tutorial;
    private eClassColorType colorType;

    /**
     * Only changes the anchor used by the next showOnAnchor. A sheet already on screen is not
     * moved.
     */
    @Override
    public void setAnchor(View anchor) {
        this.anchorView = anchor;
    }

    @Override
    public void attach(Activity activity, View anchor, boolean onVideo) {
        // answerSheet is null until the first question has been shown.
        if (null != answerSheet) {
            answerSheet.showAnchored(activity, anchor, onVideo);
        }
    }

    public LiveAnswerCardView(BaseActivity activity, View anchor, View hintView, LiteRtcStageController tutorial, eClassColorType colorType) {
        this.activity = activity;
        this.anchorView = anchor;
        this.hintView = hintView;
        this.tutorial = tutorial;
        this.colorType = colorType;
    }

    @Override
    public void setCallback(AnswerCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(SQuestionResponse response, Exception e) {
        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
            // Setup continues after the ready dialog closes, whatever value positive has.
            ReadyAnswerDialog.showReadyDialog(activity, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean positive) {
                    if (response.question == null) {
                        LSLogUtils.dAli("获取答题为空");
                        return;
                    }
                    // Looked up lazily from the activity layout, so the sheet must exist under
                    // that id.
                    if (null == answerSheet) {
                        answerSheet = (AnswerSheet) activity.findView(R.id.live_stu_answer_sheet);
                    }
                    if (null != hintView) {
                        hintView.setVisibility(View.GONE);
                    }
                    answerSheet.showOnAnchor(activity, anchorView);
                    switch (response.question.questionType) {
                        case multipleChoice:
                        case singleChoice:
                            // Splits 100 evenly among the options. Integer division means 4 items
                            // give 25 and 3 items give 33.
                            answerSheet.controller.setDividerSize(100 / response.question.items.size());
                            break;
                        case judgement:
                            answerSheet.controller.setDividerSize(50);
                            break;
                        default:
                            break;
                    }
                    answerSheet.controller.setQuestionType(response.question.questionType, response.question.items.size());
                    answerSheet.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the question's answer list, not the student's choice. submit
                            // sends the selected options and uses this list only to build marks
                            // for the wrong-answer message.
                            submit(response.question.questionId, response.question.answer);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void showUserAnswer(SUserAnswer userAnswer, List<String> marks) {
        if (userAnswer.correct) {
            LiveGotFlowerDialog liveGotFlowerDialog = new LiveGotFlowerDialog(activity);
            liveGotFlowerDialog.showAnswerRightCount(userAnswer.flowers);

            SoundEffectPlayer.getInstance(activity).playLiveFlower();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, colorType);
            // The marks built from the correct answers are sorted and joined, then inserted into
            // the wrong-answer message.
            confirmDialog.setMessage(String.format(SkinFacade.getSkinString(R.string.message_living_answer_wrong_enq_s), AnswerCardUtils.joinSortedMarks(marks)));
            confirmDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
            confirmDialog.useLiveStyle();
            confirmDialog.show();

            SoundEffectPlayer.getInstance(activity).playLiveAnswerFail();
        }
    }

    private void submit(String questionId, List<String> answers) {
        // 检查答案
        if (answerSheet.controller.getSelectedOptions().size() == 0) {
            ToastUtils.showLongToastRes(activity, R.string.message_tst_select_ans);
            return;
        }

        // The sheet is hidden on both success and failure, because the controller calls back false
        // when a submission is rejected.
        controller.submitAnswer(activity, questionId, answerSheet.controller.getSelectedOptions(), AnswerCardUtils.convertMarks(answers), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean positive) {
                answerSheet.hide();
            }
        });
    }

    @Override
    public void reset() {
        if (null != answerSheet) {
            // The end notice appears only if the student was still looking at the sheet. The sheet
            // is hidden in either case.
            if (answerSheet.isSheetVisible()) {
                // 弹出答题卡结束
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, colorType);
                confirmDialog.setMessageRes(R.string.message_living_answer_end);
                confirmDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
                confirmDialog.useLiveStyle();
                confirmDialog.show();
            }
            answerSheet.hide();
        }
    }

    @Override
    public void setCardVisible(boolean show) {
        // Changes visibility only, leaving showRequested intact, so a later showAnchored can still
        // restore the sheet.
        if (null != answerSheet && answerSheet.isShowRequested()) {
            // true hides the sheet, false shows it again
            if (show) {
                answerSheet.setVisibility(View.GONE);
            } else {
                answerSheet.setVisibility(View.VISIBLE);
            }
        }
    }
}
