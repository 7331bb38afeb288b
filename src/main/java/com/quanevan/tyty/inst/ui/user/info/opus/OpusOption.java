/*
 * Pairs a display label with the click action that showAddMenu runs when its matching menu item is
 * tapped.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import android.view.View;

/**
 * 作品类型选项：标签和点击之后的事件
 */

public class OpusOption {
    public String label;
    public View.OnClickListener clickListener;

    public OpusOption(String label, View.OnClickListener buttonClick) {
        this.label = label;
        this.clickListener = buttonClick;
    }
}
