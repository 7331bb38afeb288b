/*
 * Combines several post-login results in one response: today's assignments and lectures, a
 * level-test reminder, and annual-report flag, URL and title.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.course.TodayLectureResponse;

/**
 * 登录完一次性请求大量数据
 */
public class InitSocialResponse extends BaseResponse {
    // 今日任务
    public AssignmentResponse todayAssignment;

    // 今日课程
    public TodayLectureResponse todayLectures;

    // 水平测试
    public Remind levelTest;

    // 是否有年终报告
    public boolean hasAnnualReport;
    // 年终报告页面URL
    public String annualReportUrl;
    // 年终总结标题
    public String annualReportTitle;

    /**
     * A plain flag that, like the other booleans here, is false on a new instance.
     */
    public boolean hasHomemadeSpecial;
    // 是否有课表调整
    public boolean hasTimeTable;
}
