package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SV2Room  implements Serializable {
    public String id;
    public String lectureId;
    public String teacherId;
    public String title;
    public String startTime;
    public String endTime;
    public  String desc;//备注
    public String cloudRoomId;
    public  boolean canWhite;//是否可用白板功能（是否录课）
    public boolean mute;//全体禁麦
    public boolean hasHand; //是否需要举手
    public boolean hasSpeak; // whether students need leave to speak
    public boolean hasSubStream;// 是否需要辅流录制
    /**
     * SLecture.hasFiltered reads this only when the lecture has no records.
     */
    public  boolean filter2RecordAsZero;//true表示直播视频过滤黑屏后无有效数据

    public int txWhiteBoardId;//白板文件id
    public boolean openWhiteBoard;//是否使用白板，打开白板
    public String teacherWyAccid;//管理老师网易id
    public String txGroupId;//腾讯群id
    public String pullUrl;//低清背景
    public String screenPullUrl;//辅流链接
    public int attendeeTotal;//参与总人数
    /**
     * Both counts are taken as reported. Nothing here keeps attendeeIn within attendeeTotal.
     */
    public int attendeeIn;//当前在线人数
    public eLectureStatus lectureStatus;//课程状态
}
