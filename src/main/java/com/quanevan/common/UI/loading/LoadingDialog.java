/*
 * Dialog contract that LoadingController drives: it shows on the first request and dismisses at
 * zero.
 */
package com.quanevan.common.UI.loading;

public interface LoadingDialog {
    void show();
    void dismiss();
}
