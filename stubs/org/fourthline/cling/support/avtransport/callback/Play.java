// Stand-in of Cling's AVTransport Play action for this build (sent by the control point to the stand-in service of the device it names).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    protected Play(Service service, String speed) {
        super(service, "Play", "InstanceID", "0", "Speed", speed);
    }
}
