// Stand-in of Cling's AVTransport Seek action for this build (sent by the control point to the stand-in service of the device it names).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    protected Seek(Service service, String target) {
        super(service, "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", target);
    }
}
