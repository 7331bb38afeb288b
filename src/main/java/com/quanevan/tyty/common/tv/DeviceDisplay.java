/*
 * Wraps a Cling Device so it can be kept in device lists. Equality and hash code follow the
 * wrapped device, so a new wrapper around an equal device matches an existing entry.
 */
package com.quanevan.tyty.common.tv;

import java.io.Serializable;

import org.fourthline.cling.model.meta.Device;

public class DeviceDisplay implements Serializable{

    Device device;

    public DeviceDisplay(Device device){
        this.device=device;
    }

    public Device getDevice(){
        return device;
    }

    @Override
    public boolean equals(Object o){
        if(this==o){
            return true;
        }
        if(o==null || getClass()!=o.getClass()){
            return false;
        }
        Device other=((DeviceDisplay) o).device;
        // A null device equals only another wrapper whose device is null. Otherwise Device.equals
        // decides, which lets a freshly built wrapper find and remove a list entry.
        return device==null ? other==null : device.equals(other);
    }

    @Override
    public int hashCode(){
        return device==null ? 0 : device.hashCode();
    }
}
