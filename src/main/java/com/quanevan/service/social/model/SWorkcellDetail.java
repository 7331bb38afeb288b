/*
 * Plain fields for that page: title, dates, duration, and the workcell model and type.
 */
package com.quanevan.service.social.model;

/***
 * 获取分享的工单基本内容，用作分享页面展示
 */
public class SWorkcellDetail {

    public String title;
    public String description;
    public String shareId;
    public String startDate;
    public String endDate;
    public String remark;
    public int duration;
    public String workcellModel;
    public eWorkcellType workcellType;
}
