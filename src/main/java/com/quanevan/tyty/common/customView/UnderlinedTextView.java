/*
 * Text view that draws one line under each laid-out text line, from the first character to just
 * past the last visible one. Color, width and top margin come from XML attributes in
 * initAttributes, and the line is drawn below each baseline offset by the width and margin.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.R;

public class UnderlinedTextView extends AppCompatTextView {

    /**
     * Set from the attribute and also used in onDraw as part of the vertical offset;
     * setUnderlineWidth changes only the paint stroke, not this field.
     */
    private float underlineWidth;
    private Rect bounds;
    private Paint underlinePaint;
    private float underlineMarginTop;

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        //像素密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // Attributes are resolved with defStyleAttr and no default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView,
                defStyleAttr, 0);
        //下划线颜色
        int color = typedArray.getColor(R.styleable.UnderlinedTextView_underlineColor,
                Color.RED);
        //下划线宽度，默认2dp
        underlineWidth = typedArray.getDimension(R.styleable.UnderlinedTextView_underlineWidth,
                2 * scale);
        // Read in pixels, default 0, and added below the baseline in onDraw.
        underlineMarginTop = typedArray.getDimension(R.styleable.UnderlinedTextView_underline_marginTop,0);
        //回收typedArray
        typedArray.recycle();
        bounds = new Rect();
        //初始化画笔，设置画笔样式，颜色，宽度等属性
        underlinePaint = new Paint();
        // STROKE style makes drawLine use the stroke width as the line thickness.
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(color);
        underlinePaint.setStrokeWidth(underlineWidth);
    }

    /**
     * 获取下划线的颜色
     */
    public int getUnderLineColor() {
        return underlinePaint.getColor();
    }

    /**
     * 设置下划线颜色
     */
    public void setUnderLineColor(int color) {
        this.underlinePaint.setColor(color);
        invalidate();
    }

    /**
     * 获取下划线宽度
     */
    public float getUnderlineWidth() {
        return underlinePaint.getStrokeWidth();
    }

    /**
     * 设置下划线宽度
     */
    public void setUnderlineWidth(float width) {
        this.underlinePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getLineCount();
        // A width of 0 is replaced by the view width, which then also sets how far below the
        // baseline the line is drawn.
        if (underlineWidth == 0F) underlineWidth = getWidth();
        Layout layout = getLayout();
        for (int i = 0; i < count; i++) {
            //获取文字的边界
            int baseLine = getLineBounds(i, bounds);
            int max = layout.getLineEnd(i);
            int min = layout.getLineStart(i);
            // Leaves out a trailing newline: for "ab\n" the start is 0 and the end is 3, char 2 is
            // the newline, so max becomes 2.
            if (max - 1 > min && layout.getText().charAt(max - 1) == '\n') max--;
            //计算画下划线的起始和结束的x坐标
            float startX = layout.getPrimaryHorizontal(min);
            // The first character's width stands in for the last one's: if the last character
            // starts at x=40 and the first is 10 wide, endX is 50.
            float interval = layout.getPrimaryHorizontal(min + 1) - startX;
            float endX = layout.getPrimaryHorizontal(max - 1) + interval;
            //绘制下划线
            canvas.drawLine(startX, baseLine + underlineWidth + underlineMarginTop, endX, baseLine + underlineWidth + underlineMarginTop, underlinePaint);
        }
    }
}
