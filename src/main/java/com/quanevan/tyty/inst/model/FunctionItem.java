/*
 * Holds a drawable and two ints; the constructor stores its action argument in width and its text
 * argument in height.
 */
package com.quanevan.tyty.inst.model;

import android.graphics.drawable.Drawable;

public class FunctionItem {

    public FunctionItem(Drawable drawableId, int action, int text) {
        this.icon = drawableId;
        this.width = action;
        this.height = text;
    }

    public Drawable icon;
    public int    width;
    public int    height;
}
