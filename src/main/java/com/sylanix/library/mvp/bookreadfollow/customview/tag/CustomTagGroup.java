/*
 * Each addTag call appends one TextView child, so a tag's child index is the order in which its
 * word was added. TagHighlighter relies on that index to colour words. The click listener is read
 * at tap time, so it can be set before or after the tags are added.
 */
package com.sylanix.library.mvp.bookreadfollow.customview.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A page's text as one tag per word, in reading order; a tap on a word reports it.
 */
public class CustomTagGroup extends TagGroup {
    private OnTagClickListener tagClickListener;

    public CustomTagGroup(Context context) {
        this(context, null);
    }

    public CustomTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void addTag(final String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 3 dp of padding, converted to pixels, on every side of each word.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tag.setPadding(gap, gap, gap, gap);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    // Only the word's text is reported, so repeated words on a page cannot be told
                    // apart by the listener.
                    tagClickListener.onTagClick(text);
                }
            }
        });
        addView(tag);
    }
}
