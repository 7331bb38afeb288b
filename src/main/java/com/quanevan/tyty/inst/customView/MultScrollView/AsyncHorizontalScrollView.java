package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that moves a partner view along with it (title row and content table
 * scroll together); setmView names the partner.
 */
public class AsyncHorizontalScrollView extends HorizontalScrollView {

    private AsyncHorizontalScrollView mView;

    public AsyncHorizontalScrollView(Context context) {
        super(context);
    }

    public AsyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmView(AsyncHorizontalScrollView view) {
        this.mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The partner's own callback scrolls back to the same position, which changes nothing.
        if (mView != null && mView.getScrollX() != l) {
            mView.scrollTo(l, mView.getScrollY());
        }
    }
}
