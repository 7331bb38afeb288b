/*
 * Receives whether a requested permission was granted or denied.
 */
package com.sylanix.lib_common.utils.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
