/*
 * Callback that reports a single new boolean permission value.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

public interface PermissionListener {
    void onPermissionChanged(boolean newValue);
}
