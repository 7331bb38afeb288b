// Stand-in of Cling's AVTransport Play action for this build (the control point here can reach no device, so it only ever fails).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    protected Play(Service service, String speed) {
        super(service);
    }
}
