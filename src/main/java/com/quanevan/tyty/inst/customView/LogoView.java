package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The institution's logo on the home screen (an image the user taps to open the institution's
 * home page).
 */
public class LogoView extends ImageView {

    public LogoView(Context context) {
        super(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
