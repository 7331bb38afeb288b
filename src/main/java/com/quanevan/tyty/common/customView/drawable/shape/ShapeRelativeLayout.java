package com.quanevan.tyty.common.customView.drawable.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 可设置圆角，边框的容器
 * {@link ShapeBorderHelper}
 */
public class ShapeRelativeLayout extends AutoRelativeLayout {

    private ShapeBorderHelper shapeHelper = new ShapeBorderHelper();

    public ShapeRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        shapeHelper.initFromAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shapeHelper.drawBorder(this, canvas);
    }
}
