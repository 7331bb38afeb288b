package com.quanevan.common.cominterface;

/**
 * 选择是否的回调
 *
 * @see {@link BooleanFinishListener}
 */
public interface ChoiceListener {

    /**
     * Receives the choice as an eChoice value.
     */
    void onChoice(eChoice result);
}
