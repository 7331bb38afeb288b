package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Play;

/**
 * Sends the AVTransport Play action; the caller hears only of a failure, with its message.
 */
public class PlayCallback extends Play {

    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    private ResultCallback callback;

    /**
     * A null speed plays at normal speed ("1").
     */
    public PlayCallback(Service service, String speed, ResultCallback callback) {
        super(service, speed == null ? "1" : speed);
        this.callback = callback;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        if (callback != null) {
            callback.onResult(false, defaultMsg);
        }
    }
}
