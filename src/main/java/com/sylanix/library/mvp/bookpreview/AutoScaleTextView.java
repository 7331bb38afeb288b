/*
 * Shrinks this text view's font so its text fits the available width across its line limit. init
 * copies the paint and picks a starting size and line count once. fitText then steps the size down
 * one pixel at a time from that start, and it runs whenever the text changes or the width changes.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleTextView extends AppCompatTextView {
    private Paint paint;
    private float currentSize; //当前的字体大小
    private float minSize; //最小的字体大小
    private static float maxTextSize = 48; //最大的字体大小
    private static float minTextSize = 20; //最小的字体大小
    private int maxLines; //当前最大行
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.paint = new Paint();
        this.paint.set(getPaint());
        this.currentSize = getTextSize(); //获取当前的大小
        if (this.currentSize <= this.minTextSize) {this.currentSize = this.maxTextSize;}//当当前字体是小于等于最小字体时将当前字体切换为最大字体，再从最大字体缩小到最小字体的样式：大-><-小
        this.minSize = this.minTextSize;
        this.maxLines = getMaxLines();
        // A max-lines value of zero or less counts as one line, so the width budget in fitText is
        // never multiplied by zero.
        if (this.maxLines <= 0) {this.maxLines= 1;}
    }

    /**
     * 从当前字体大小逐步缩小字体，直到文字能放进可用宽度或达到最小字体
     *
     * @param text  当前的文字
     * @param width 当前预留的宽度 需要要扣除左右的 padding
     */
    private void fitText(String text, int width) {
        if (width <= 0) { //宽度小于等于0，就不进行操作
            return;
        }
        // Multiplying by maxLines treats all lines as one long row: width 300 with 10 px padding
        // on each side and 2 lines gives 280 * 2 = 560 px for the measured text.
        int trySize = (width - this.getPaddingLeft() - this.getPaddingRight())*this.maxLines; //减去左右的padding 获取当前显示的尺寸
        // Starts from the size captured in init, not the current text size, so a wider view or
        // shorter text can make the font grow back.
        float tempSize = this.currentSize; //当前字体大小
        this.paint.setTextSize(tempSize);  //在画笔当前的字体下，测量文字的尺寸
        while (tempSize > this.minSize && this.paint.measureText(text) > trySize) {//逐步减小当前大小直到文字放得下或达到最小字体为止
            tempSize -= 1f;
            // Clamps at minSize and stops without measuring again, so text still too wide at the
            // minimum size is set at minSize anyway.
            if (tempSize <= this.minSize) {
                tempSize = this.minSize;
                break;
            }
            this.paint.setTextSize(tempSize);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempSize); //重新设置字体大小
    }


    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change refits; a change in height alone leaves the size as it is.
        if (w != oldw) {
            fitText(this.getText().toString(), w);
        }
    }


}
