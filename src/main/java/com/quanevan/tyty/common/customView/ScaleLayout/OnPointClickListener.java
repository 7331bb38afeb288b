/*
 * Callback for a tapped point's index. Returning true makes the layout select that point.
 */
package com.quanevan.tyty.common.customView.ScaleLayout;

public interface OnPointClickListener {
    boolean onPointClick(int index);
}
