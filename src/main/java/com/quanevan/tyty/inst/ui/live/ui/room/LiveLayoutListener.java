/*
 * Callbacks fired when the raised hand changes and when the linked speaker leaves.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

public interface LiveLayoutListener {
    /**
     * 举手变更
     */
    void onHandRaiseChanged(boolean hand);
    /**
     * 连麦者下麦
     */
    void onStageEnd();
}
