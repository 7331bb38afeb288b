// Stand-in of Cling's ConnectionManager GetProtocolInfo action for this build (sent by the control point to the stand-in service of the device it names).
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ProtocolInfos;

public abstract class GetProtocolInfo extends ActionCallback {

    protected GetProtocolInfo(Service service, ControlPoint controlPoint) {
        super(service, "GetProtocolInfo");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new ProtocolInfos(invocation.getOutput("Sink")), new ProtocolInfos(invocation.getOutput("Source")));
    }

    public abstract void received(ActionInvocation invocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos);
}
