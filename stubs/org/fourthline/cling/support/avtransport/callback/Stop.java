// Stand-in of Cling's AVTransport Stop action for this build (sent by the control point to the stand-in service of the device it names).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    protected Stop(Service service) {
        super(service, "Stop", "InstanceID", "0");
    }
}
