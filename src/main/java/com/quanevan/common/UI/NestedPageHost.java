/*
 * A subview that hosts a PageStack inside a full-size FrameLayout, forwarding the stack's push and
 * pop callbacks and its own lifecycle calls to it. Becoming visible resets the stack to its root
 * page.
 */
package com.quanevan.common.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;

public class NestedPageHost extends SubviewBase implements SubviewListener {
    private PageStack pageStack = new PageStack();

    public NestedPageHost(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(activity);
        // LinearLayout parameters that match the parent in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        parent.addView(layout);

        // Attaching shows the top page of anything pushed before the view existed.
        pageStack.attachTo(layout);

        contentView = layout;
        return contentView;
    }


    @Override
    public void onSubviewChanged(SubviewBase newSubview) {
       pageStack.onSubviewChanged(newSubview);
    }

    @Override
    public void onChanged() {
        pageStack.onChanged();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            pageStack.clearToRoot();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards onPause to every page.
        pageStack.dispatchResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards onStop to every page.
        pageStack.dispatchPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards onResume to every page.
        pageStack.dispatchHide();
    }

    @Override
    public void release() {
        super.release();
        // Releases every page and empties the stack.
        pageStack.dispatchDestroy();
    }
}
