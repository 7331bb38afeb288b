package com.quanevan.tyty.common.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each append starts a piece, and the setters that follow style that piece.
 */
public class NewSpanUtils {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	private int start;

	public NewSpanUtils append(CharSequence text) {
		start = builder.length();
		builder.append(text);
		return this;
	}

	public NewSpanUtils appendLine(CharSequence text) {
		append(text);
		builder.append('\n');
		return this;
	}

	/** Text size of the current piece, in px. */
	public NewSpanUtils setFontSize(int sizePx) {
		builder.setSpan(new AbsoluteSizeSpan(sizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public NewSpanUtils setForegroundColor(int color) {
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpannableStringBuilder create() {
		return builder;
	}
}
