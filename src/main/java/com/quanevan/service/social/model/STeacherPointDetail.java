/*
 * Points summary for one student on a date: points already assigned, the cap, and the individual
 * teacher entries.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.util.List;

public class STeacherPointDetail {

    public int assignedPoints;

    public String date;


    /**
     * 学生可获得的积分浄上限
     */
    public int maxPoints;


    /**
     * 学生信息
     */
    public SUser user;


    public List<STeacherPoint> userPoints;
}
