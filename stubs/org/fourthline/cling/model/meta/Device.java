// Stand-in of Cling's UPnP device for this build: its type, details and services (a search finds none here; a stand-in renderer can be added to the registry).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;

public abstract class Device {

    public abstract DeviceType getType();

    public abstract DeviceDetails getDetails();

    public abstract Service findService(UDAServiceType serviceType);
}
