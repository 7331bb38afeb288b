// Stand-in of Cling's device found on the network for this build (none is found here; a stand-in renderer added to the registry is one).
package org.fourthline.cling.model.meta;

public abstract class RemoteDevice extends Device {
}
