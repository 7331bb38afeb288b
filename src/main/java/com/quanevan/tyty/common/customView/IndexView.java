/*
 * Draws one short text centred over a background drawable taken from the skin. The text and base
 * size come from the IndexView styleable attributes and can be replaced through setText. Each
 * onDraw rebuilds the paint with a skin colour and scales the size to screen height through
 * AutoUtils.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class IndexView extends View {
    private String text;
    private float textSize;
    private Rect textBounds;
    private Paint textPaint;


    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndexView, defStyleAttr, 0);
        text = a.getString(R.styleable.IndexView_indexText);
        // Falls back to 17 when the attribute is absent; getDimension returns pixels, and that
        // value is scaled again at draw time.
        textSize = a.getDimension(R.styleable.IndexView_indexSize, 17);
        a.recycle();
        setBackground(SkinFacade.getSkinDrawable(R.drawable.sort));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paints are recreated on every draw, so a skin colour change or a setTextSize call
        // takes effect at the next redraw.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AutoUtils.getPercentHeightSize((int) textSize));
        textPaint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
        // With no text the bounds are empty and the drawText below is skipped, so only the
        // background shows.
        if (text == null) {
            textBounds = new Rect(0, 0, 0, 0);
        } else {
            textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(SkinFacade.getSkinColorId(R.color.normal_borderColor));
        strokePaint.setStrokeWidth(Math.min(getWidth(), getHeight()) / 10);
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(SkinFacade.getSkinColorId(R.color.button_stress_bgColor));
        int width = (getWidth() / 2 > getHeight() / 2) ? getHeight() : getWidth();
        int radius = width / 2;
        // Horizontal centring subtracts half the glyph width and the bounds' left bearing. For
        // example, view width 100, bounds width 20 and left 1 give x = 50 - 10 - 1 = 39.
        // Vertically the baseline sits half the text height below the centre.
        if (text != null)
            canvas.drawText(text, (getWidth() / 2) - (textBounds.width() / 2) - textBounds.left, (getHeight() / 2) + (textBounds.height() / 2), textPaint);
        super.onDraw(canvas);
    }


    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setText(int res) {
        // Displays the number itself, not a string resource: 5 becomes "5".
        this.text = String.valueOf(res);
        invalidate();
    }

    public void setTextSize(int size) {
        // Does not call invalidate, so the new size only shows when something else triggers
        // onDraw.
        this.textSize = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
