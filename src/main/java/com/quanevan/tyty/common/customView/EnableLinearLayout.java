/*
 * Makes setEnabled on this auto-scaling LinearLayout reach every descendant, enabling or disabling
 * each view and its clickability together. Views registered through addExcludedView are skipped,
 * along with their whole subtree.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EnableLinearLayout extends AutoLinearLayout {

    /**
     * Matched with List.contains, so membership is by equals, which is identity for a View; adding
     * a view twice changes nothing.
     */
    private List<View> excludedViews;


    public EnableLinearLayout(Context context) {
        super(context);
        excludedViews = new ArrayList<>();
    }

    public EnableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        excludedViews = new ArrayList<>();
    }

    public EnableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        excludedViews = new ArrayList<>();

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabledRecursively(this, enabled);
    }

    private void setEnabledRecursively(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // An excluded ViewGroup is not descended into, so its children keep their own state as
            // well.
            if (excludedViews.contains(child))
                continue;
            child.setEnabled(enabled);
            // Clickability follows the enabled flag, so re-enabling also makes every visited child
            // clickable, even one that was not clickable before.
            child.setClickable(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Returns this so calls can be chained. An exclusion only affects setEnabled calls made after
     * it is added.
     */
    public EnableLinearLayout addExcludedView(View view){
        excludedViews.add(view);
        return this;
    }
}
