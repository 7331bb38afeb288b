/*
 * Callback that hands a single int position to its receiver.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

public interface PositionCallback {

    /**
     * 获取Cell的位置
     */
    void onPosition(int position);
}
