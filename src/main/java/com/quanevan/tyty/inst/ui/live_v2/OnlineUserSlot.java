package com.quanevan.tyty.inst.ui.live_v2;

import com.quanevan.service.social.model.course.SLiveOnlineUser;

/**
 * Pairs an online user with row, column and slot indices, each starting at -1.
 */
public class OnlineUserSlot {
    public SLiveOnlineUser user;
    public int rowIndex = -1;
    public int columnIndex = -1;
    public int slotIndex = -1;
}
