package com.quanevan.tyty.inst.ui.select.media;

import java.io.Serializable;

/**
 * Pairs any item with a selection flag. Serializing the wrapper also requires mObject to be
 * serializable.
 */
public class SelectObject implements Serializable{
    public Object mObject;
    public boolean isSelected = false;

    public SelectObject(Object mObject) {
        this.mObject = mObject;
    }
}
