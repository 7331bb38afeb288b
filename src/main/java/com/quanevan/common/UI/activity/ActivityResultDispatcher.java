/*
 * Routes activity results to per-launch callbacks. launch registers the callback, uses its
 * registry id as the request code and starts the activity with no transition animation.
 * dispatchResult is fed from onActivityResult and removes the matching callback before calling it,
 * so each callback fires at most once.
 */
package com.quanevan.common.UI.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultDispatcher {
    private CallbackRegistry<ResultCallback> callbacks = new CallbackRegistry<>();
    private Activity activity;

    public ActivityResultDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void launch(Intent intent, ResultCallback callback) {
        // With no callback, no code is reserved and the result is never routed here.
        if (callback != null) {
            int requestCode = callbacks.register(callback);
            activity.startActivityForResult(intent, requestCode);
        }
        else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(0, 0);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.unregister(requestCode);
        if (callback != null) {
            callback.onActivityForResult(resultCode, data);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public interface ResultCallback {
        void onActivityForResult(int resultCode, Intent data);
    }
}
