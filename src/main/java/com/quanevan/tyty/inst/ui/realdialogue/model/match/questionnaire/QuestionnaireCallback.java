/*
 * Receives whether the request was sent and notice that the socket stopped.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire;

public interface QuestionnaireCallback {
    void onStopped();
    void onRequestResult(boolean success);
}
