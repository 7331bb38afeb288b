/*
 * Collects runs of text into one SpannableStringBuilder and bolds the runs flagged as bold. The
 * last run stays pending until build flushes it, so text added without a later build is never
 * written. For example, append("Hi ", false).append("Bob", true).build() yields "Hi Bob" with bold
 * over 3..6.
 */
package com.quanevan.tyty.common.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * Each append() adds the previously pending text to the builder before storing the new pending
 * text and bold flag.
 */
public class SpanTextBuilder {
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private String text = "";
    private boolean bold;

    public SpanTextBuilder() {
        resetBold();
    }

    private void resetBold() {
        bold = false;
    }

    public SpanTextBuilder append(String text, boolean bold) {
        appendPending();
        this.text = text;
        this.bold = bold;
        return this;
    }

    public SpannableStringBuilder build() {
        appendPending();
        resetBold();
        // Returns the same builder instance every time; it is never replaced.
        return builder;
    }

    private void appendPending() {

        // Empty pending text, including the initial "", adds nothing and sets no span.
        if (text.length() == 0) {
            return;
        }

        int before = builder.length();
        builder.append(text);
        int after = builder.length();
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), before, after, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

    }
}
