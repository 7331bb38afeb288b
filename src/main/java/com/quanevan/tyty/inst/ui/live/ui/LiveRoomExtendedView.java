/*
 * Adds view setup and a two-flag control visibility switch to the live-room view contract.
 */
package com.quanevan.tyty.inst.ui.live.ui;

public interface LiveRoomExtendedView extends LiveRoomView {
    void setupView();
    void setControlsVisible(boolean visible,boolean b);
}
