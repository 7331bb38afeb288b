/*
 * Clips a view to a rounded rectangle covering its bounds, with a given corner radius.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewOutlineClipper {

    private View view;

    public ViewOutlineClipper(View view) {
        this.view = view;
    }

    public void setOutlineRadius(final float radius) {
        // Clipping must be on for the outline to cut the drawing; without it the provider only
        // shapes shadows.
        view.setClipToOutline(true);
        view.setOutlineProvider(new RadiusOutlineProvider(radius));
    }

    /**
     * Rounds the view's whole bounds with the given corner radius.
     */
    static class RadiusOutlineProvider extends ViewOutlineProvider {
        private final float radius;

        RadiusOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Uses the view's size at the time of the call rather than a stored size.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
