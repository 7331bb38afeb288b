/*
 * Single no-argument callback used to signal that something closed.
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

public interface CloseHandler {
    void onClose();
}
