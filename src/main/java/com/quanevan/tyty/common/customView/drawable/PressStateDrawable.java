package com.quanevan.tyty.common.customView.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class PressStateDrawable extends StateListDrawable {
    //任意形状的背景图选择器
    public static Drawable createPressSelector(Drawable unselected, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, selected);
        drawable.addState(new int[] {}, unselected);
        return drawable;
    }
}
