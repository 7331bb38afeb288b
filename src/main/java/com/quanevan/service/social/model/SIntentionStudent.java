/*
 * Serializable list row for a prospective student, with a numeric id, trace type and tracer id,
 * creation and latest trace details, and a selection flag. toIntendUser copies it into an
 * SIntendUser, turning the numeric ids into strings.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class SIntentionStudent implements Serializable {
    public int id;

    public int appAccountStatus;
    public String appAccount;
    public String studentName;
    public String phone;
    public String intentionLevel;
    public String intentionLevelDesc;
    public int traceType;
    public String traceTypeDesc;
    public int traceId;
    public String tracerName;

    public String tmCreate;
    public String traceTime;
    public String traceContent;

    public int gender;
    public String genderDesc;
    public int age;
    public String ageDesc;
    public String city;

    public String enrollmentSourceId;
    public String enrollmentSourceDesc;
    public String introduceName;

    public String formastudentId;
    public String avatar;

    /**
     * Local flag, false by default, and not carried over by toIntendUser.
     */
    public boolean isSelected = false;


    /**
     * Builds a new SIntendUser field by field; tmCreate, traceTime, traceContent and isSelected
     * have no target and are dropped, while remark, district, province, address and introducerId
     * stay null.
     */
    public SIntendUser toIntendUser() {
        SIntendUser user = new SIntendUser();

        // String.valueOf on an int never yields null: id 1234 becomes "1234", and an unset id
        // becomes "0".
        user.id = String.valueOf(this.id);

        user.appAccountStatus = this.appAccountStatus;
        user.appAccount = this.appAccount;
        user.studentName = this.studentName;
        user.phone = this.phone;
        user.intentionLevel = this.intentionLevel;
        user.intentionLevelDesc = this.intentionLevelDesc;
        user.traceType = String.valueOf(this.traceType);
        user.traceTypeDesc = this.traceTypeDesc;
        // traceId feeds tracerId; like traceType it turns an int into text, so 0 becomes "0".
        user.tracerId = String.valueOf(this.traceId);
        user.tracerName = this.tracerName;

        user.gender = this.gender;
        user.genderDesc = this.genderDesc;
        user.age = this.age;
        user.ageDesc = this.ageDesc;
        user.city = this.city;

        user.enrollmentSourceId = this.enrollmentSourceId;
        user.enrollmentSourceDesc = this.enrollmentSourceDesc;
        user.introducerName = this.introduceName;

        user.formastudentId = this.formastudentId;
        user.avatar = this.avatar;


        return user;
    }

}
