/*
 * Course message payload: live id, text and an optional receiver list on top of the command,
 * sender and timestamp from IMCustomMsgBase.
 */
package com.quanevan.ilive.bean;

import java.util.List;

public class CourseMsgData extends IMCustomMsgBase {

    public String lid;
    public String txt;
    public List<String> sl;

    public CourseMsgData() {

    }

    /**
     * Text-style message; sl stays null.
     */
    public CourseMsgData(String liveId, eCmdType cmdType, String uid, String txt, long timestamp) {
        super(cmdType, uid);
        this.lid = liveId;
        this.txt = txt;
        this.t = timestamp;
    }

    /**
     * Addressed message: the sender uid is passed as null and txt stays null, only the receiver id
     * list is set.
     */
    public CourseMsgData(String liveId, eCmdType cmdType, List<String> receiverIds, long timestamp) {
        super(cmdType, null);
        this.lid = liveId;
        this.sl = receiverIds;
        this.t = timestamp;
    }

}
