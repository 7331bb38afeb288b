/*
 * Received form of a course message, adding the sender's id to the fields of CourseMsgData;
 * listeners get it through iReceiveCustomMessageListener.onReceive.
 */
package com.quanevan.ilive.bean;

public class CourseIMRecData extends CourseMsgData {

    public String senderId;

    public CourseIMRecData() {
    }

    public CourseIMRecData(String liveId, eCmdType cmdType, String uid, String txt, long timestamp) {
        super(liveId, cmdType, uid, txt, timestamp);
    }


    @Override
    public String toString() {
        return super.toString()
                + ",text" + txt
                + ", senderId" + senderId
                ;
    }
}
