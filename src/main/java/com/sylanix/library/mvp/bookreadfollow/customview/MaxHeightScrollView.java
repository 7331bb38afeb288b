/*
 * Caps a ScrollView's measured size along one axis. A limit and an orientation flag are read from
 * XML attributes when the view is built, and onMeasure swaps the parent's spec on that axis for an
 * AT_MOST spec of the limit before the normal ScrollView measuring runs.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sylanix.library.R;

/**
 * a scrollView with max height
 */
public class MaxHeightScrollView extends ScrollView {
    /**
     * Limit in pixels; it applies to the height when orientation is 0 and to the width otherwise.
     * The attribute default of 0 turns the cap off.
     */
    private float maxHeight;
    private int orientation;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = a.getDimension(R.styleable.MaxHeightScrollView_mhs_maxSize, 0);
        orientation = a.getInt(R.styleable.MaxHeightScrollView_mhs_orientation, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // 0 limits the height, anything else limits the width
        if (orientation == 0) {
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            // The cap applies only when it is positive, the parent did not fix the size EXACTLY,
            // and it lies above the minimum and below the offered size. For example, a 300px cap
            // under AT_MOST 800 becomes AT_MOST 300, while EXACTLY 800 is left alone, as is any
            // spec whose size is 0.
            if (maxHeight > 0 && heightSpecMode != MeasureSpec.EXACTLY && maxHeight < heightSpecSize && maxHeight > getMinimumHeight()) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
            }
        } else {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            if (maxHeight > 0 && widthSpecMode != MeasureSpec.EXACTLY && maxHeight < widthSpecSize && maxHeight > getMinimumWidth()) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
            }
        }
        // Only the spec is changed; the ScrollView's own measuring still does the work.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
