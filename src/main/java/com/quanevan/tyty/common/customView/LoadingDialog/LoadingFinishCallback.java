/*
 * Wraps a response callback so the app-wide loading indicator is shown when the wrapper is built
 * and hidden before the delegate receives the response or exception.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.tyty.common.app.AppGlobals;

public class LoadingFinishCallback<TYPE> implements ResponseCallback<TYPE> {
    ResponseCallback<TYPE> delegate;
    public LoadingFinishCallback(Context context, ResponseCallback<TYPE> delegate){
        this.delegate = delegate;
        AppGlobals.appState.loadingIndicator.onShow();
    }

    @Override
    public void onFinish(TYPE response, Exception exception) {
        AppGlobals.appState.loadingIndicator.onHide();
        delegate.onFinish(response, exception);
    }
}
