/*
 * A horizontal scroll view that, on construction, adds one AutoLinearLayout child which wraps its
 * content in width and matches the parent's height.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

public class LSHorizontalScrollView extends MHorizontalScrollView {

    public LSHorizontalScrollView( Context context ) {
        this( context, null );
    }

    public LSHorizontalScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        AutoLinearLayout scrollView = new AutoLinearLayout( context );
        scrollView.setLayoutParams( new AutoFrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        addView( scrollView );
    }

    @Override
    public void reset() {
        // Removes every child, including the layout added in the constructor, before the parent
        // class's reset runs.
        removeAllViews();
        super.reset();
    }
}
