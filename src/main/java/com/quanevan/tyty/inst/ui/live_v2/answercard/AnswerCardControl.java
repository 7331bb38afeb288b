/*
 * Declares what an answer-card controller offers, from asking the user to confirm recovery through
 * ending answering and releasing.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import com.quanevan.common.cominterface.BooleanFinishListener;

public interface AnswerCardControl {
    //确认恢复，先与用户确认。确认回调listener.onFinish(true)，取消回调listener.onFinish(false)
    void confirmRecover(BooleanFinishListener listener);

    void showCard();

    void release();

    void showAnswerDialog();

    void endAnswer();
}
