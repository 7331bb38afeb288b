/*
 * Wraps a loading callback so the app-wide loading indicator is shown as soon as the wrapper is
 * built and hidden when data is reported ready.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.LoadingCallback;

public class LoadingCompletionWrapper implements LoadingCallback {
    LoadingCallback delegate;
    public LoadingCompletionWrapper(Context context, LoadingCallback delegate){
        this.delegate = delegate;
        AppGlobals.appState.loadingIndicator.onShow();
    }

    public static LoadingCallback wrap(Context context, LoadingCallback callback){
        return new LoadingCompletionWrapper(context, callback);
    }

    @Override
    public void onDataReady(boolean success) {
        // Hidden before the delegate runs, whether or not loading succeeded.
        AppGlobals.appState.loadingIndicator.onHide();
        delegate.onDataReady(success);
    }
}
