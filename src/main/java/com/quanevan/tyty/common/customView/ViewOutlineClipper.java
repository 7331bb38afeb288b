package com.quanevan.tyty.common.customView;

import android.view.View;

public class ViewOutlineClipper {

    private View view;

    public ViewOutlineClipper(View view) {
        this.view = view;
    }

    /**
     * Turns on outline clipping and installs a RadiusOutlineProvider with this radius.
     */
    public void setOutlineRadius(final float radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RadiusOutlineProvider(radius));
    }

}
