// Stand-in of Cling's AVTransport GetPositionInfo action for this build (the control point here can reach no device, so it only ever fails).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    protected GetPositionInfo(Service service) {
        super(service);
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
