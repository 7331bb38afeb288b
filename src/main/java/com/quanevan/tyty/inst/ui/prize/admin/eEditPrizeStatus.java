package com.quanevan.tyty.inst.ui.prize.admin;

/**
 * Edit modes for a prize; the notes give the meaning of each mode.
 */
public enum eEditPrizeStatus {
    publish,     // 新发布
    update,
    exchange,    // 可兑换
    view    //只可查看

}
