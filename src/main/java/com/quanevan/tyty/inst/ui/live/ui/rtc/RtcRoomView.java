/*
 * Marker interface that gives the RTC controllers a LiveRoomView subtype.
 */
package com.quanevan.tyty.inst.ui.live.ui.rtc;

import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;

public interface RtcRoomView extends LiveRoomView {
}
