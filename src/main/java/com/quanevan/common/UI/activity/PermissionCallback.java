/*
 * Receives the permission arrays that PermissionDispatcher delivers for one request code.
 */
package com.quanevan.common.UI.activity;

public interface PermissionCallback {
    void onPermissionResult(String[] permissions, int[] grantResults);
}
