/*
 * Callback receiving the tab label view and fragment when a tab is selected.
 */
package com.quanevan.common.UI;

import android.view.View;

public interface TabFragmentListener {
    /** 标签被选择 */
    void onTabFragmentSelected(View tablabelView, TabFragment tabFragment);
}
