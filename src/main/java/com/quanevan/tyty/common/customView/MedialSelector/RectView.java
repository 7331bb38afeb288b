package com.quanevan.tyty.common.customView.MedialSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RectView extends View {
    /**
     * Stroke width after screen scaling, used both as the paint width and for the edge inset.
     */
    private static final int strokeSize = AppGlobals.runtimeConfig.screenLayout.scaleX(4);
    private Paint paint;

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        paint.setColor(SkinResourcesUtils.getColor(R.color.text_warming_good));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each edge is inset by half the stroke because the stroke is centred on the edge. Without
        // the inset its outer half is clipped, so a 4px stroke needs a 2px inset.
        canvas.drawRect(strokeSize / 2, strokeSize / 2, getMeasuredWidth() - strokeSize / 2, getMeasuredHeight() - strokeSize / 2, paint);
    }
}
