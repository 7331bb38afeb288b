/*
 * Callback that ChatPanel's close button invokes when clicked.
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

public interface CloseListener {
    void onClose();
}
