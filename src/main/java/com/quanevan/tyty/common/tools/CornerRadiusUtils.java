/*
 * Scales the per-corner radii of GradientDrawable graphics by a factor, and builds checked and
 * unchecked radio button images from skinned resources. Both corner setters fill an eight-entry
 * radii array, holding an x and a y radius per corner starting at top-left and going clockwise as
 * setCornerRadii expects. They then hand it to applyCornerScale, which multiplies every entry in
 * place and applies the array to the shape.
 */
package com.quanevan.tyty.common.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CornerRadiusUtils {

    /**
     * Mutates the caller's array; for example, a radius of 10 with a factor of 1.5 becomes 15.
     */
    public static void applyCornerScale(float newDimens,GradientDrawable shape,float[] radii){
        float scaleRatioWidth = newDimens;

        radii[0] = radii[0] * scaleRatioWidth;
        radii[1] = radii[1] * scaleRatioWidth;

        radii[2] = radii[2] * scaleRatioWidth;
        radii[3] = radii[3] * scaleRatioWidth;

        radii[4] = radii[4] * scaleRatioWidth;
        radii[5] = radii[5] * scaleRatioWidth;

        radii[6] = radii[6] * scaleRatioWidth;
        radii[7] = radii[7] * scaleRatioWidth;
        shape.setCornerRadii(radii);
    }

    /**
     * The background must already be a GradientDrawable or the cast throws. Only top-left and
     * bottom-right get the radius, and the other two corners stay square.
     */
    public static void setCornerRadius(TextView textView,float newDimens,int cornerDimens) {
        GradientDrawable shape = (GradientDrawable) textView.getBackground();
        float[] radii = new float[8];

        radii[0] = cornerDimens;
        radii[1] = cornerDimens;

        radii[2] = 0;
        radii[3] = 0;

        radii[4] = cornerDimens;
        radii[5] = cornerDimens;

        radii[6] = 0;
        radii[7] = 0;

        applyCornerScale(newDimens, shape, radii);

        textView.setBackground(shape);
    }

    /**
     * A non-positive radius leaves the image unchanged; otherwise all four corners get the same
     * scaled radius, and the image's drawable must be a GradientDrawable.
     */
    public static void setImageCornerRadius(ImageView imageView,float newDimens,float cornerDimens) {
        if(cornerDimens<=0){
            return;
        }
        GradientDrawable shape = (GradientDrawable) imageView.getDrawable();
        float[] radii = new float[8];

        radii[0] = cornerDimens;
        radii[1] = cornerDimens;

        radii[2] = cornerDimens;
        radii[3] = cornerDimens;

        radii[4] = cornerDimens;
        radii[5] = cornerDimens;

        radii[6] = cornerDimens;
        radii[7] = cornerDimens;

        applyCornerScale(newDimens, shape, radii);
    }

    public static void setRadioButtonDrawables(RadioButton radioButton, int uncheckDrawableId, int checkedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable uncheckDrawable = SkinFacade.getSkinDrawable(uncheckDrawableId);
        Drawable checkDrawable_ = SkinFacade.getSkinDrawable(checkedDrawable);
        // The checked entry is added first because StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_checked},checkDrawable_);
        drawable.addState(new int[]{},uncheckDrawable);
        radioButton.setButtonDrawable(drawable);
    }
}
