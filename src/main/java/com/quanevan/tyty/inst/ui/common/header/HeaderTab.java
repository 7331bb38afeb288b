/*
 * A LinearLayout subclass with no behaviour of its own; both constructors pass their arguments
 * straight to the parent.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeaderTab extends LinearLayout {

    public HeaderTab(Context context) {
        super(context);
    }

    public HeaderTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
