/*
 * Lists every custom command type. Each constant carries whether its message may be shown to users
 * and the TIM priority used when sending it. Only UNKNOW and TEXT use Normal priority; all others
 * are High. The declaration order differs from the wire codes in CMDList, so reordering constants
 * here does not change codes, but ordinal() must never be sent.
 */
package com.quanevan.ilive.bean;

import com.tencent.imsdk.TIMMessagePriority;

import static com.tencent.imsdk.TIMMessagePriority.High;
import static com.tencent.imsdk.TIMMessagePriority.Normal;

public enum eCmdType {

    /**
     * UNKNOW is mapped to code 0 in CMDList.
     */
    UNKNOW(false, Normal),
    LIVE_CREATE(false , High),
    LIVE_CLOSE(false, High),
    TEXT(true, Normal),
    ENTER(true, High),
    LEAVE(true, High),
    HANDS_UP(true, High),
    HANDS_DOWN(true, High),
    LINK_MIC_REJECT(true, High),
    LINK_MIC_AGREE (false, High),
    LINK_MIC_CLOSE(true, High),
    LINK_MIC_SUCCESS (true, High),
    LINK_MIC_FAILED(false, High),
    HANDS_BAN(true, High),
    HANDS_ALLOW(true, High),
    MESSAGE_BAN(true, High),
    MESSAGE_ALLOW(true, High),
    OPEN_WB(false, High),
    CLOSE_WB(false, High),
    OPEN_MIC(false, High),
    CLOSE_MIC(false, High),
    MIC_BAN(false, High),
    REMOVE_MIC_BAN(false, High),
    LINK_MIC_HEART_BEAT(false, High),
    UP_PLATFORM (false, High),
    GIVE_FLOWERS(true, High),
    DOWN_PLATFORM(false, High),
    ANSWER_CARD_START(false, High),
    ANSWER_CARD_SUBMIT(false, High),
    ANSWER_CARD_END(false, High),
    OPEN_SUBSTREAM(false, High),
    CLOSE_SUBSTREAM(false, High),
    ANSWER_CARD_RIGHT(false, High),
    SEAT_LIST(false,High)
    ;

    /**
     * No constructor sets isDebugCmd, so it is false for every constant unless code assigns it
     * later. All three fields are public and non-final, which makes them mutable shared state
     * across the app.
     */
    public boolean isDebugCmd = false;
    public boolean canShowMessage = true;
    /**
     * The initializer values are overwritten by the constructor for every constant.
     */
    public TIMMessagePriority timMsgPriority = Normal;

    private eCmdType(boolean canShowMessage, TIMMessagePriority priority) {
        this.canShowMessage = canShowMessage;
        this.timMsgPriority = priority;
    }
}
