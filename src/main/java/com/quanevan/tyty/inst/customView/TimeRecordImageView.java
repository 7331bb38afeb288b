/*
 * An image view whose removeFilter also turns off clicking and restores full opacity, so the view
 * stays fully visible but stops taking taps.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class TimeRecordImageView extends ColorFiltImageView {


    private boolean clickEnabled;
    private Handler handler = new Handler();

    public TimeRecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TimeRecordImageView(Context context) {
        this(context, null);
    }

    /**
     * Does not call the superclass version; this override only clears clickability and resets
     * alpha to 1.
     */
    @Override
    public void removeFilter() {
        clickEnabled = false;
        setClickable(false);
        setAlpha( 1.0f);
    }
}
