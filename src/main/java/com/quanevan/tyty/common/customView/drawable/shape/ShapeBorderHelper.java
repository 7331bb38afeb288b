package com.quanevan.tyty.common.customView.drawable.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShapeBorderHelper {

    public final int defaultValue = 0;

    private int shapeType;
    private int strokeWidth;
    private int strokeColor;
    private int cornerRadius;
    private Paint strokePaint;
    private RectF bounds;

    public ShapeBorderHelper() {
        strokePaint = new Paint();
        strokeWidth = defaultValue;
        bounds = new RectF();
    }

    void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.shape, defaultValue, defaultValue);
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                shapeType = a.getInt(R.styleable.shape_shape, defaultValue);
                strokeWidth = a.getDimensionPixelOffset(R.styleable.shape_stroke_width, 1);
                strokeWidth = AutoUtils.getPercentHeightSize(strokeWidth);
                strokeColor = a.getResourceId(R.styleable.shape_stroke_color, R.color.ls_color_theme);
                strokeColor = SkinFacade.getSkinColorId(strokeColor);
                cornerRadius = a.getDimensionPixelOffset(R.styleable.shape_shape_radius, defaultValue);
                cornerRadius = AutoUtils.getPercentHeightSize(cornerRadius);
            }
            a.recycle();
        }

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    void drawBorder(View view, Canvas canvas) {
        bounds.left = strokeWidth / 2;
        bounds.top = strokeWidth / 2;
        bounds.right = view.getMeasuredWidth() - strokeWidth / 2;
        bounds.bottom = view.getMeasuredHeight() - strokeWidth / 2;

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
    }
}
