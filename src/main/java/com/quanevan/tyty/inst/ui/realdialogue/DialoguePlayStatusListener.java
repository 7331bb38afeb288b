/*
 * Callback for play status changes and for a reset notice.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

public interface DialoguePlayStatusListener {
    void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType playStatusType);
    void onReset();
}
