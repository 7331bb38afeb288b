/*
 * Container that settles which child LSRadioButton is checked, deferring the work to layout:
 * requestCheckUpdate sets a flag and requests layout, and onLayout runs updateCheckState once and
 * then clears the flag.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLinearLayout;

public class LSRadioGroup extends AutoLinearLayout {
    private boolean needsCheckUpdate;

    public LSRadioGroup(Context context) {
        super(context);
    }

    public LSRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        super.addView(child, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsCheckUpdate) {
            updateCheckState();
            needsCheckUpdate = false;
        }
    }

    private void updateCheckState() {
        boolean checkOnce = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LSRadioButton) {
                LSRadioButton btn = (LSRadioButton) child;
                // Only the first child with a pending selection is checked, and all others are
                // unchecked; for example, with A not pending and B and C pending, B is checked and
                // A and C are cleared. If none is pending, every button is cleared.
                if (btn.pendingSelected && !checkOnce) {
                    btn.setCheckState(true);
                    checkOnce = true;
                } else {
                    btn.setCheckState(false);
                }
            }
        }
    }

    protected void requestCheckUpdate() {
        needsCheckUpdate = true;
        requestLayout();
    }
}
