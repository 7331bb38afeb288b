/*
 * Queries a renderer's transport state through Cling's GetTransportInfo and reduces it to a
 * success flag for a TransportCallback. The TransportInfo itself is dropped, so callers learn only
 * whether the device responded, plus the library's default message on failure.
 */
package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;

public class TransportInfoCallback extends GetTransportInfo {

    private TransportCallback listener;

    public TransportInfoCallback(Service service,TransportCallback listener) {
        super(service);
        this.listener = listener;
    }

    // 失败
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        listener.onResult(false, defaultMsg);
    }

    // 成功
    @Override
    public void received(ActionInvocation actionInvocation, TransportInfo transportInfo) {
        // info is always null on success.
        listener.onResult(true,null);
    }

    public interface TransportCallback{
        void onResult(boolean ok, String info);
    }
}
