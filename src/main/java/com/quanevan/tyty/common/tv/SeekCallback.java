/*
 * Sends a Seek to a renderer's AVTransport service, passing the target string unchanged to Cling's
 * Seek action, then signals through a DoneCallback. onDone fires on success and on failure alike,
 * so it marks the end of the attempt, not its outcome.
 */
package com.quanevan.tyty.common.tv;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Seek;

public class SeekCallback extends Seek {
    private String tag = "seekcallback";
    private DoneCallback callback;

    public SeekCallback(Service service, String target, DoneCallback callback) {
        super(service,target);
        this.callback = callback;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // operation may be null, so its response details are appended only when it is present.
        Log.e(tag, "failed"+defaultMsg+(operation != null ? operation.getResponseDetails() : ""));
        callback.onDone();
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        callback.onDone();
    }
}
