/*
 * Groups two callback interfaces: a confirm-or-cancel choice, and a success or failure outcome
 * that carries an error code and description.
 */
package com.quanevan.tyty.inst.ui.live_v2;

/**
 * 直播相关回调接口定义
 */
public class LiveCallbacks {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public interface StatusCallback {
        void onSuccess();

        void onFailure(int code, String desc);
    }
}
