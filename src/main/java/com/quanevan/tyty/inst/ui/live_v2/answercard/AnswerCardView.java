/*
 * View contract for an answer card. It is attached to an activity at an anchor and fed question
 * responses and a user's answer with its marks. It reports back through an AnswerCardController.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import android.app.Activity;
import android.view.View;

import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;

import java.util.List;

public interface AnswerCardView {
    void reset();

    void attach(Activity activity, View anchorView, boolean fullScreeen);

    void setAnchor(View anchorView);

    void onResponse(SQuestionResponse response, Exception ex);

    void showUserAnswer(SUserAnswer userAnswer, List<String> marks);

    void setCallback(AnswerCardController controller);

    void setCardVisible(boolean visible);
}
