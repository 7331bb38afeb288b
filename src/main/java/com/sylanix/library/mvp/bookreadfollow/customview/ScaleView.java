/*
 * Plain view whose setScale applies one factor to both axes about the view's pivot, then requests
 * a redraw.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScaleView extends View {
    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }
}
