/*
 * A linear layout that paints its own rounded rectangle behind its children. onDraw fills the
 * whole measured area with fillColor, strokes the same shape in borderColor when that is not 0,
 * and then lets super.onDraw draw on top. Corner radii come from AutoUtils as scaled values of 10.
 * setBgColor moves the given color from the view background into the painted shape and takes the
 * border color from the skin.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ArcLinearLayout extends AutoLinearLayout {

    /**
     * 0 is fully transparent, so the fill draws nothing visible until setBgColor is called.
     */
    private int fillColor = 0;
    private int borderColor = 0;

    public ArcLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ArcLinearLayout(Context context) {
        this(context, null);
    }
    public ArcLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBgColor(int color){
        setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
        fillColor = color;
        // The view's own background is cleared so that only the rounded shape shows, not a square
        // of color behind it.
        setBackgroundColor(Color.TRANSPARENT);
        setBounderColor(SkinFacade.getSkinColorId(R.color.button_top_rect_bgColor));
    }

    public void setBounderColor(int color){
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, AutoUtils.getPercentWidthSize(10), AutoUtils.getPercentHeightSize(10), fillPaint);
        
        // A border color of 0 means no border is drawn.
        if(borderColor != 0){
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            canvas.drawRoundRect(rect, AutoUtils.getPercentWidthSize(10), AutoUtils.getPercentHeightSize(10), borderPaint);
        }
        // Called last so anything super draws lands on top of the shape.
        super.onDraw(canvas);
    }
}
