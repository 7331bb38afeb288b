/*
 * Exposes a task's editable state and answer text, and resets it.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public interface TaskStateProvider {

    boolean isEditable();

    String getAnswerText();

    void reset();

}
