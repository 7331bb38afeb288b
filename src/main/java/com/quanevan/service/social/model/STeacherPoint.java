/*
 * One points entry a teacher gave a student on a lesson date, with a comment and the student's
 * classes.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.util.List;

public class STeacherPoint {


    public String id;

    /**
     * 老师发积分的日期(课程日期)
     */
    public String date;


    /**
     * 积分数
     */
    public int points;


    /**
     * 评价内容
     */
    public String comment;

    /**
     * 学生信息
     */
    public SUser student;

    /**
     * 班级
     */
    public List<SGroupInfo> classes;

}
