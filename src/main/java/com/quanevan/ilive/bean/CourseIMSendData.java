/*
 * Holds a course custom IM message: the lecture id, optional text and a link-mic step, on top of
 * the command type, sender and receiver that the base constructor takes. The static factory only
 * forwards to the full constructor.
 */
package com.quanevan.ilive.bean;

public class CourseIMSendData extends IMCustomMsgBase {

    /**
     * 课程id
     */
    public String lectureId;
    /**
     * 文本消息
     */
    public String text;
    public eLinkMicStep linkMicStep;

    public CourseIMSendData() {

    }

    public CourseIMSendData(IMCarrayUser sender, String lectureId, eCmdType cmdType, IMCarrayUser receiver, String text, eLinkMicStep linkMicStep,long curTime) {
        super(cmdType, sender, receiver);
        this.lectureId = lectureId;
        this.text = text;
        this.linkMicStep = linkMicStep;
        // curTime is not passed to the base constructor, so the inherited field is set here
        // directly.
        this.curTime = curTime;
    }

    public static CourseIMSendData createSendData(IMCarrayUser sender, String lectureId, eCmdType cmdType, IMCarrayUser receiver, String text, eLinkMicStep linkMicStep,long curTime) {
        CourseIMSendData sendData = new CourseIMSendData(sender, lectureId, cmdType, receiver, text,linkMicStep,curTime);
        return sendData;
    }

    @Override
    public String toString() {
        // Text and link-mic step are left out; a null sender or receiver prints as null.
        return "sender:" + (sender != null ? sender.toString() : null) + ",lectureId:" + lectureId +
                "," + (receiver != null ? receiver.toString() : null) + ", cmdType" + cmdType;
    }
}
