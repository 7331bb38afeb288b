/*
 * Maps each command type to the integer code carried in custom IM messages, and back again. The
 * codes 0 to 33 are fixed by the static table, and each of the 34 eCmdType constants appears in it
 * exactly once. The codes do not follow enum declaration order. For example, OPEN_MIC is code 21
 * but ordinal 19, so callers must convert through this class rather than use ordinal().
 */
package com.quanevan.ilive.bean;

import android.util.SparseArray;

public class CMDList {

    /**
     * Keys are filled as the contiguous range 0..33 in ascending order, so each entry's index
     * inside the SparseArray equals its key; both parse methods rely on that.
     */
    private static SparseArray<eCmdType> sArray = new SparseArray<>();

    static {
        // 枚举序号一定不要改...
        sArray.put(0, eCmdType.UNKNOW);
        sArray.put(1, eCmdType.LIVE_CREATE);
        sArray.put(2, eCmdType.LIVE_CLOSE);
        sArray.put(3, eCmdType.TEXT);
        sArray.put(4, eCmdType.ENTER);
        sArray.put(5, eCmdType.LEAVE);
        sArray.put(6, eCmdType.HANDS_UP);
        sArray.put(7, eCmdType.HANDS_DOWN);
        sArray.put(8, eCmdType.LINK_MIC_REJECT);
        sArray.put(9, eCmdType.LINK_MIC_AGREE);
        sArray.put(10, eCmdType.LINK_MIC_CLOSE);
        sArray.put(11, eCmdType.LINK_MIC_SUCCESS);
        sArray.put(12, eCmdType.LINK_MIC_FAILED);
        sArray.put(13, eCmdType.HANDS_BAN);
        sArray.put(14, eCmdType.HANDS_ALLOW);
        sArray.put(15, eCmdType.MESSAGE_BAN);
        sArray.put(16, eCmdType.MESSAGE_ALLOW);
        sArray.put(17, eCmdType.OPEN_WB);
        sArray.put(18, eCmdType.CLOSE_WB);
        sArray.put(19, eCmdType.UP_PLATFORM);
        sArray.put(20, eCmdType.DOWN_PLATFORM);
        sArray.put(21, eCmdType.OPEN_MIC);
        sArray.put(22, eCmdType.CLOSE_MIC);
        sArray.put(23, eCmdType.MIC_BAN);
        sArray.put(24, eCmdType.LINK_MIC_HEART_BEAT);
        sArray.put(25, eCmdType.GIVE_FLOWERS);
        sArray.put(26, eCmdType.ANSWER_CARD_START);
        sArray.put(27, eCmdType.ANSWER_CARD_SUBMIT);
        sArray.put(28, eCmdType.ANSWER_CARD_END);
        sArray.put(29, eCmdType.OPEN_SUBSTREAM);
        sArray.put(30, eCmdType.CLOSE_SUBSTREAM);
        sArray.put(31, eCmdType.REMOVE_MIC_BAN);
        sArray.put(32, eCmdType.ANSWER_CARD_RIGHT);
        sArray.put(33, eCmdType.SEAT_LIST);

    }

    /**
     * Returns the index of the matching value, which equals its key because the keys are
     * contiguous. For example, SEAT_LIST gives 33. SparseArray compares values by identity, and a
     * type missing from the table yields -1.
     */
    public static int parse(eCmdType cmdType) {
        return sArray.indexOfValue(cmdType);
    }

    /**
     * Looks the code up as an index, not through get(key). This only matches the key while the
     * table stays contiguous from 0, so codes must be between 0 and 33.
     */
    public static eCmdType parse(int cmd) {
        return sArray.valueAt(cmd);
    }
}
