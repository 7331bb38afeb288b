/*
 * Attaches a click listener through a container view; the implementation chooses which View is
 * returned.
 */
package com.sylanix.lib_common.base.click;

import android.view.View;

public interface ClickBinder {
    View bind(View container, View.OnClickListener listener);
}
