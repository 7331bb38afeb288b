/*
 * Tracks the UPnP media renderers a Cling registry reports and passes the current list to a
 * callback after each add or remove event. Added remote devices must pass a type filter, are
 * wrapped in DeviceDisplay and join the list once. Removals match by device equality. setListener
 * must be called before any event arrives, because both paths call the callback without a null
 * check.
 */
package com.quanevan.tyty.common.tv;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class MediaRendererListener extends DefaultRegistryListener {

    DeviceListCallback listener;

    public void setListener(DeviceListCallback listener){
        this.listener = listener;
    }

    /**
     * The callback receives this same list object every time, not a copy, so it sees later
     * changes.
     */
    private List<DeviceDisplay> displays = new ArrayList<DeviceDisplay>();


    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        // Only the namespace and type name are compared, so a MediaRenderer of any version passes.
        if(device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")){
            DeviceDisplay deviceDisplay = new DeviceDisplay(device);
            addDisplay(deviceDisplay);
        }
    }

    public interface DeviceListCallback{
        void onDevicesChanged(List<DeviceDisplay> list);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        // There is no type check here. A removal event for any device is looked up, and an unknown
        // device leaves the list unchanged.
        DeviceDisplay d = new DeviceDisplay(device);
        removeDisplay(d);
    }

    private void addDisplay(DeviceDisplay d){
        if(!displays.contains(d)){
            displays.add(d);
        }
        // Notifies even when the device was already in the list.
        listener.onDevicesChanged(displays);
    }

    private void removeDisplay(DeviceDisplay d){
        if (displays.contains(d)){
            displays.remove(d);
        }
        listener.onDevicesChanged(displays);
    }
}
