/*
 * Serializable record of a prospective student: app account, contact, intention level, trace type
 * and tracer, personal and address details, enrollment source and introducer. Ids are held as
 * strings, and most coded values come paired with a Desc text.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class SIntendUser implements Serializable {
    public String id;

    public int appAccountStatus;
    public String appAccount;
    public String studentName;
    public String phone;
    public String intentionLevel;
    public String intentionLevelDesc;
    public String traceType;
    public String traceTypeDesc;
    public String tracerId;
    public String tracerName;
    public String remark;

    /**
     * gender and age are numeric codes; genderDesc and ageDesc hold their display text.
     */
    public int gender;
    public String genderDesc;
    public int age;
    public String ageDesc;
    public String city;
    public String district;
    public String province;
    public String address;

    public String enrollmentSourceId;
    public String enrollmentSourceDesc;
    public String introducerId;
    public String introducerName;

    public String formastudentId;
    public String avatar;
}
