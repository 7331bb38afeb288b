// Stand-in of AutoLayout's AutoLinearLayout for this build: a LinearLayout whose children's px sizes are scaled to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoLinearLayout extends LinearLayout {

    private final AutoLayoutHelper helper = new AutoLayoutHelper(this);

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives plain LinearLayout params with the sizes kept by the helper; AutoLayout returns
        // its own params class.
        return helper.remember(super.generateLayoutParams(attrs), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        helper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
