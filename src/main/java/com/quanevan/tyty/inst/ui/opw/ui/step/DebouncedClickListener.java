/*
 * Splits clicks into single and double by time since the last single click, shared statically by
 * all instances.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Under 500 ms counts as double and leaves the stored time unchanged.
        if (now - lastClickTime < 500) {
            this.onDoubleClick(view);
        } else {
            this.onSingleClick(view);
            lastClickTime = now;
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
