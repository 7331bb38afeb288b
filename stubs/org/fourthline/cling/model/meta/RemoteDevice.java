// Stand-in of Cling's device found on the network for this build (none is found here).
package org.fourthline.cling.model.meta;

public abstract class RemoteDevice extends Device {
}
