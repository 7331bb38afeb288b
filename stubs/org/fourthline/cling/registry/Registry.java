// Stand-in of Cling's device registry for this build: no device is ever found here, so its listeners are never called.
package org.fourthline.cling.registry;

public class Registry {

    public void addListener(DefaultRegistryListener listener) {
    }
}
