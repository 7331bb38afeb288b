// Stand-in of Cling's AVTransport SetAVTransportURI action for this build (the control point here can reach no device, so it only ever fails).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    protected SetAVTransportURI(Service service, String uri, String metaData) {
        super(service);
    }
}
