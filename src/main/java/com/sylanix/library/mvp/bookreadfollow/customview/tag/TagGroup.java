package com.sylanix.library.mvp.bookreadfollow.customview.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Lays its tags out in rows, wrapping to the next row when one is full.
 */
public class TagGroup extends FlexboxLayout {

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
