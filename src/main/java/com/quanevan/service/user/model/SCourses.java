package com.quanevan.service.user.model;

/**
 * All ids and courseType are Strings, like courseType in SCampus.
 */
public class SCourses {
    // 课程封面
    public String logoUrl;
    // 域名
    public String domain;
    // serverId 服务器id
    public String serverId;

    public String role;

    public String userId; // adminUserId

    public String instTitle;

    public String instId; // 机构id

    // 课程类型
    public String courseType;


}
