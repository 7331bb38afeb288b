/*
 * Reference-counted loading dialog for one activity: each show raises a count and each dismiss
 * lowers it. The dialog appears on the first show and hides when the count returns to zero. Both
 * changes can pass through a 100 ms delay on the app's main handler, whose runnable re-checks the
 * count. The activity is held weakly and the dialog is created once, lazily.
 */
package com.quanevan.common.UI.loading;

import android.app.Activity;
import android.os.Handler;

import com.quanevan.common.app.AppContext;

import java.lang.ref.WeakReference;

public class LoadingController {

    private WeakReference<Activity> activityRef = null;
    private LoadingDialogFactory factory;
    private int showCount = 0;
    private final int delayMs = 100;
    private LoadingDialog dialog = null;
    private Handler handler = null;

    public LoadingController(Activity activity, LoadingDialogFactory factory) {
        this.activityRef = new WeakReference<>(activity);
        this.factory = factory;

        this.handler = AppContext.instance.mainHandler;
    }

    public void show(boolean useDelay) {
        synchronized (this) {
            Activity activity = activityRef.get();
            // If the activity is gone, nothing happens and the count is not raised.
            if (activity != null) {
                if (this.dialog == null) {
                    this.dialog = this.factory.create(activity);
                }

                if (showCount == 0) {
                    if (useDelay) {
                        // Example: show(true) followed by dismiss() 50 ms later leaves the count
                        // at 0. This runnable then skips the show, and the dismiss runnable hides
                        // a dialog that never appeared.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (showCount != 0) {
                                    dialog.show();
                                }
                            }
                        }, delayMs);
                    } else {
                        dialog.show();
                    }

                }

                showCount++;
            }
        }
    }

    public void dismiss() {
        synchronized (this) {
            if (showCount > 0) {
                showCount--;

                if (showCount == 0) {
                    // A show arriving within the delay raises the count back to 1, so this check
                    // skips the hide.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showCount == 0) {
                                dialog.dismiss();
                            }
                        }
                    }, delayMs);
                }
            }
        }
    }

    public boolean isShowing() {
        synchronized (this) {
            return showCount > 0;
        }
    }

    public void release() {
        synchronized (this) {
            if (showCount > 0) {
                showCount--;
            }
        }
    }

    /**
     * Zeroes the count regardless of pending shows, then hides the dialog and drops the handler
     * after the delay.
     */
    public void reset() {
        synchronized (this) {
            showCount = 0;

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();

                        }
                        handler = null;
                    }
                }, delayMs); // 延迟释放handler
            }
        }
    }
}
