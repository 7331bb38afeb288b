/*
 * Percent-based relative layout whose three constructors each run the private init() after the
 * superclass is built, so setup placed there applies however the view is created.
 */
package com.quanevan.tyty.inst.ui.live_lite;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class LiveVideoViewLayout extends PercentRelativeLayout {
    public LiveVideoViewLayout(Context context) {
        super(context);
        init();
    }

    public LiveVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveVideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }
}
