// Stand-in of Cling's device registry for this build: no network search finds devices here; a device added to it (a stand-in renderer) is announced to its listeners.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    private final List<DefaultRegistryListener> listeners = new ArrayList<>();

    public synchronized void addListener(DefaultRegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addDevice(RemoteDevice device) {
        for (DefaultRegistryListener listener : snapshot()) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    public void removeDevice(RemoteDevice device) {
        for (DefaultRegistryListener listener : snapshot()) {
            listener.remoteDeviceRemoved(this, device);
        }
    }

    private synchronized List<DefaultRegistryListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
