package com.quanevan.service.message.model;

import com.quanevan.service.social.model.eNoticeType;

/** One message of the message centre (homework, course reminder or other notice). */
public class SMessage {
    public String id;
    public String sendUserId;
    public String content;
    public String date;
    public eNoticeType noticeType;
    public String workcellTitle;
    public String workcellNoticeType;
    public String endDate;
}
