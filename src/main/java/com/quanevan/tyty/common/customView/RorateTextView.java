/*
 * Auto-fitting text view that draws its content rotated 45 degrees counterclockwise around its
 * center.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;

public class RorateTextView extends AutofitTextView {

    public RorateTextView(Context context) {
        super(context);
    }

    public RorateTextView(Context context, AttributeSet attrs) {
        super(context,attrs,0);

    }

    public RorateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated before the superclass draws, so the text renders diagonally while
        // the view's bounds and measured size stay unrotated.
        canvas.rotate(-45,getMeasuredWidth()/2,getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
