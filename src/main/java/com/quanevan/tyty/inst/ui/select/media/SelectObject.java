package com.quanevan.tyty.inst.ui.select.media;

import java.io.Serializable;

/**
 * Pairs any item with a selection flag. Serializing the wrapper also requires data to be
 * serializable.
 */
public class SelectObject implements Serializable{
    public Object data;
    public boolean selected = false;

    public SelectObject(Object data) {
        this.data = data;
    }
}
