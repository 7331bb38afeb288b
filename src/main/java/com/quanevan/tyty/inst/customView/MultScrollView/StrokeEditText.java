/*
 * An EditText that draws a border over its normal content. The top and bottom edges use a row
 * colour, the left and right edges use a column colour, and the stroke width is 2 units scaled by
 * the screen layout. Both colours default to skin colours and can be overridden per view with the
 * XML attributes read in initPaints.
 */
package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StrokeEditText extends EditText {
    int width,height;
    int strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleY(2);
    int rowColor = SkinFacade.getSkinColorId(R.color.ls_milk_white);
    int columnColor = SkinFacade.getSkinColorId(R.color.ls_vertical_line_color);

    Paint rowPaint =null,columnPaint = null;

    public StrokeEditText(Context context) {
        this(context,null);
        // The two-argument constructor this delegates to already builds the paints. This call
        // builds them again with no attributes, so both paints are remade from the current colour
        // fields.
        initPaints(context,null);
    }

    public StrokeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context,attributeSet);
    }

    private void initPaints(Context ctx, AttributeSet attrs) {
        // An attribute colour replaces its skin default only when it is set in XML. The TypedArray
        // is recycled after both colours are read.
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs,R.styleable.StrokeEditText);
            if (ta.hasValue(R.styleable.StrokeEditText_strokeRowColor))
                rowColor = ta.getColor(R.styleable.StrokeEditText_strokeRowColor, SkinFacade.getSkinColorId(R.color.ls_milk_white));
            if (ta.hasValue(R.styleable.StrokeEditText_strokeColColor))
                columnColor =  ta.getColor(R.styleable.StrokeEditText_strokeColColor,SkinFacade.getSkinColorId(R.color.ls_vertical_line_color));
            ta.recycle();
        }
        rowPaint = new Paint();
        columnPaint = new Paint();
        rowPaint.setColor(rowColor);
        rowPaint.setStrokeWidth(strokeWidth);
        columnPaint.setColor(columnColor);
        columnPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stores the laid-out size; for example, left 10 and right 210 give a width of 200.
        width = Math.abs(right-left);
        height = Math.abs(bottom-top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines are drawn after super.onDraw, so the four edges sit over the text and
        // background. getWidth and getHeight are read on every draw.
        canvas.drawLine(0.0f,0.0f,this.getWidth(),0.0f,rowPaint);
        canvas.drawLine(0.0f,0.0f,0.0f,this.getHeight(),columnPaint);
        canvas.drawLine(this.getWidth(),.0f,this.getWidth(),this.getHeight(),columnPaint);
        canvas.drawLine(0.0f,this.getHeight(),this.getWidth(),this.getHeight(),rowPaint);
    }
}
