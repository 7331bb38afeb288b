/*
 * Delivers onRequestPermissionsResult to the PermissionCallback registered under the same request
 * code. The callback is removed first so it runs once, and results for unknown codes are dropped.
 */
package com.quanevan.common.UI.activity;

import android.app.Activity;

public class PermissionDispatcher {
    CallbackRegistry<PermissionCallback> callbacks = new CallbackRegistry<>();
    Activity activity;

    public PermissionDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.unregister(requestCode);
        if (callback != null) {
            callback.onPermissionResult(permissions, grantResults);
        }
    }
}
