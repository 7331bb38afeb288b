/*
 * TextView that measures and draws itself to the tight pixel bounds of its text's glyphs instead
 * of the font's line height and padding. getTrimmedText refreshes textBounds from the current text
 * and size, and both onMeasure and onDraw call it first.
 */
package com.quanevan.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoDefaultPaddingTextView extends AppCompatTextView {
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    /**
     * Never changed in this class, so the trimmed path is the one taken.
     */
    private boolean trimPadding = true;

    public NoDefaultPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoDefaultPaddingTextView(Context context) {
        this(context, null);
    }

    public NoDefaultPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (trimPadding) {
            String text = getTrimmedText();
            int l = textBounds.left;
            int b = textBounds.bottom;
            textBounds.offset(-textBounds.left, -textBounds.top);
            paint.setAntiAlias(true);
            paint.setColor(getCurrentTextColor());
            // Bounds are relative to the baseline: with top -20, bottom 5 and left 2, the height
            // is 25 and the text is drawn at x -2, baseline 20, putting the glyph tops at row 0.
            canvas.drawText(text, -l, textBounds.bottom - b, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (trimPadding) {
            getTrimmedText();
            // Replaces the size super computed with the glyph box, e.g. left 2, right 50, top -20,
            // bottom 5 gives 48 by 25.
            setMeasuredDimension(textBounds.right - textBounds.left,
                    -textBounds.top + textBounds.bottom);
        }
    }

    private String getTrimmedText() {
        String text = getText().toString();
        int length = text.length();
        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, length, textBounds);
        // Empty text is given zero width.
        if (length == 0) {
            textBounds.right = textBounds.left;
        }
        return text;
    }
}
