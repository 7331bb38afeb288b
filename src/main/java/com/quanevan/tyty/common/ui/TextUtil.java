/*
 * Static helpers for null-tolerant string checks, an image-url suffix test, a half-width length
 * count and a description that collapses to a line limit behind a coloured link.
 * setCollapsibleText first shows the full text with no line limit, then reads the laid-out line
 * count in a posted runnable. Only when the text needs more than maxLines does it replace the text
 * with a spannable whose clickable tail calls setCollapsibleText again with collapsed flipped, so
 * each click measures again from the start.
 */
package com.quanevan.tyty.common.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Null-safe text checks and the collapsible description text.
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Empty, null or the number 0 ("0", "0.0"). */
    public static boolean isEmptyOrZero(String text) {
        if (isBlank(text))
            return true;
        try {
            // Any numeric form that parses to zero counts, e.g. " 0.00 " or "-0"; text such as
            // "abc" throws and gives false.
            return Double.parseDouble(text.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** Null becomes "", surrounding white space and line breaks go. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isImageUrl(String url) {
        if (url == null)
            return false;
        // The query string is cut off before the suffix test, so "a/b.JPG?w=1" becomes "a/b.jpg"
        // and passes.
        String path = url.toLowerCase().split("\\?")[0];
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif") || path.endsWith(".webp") || path.endsWith(".bmp");
    }

    /** Length where a full-width (non-ASCII) character counts 1 and an ASCII character 0.5. */
    public static float getLength(String text) {
        float length = 0;
        for (int i = 0; text != null && i < text.length(); i++)
            length += text.charAt(i) < 128 ? 0.5f : 1f;
        return length;
    }

    /**
     * Shows text cut to maxLines with a coloured expandText link after it; the link toggles to the
     * whole text followed by collapseText.
     */
    public static void setCollapsibleText(final String text, final boolean collapsed, final TextView textView, final int linkColor,
                                          final int maxLines, final String expandText, final String collapseText) {
        // Lifting the limit lets the layout measure every line, so the posted runnable sees the
        // true line count.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        textView.post(new Runnable() {
            @Override
            public void run() {
                // A layout exists only after a layout pass; text that fits in maxLines stays
                // plain, with no link.
                if (textView.getLayout() == null || textView.getLineCount() <= maxLines)
                    return;
                String shown = text;
                String link = collapseText;
                if (collapsed) {
                    int end = textView.getLayout().getLineEnd(maxLines - 1);
                    // Room is made for "..." and the link: if line maxLines-1 ends at offset 80
                    // and expandText has 4 chars, text up to offset 73 is kept; Math.max stops a
                    // negative end on very short lines.
                    shown = text.substring(0, Math.max(0, end - expandText.length() - 3)) + "...";
                    link = expandText;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(shown).append(link);
                // The link text begins here, so both spans cover only the link and not the
                // description.
                int start = shown.length();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The flag is flipped and the whole method runs again, which posts a new
                        // measurement instead of reusing this layout.
                        setCollapsibleText(text, !collapsed, textView, linkColor, maxLines, expandText, collapseText);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(linkColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }
}
