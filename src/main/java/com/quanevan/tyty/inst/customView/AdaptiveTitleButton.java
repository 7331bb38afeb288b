/*
 * A button that shrinks its text one pixel at a time until the text fits the width inside its
 * padding. When the text or the width changes, fitTextToWidth measures the text with a private
 * copy of the paint, starting from the stored size and stopping at the minimum, then applies the
 * result in pixels.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 *
 * 标题自适应的Button
 * 标题过长时自适应调整文字大小
 *
 */
public class AdaptiveTitleButton extends Button{
	private Paint textPaint;
	private float originalTextSize;

	/**
	 * Both defaults are pixel sizes, because the fitted size is applied with COMPLEX_UNIT_PX.
	 */
	private static float defaultMinTextSize = 10;
	private static float defaultTextSize = 20;
	private float minTextSize;

	public AdaptiveTitleButton(Context context) {
		this(context, null);
	}
	
	public AdaptiveTitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextState();
	}
	
	public AdaptiveTitleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTextState();
	}
	
	private void initTextState(){
		textPaint = new Paint();
		textPaint.set(this.getPaint());
		originalTextSize = getTextSize();
		// A starting size at or below 10 px is replaced by 20, so the shrinking always starts
		// above the minimum.
		if(originalTextSize <= defaultMinTextSize){
			originalTextSize = defaultTextSize;
		}
		minTextSize = defaultMinTextSize;
	}
	
	private void fitTextToWidth(String text, int width){
		// The width is 0 before layout, and the fit is then left to onSizeChanged.
		if(width > 0){
			int pivotWidth = width - getPaddingLeft() - getPaddingRight();
			float targetWidth = originalTextSize;
			textPaint.setTextSize(targetWidth);
			// With a starting size of 20 and text that first fits at 15, the loop ends at 15; text
			// still too wide at 11 steps to 10, is clamped and stops there.
			while (targetWidth > minTextSize && textPaint.measureText(text) > pivotWidth) {
				targetWidth--;
				if(targetWidth <= minTextSize){
					targetWidth = minTextSize;
					break;
				}
				textPaint.setTextSize(targetWidth);
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth);
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		fitTextToWidth(text.toString(), getWidth());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a change of width can change the fit, so height-only changes are ignored.
		if(w != oldw){
			fitTextToWidth(getText().toString(), w);
		}
	}

}
