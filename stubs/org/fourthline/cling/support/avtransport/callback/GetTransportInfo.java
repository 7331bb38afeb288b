// Stand-in of Cling's AVTransport GetTransportInfo action for this build (sent by the control point to the stand-in service of the device it names).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;

public abstract class GetTransportInfo extends ActionCallback {

    protected GetTransportInfo(Service service) {
        super(service, "GetTransportInfo", "InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(invocation.getOutput("CurrentTransportState")));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
