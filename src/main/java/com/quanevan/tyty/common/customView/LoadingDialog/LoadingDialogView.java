/*
 * Operations a loading dialog offers its controller: show, dismiss, progress reports and two
 * message strings.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

public interface LoadingDialogView {
    void show();
    void dismiss();
    void onProgress(long progress, long total);
    void setMessage(String message, String message2);
}
