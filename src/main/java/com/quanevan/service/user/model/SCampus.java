/*
 * Campus entry that extends PreferenceConfig, so building one needs an Android Context. Besides
 * its data fields it offers a single-course check and two static helpers: one builds an "all
 * campuses" placeholder, and the other recognizes it by its skin-string title and instId "-1".
 */
package com.quanevan.service.user.model;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.service.R;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SCampus extends PreferenceConfig {

    public String title;
    // 简介
    public String desc;
    // 机构编码
    public String instCode;
    // 机构ID
    public String instId;
    // 课程列表
    public List<SSubject> courses;
    // 机构logo
    public String instLogoUrl;
    // 域名
    public String domain;
    // 服务器id
    public String serverId;
    // 管理员用户名
    public String adminUserName;

    public boolean isMainSchool;
    /**
     * 代表这个机构下面的课程类型   ( 0:公共  1:专业   2:主修课程  3:辅修课程 )
     */
    public String courseType;
    /**
     * 代表这个机构下面的课程名称  ( 公共课程  专业课程    主修课程   辅修课程 )
     */
    public String courseName;
    /**
     * 代表这个机构下有两个课程列表是公共课和专业课，还是只有一个课程列表
     */
    public String course;


    /**
     * Passes the Context on to PreferenceConfig.
     */
    public SCampus(Context context) {
        super(context);
    }

    /**
     * 是否是单课程，如果是单课程
     * 1：不显示选课列表
     * 2：进去直接到首页
     * @return
     */
    public boolean isSingleCampus() {
        // True only for a non-null list of exactly one course; null, empty or longer lists give
        // false.
        return courses != null && courses.size() == 1;
    }


    /**
     * Marker instId given to the all-campuses placeholder.
     */
    private static String EmptyInstID = "-1";
    /**
     * 获取"全部校区"SCampus model
     * @param context
     * @return
     */
    public static SCampus getAllSCampusModle(Context context) {
        SCampus campus = new SCampus(context);
        // The title comes from the current skin's string resource, so isAllSCampusModle must
        // compare against the same resource.
        campus.title = SkinFacade.getSkinString(R.string.title_all_school);
        campus.instId = EmptyInstID;
        return campus;
    }

    public static boolean isAllSCampusModle(SCampus campus) {
        // Needs both the skin title and instId "-1"; a null campus, or one matching only one of
        // the two, gives false.
        return campus!=null && SkinFacade.getSkinString(R.string.title_all_school).equals(campus.title) && EmptyInstID.equals(campus.instId);
    }
}
