/*
 * Sends Cling's Stop action to a renderer's AVTransport service and reports nothing back. Success
 * only runs the library's handling.
 */
package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

public class StopCallback extends Stop {

    private Boolean flag = false;

    public StopCallback(Service service, Boolean flag) {
        super(service);
        this.flag = flag;
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        if(flag){
        }
    }

    /**
     * A failed Stop is dropped without logging or any callback.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }
}
