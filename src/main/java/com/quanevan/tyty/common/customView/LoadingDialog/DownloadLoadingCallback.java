/*
 * Wraps a download listener so that a progress dialog appears only if the download is still
 * running 100 ms after the wrapper is built. Progress goes straight to the dialog, which ignores
 * it while hidden. The finish report is posted to the same Handler, where the dialog is closed
 * before the delegate hears the result.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.os.Handler;

import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.DownloadListener;

//callback + loading dialog for downloader call
public class DownloadLoadingCallback<TYPE> implements DownloadListener<TYPE> {
    DownloadCallback2<TYPE> delegate;
    ProgressLoadingDialog dialog;
    /**
     * The delayed show and the finish step both run through this Handler, so they run in post
     * order on one thread and share the two flags without locking.
     */
    Handler handler = new Handler();
    boolean finished = false;
    boolean showingLoading = false;

    public DownloadLoadingCallback(Context context, DownloadCallback2<TYPE> delegate){
        this.delegate = delegate;
        {
            dialog = new ProgressLoadingDialog(context);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finished) {
                        showingLoading = true;
                        dialog.show();
                    }
                }
            }, 100);
        }
    }

    public static <TYPE> DownloadLoadingCallback<TYPE> create(Context context, DownloadCallback2<TYPE> delegate){
        return new DownloadLoadingCallback<TYPE>(context, delegate);
    }

    @Override
    public void onFinish(boolean success, final TYPE result) {
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Once this runs, a show that has not fired yet finds finished set and does
                    // nothing.
                    finished = true;
                    if (showingLoading) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            showingLoading = false;
                        }
                    }
                    delegate.onFinish(success, result);
                }
            });
        }
    }

    @Override
    public void reportProgress(String id, long progress, long total) {
        dialog.onProgress(progress,total);
    }
}
