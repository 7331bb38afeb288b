/*
 * Collects a new prospective student's details: contact and profile strings, plus integer codes
 * for age, gender, trace type and intention level, and the ids of the tracer, the enrollment
 * source and the introducer. The class has setters and no getters. Its private fields can
 * therefore be read back only by code that reaches private members, such as reflection.
 */
package com.quanevan.service.user.model;

/** A new intended (prospective) student, as the enrollment form sends it. */
public class AddIntentionStudents {
    private String avatar;
    private String studentName;
    private String phone;
    /**
     * Every int field defaults to 0 when its setter is never called, so an unset id or code looks
     * the same as an explicit 0.
     */
    private int age;
    private int gender;
    private String province;
    private String city;
    private String remark;
    private int traceType;
    private int intentionLevel;
    private int tracerId;
    private int enrollmentSourceId;
    private int introducerId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTraceType(int traceType) {
        this.traceType = traceType;
    }

    public void setIntentionLevel(int intentionLevel) {
        this.intentionLevel = intentionLevel;
    }

    public void setTracerId(int tracerId) {
        this.tracerId = tracerId;
    }

    public void setEnrollmentSourceId(int enrollmentSourceId) {
        this.enrollmentSourceId = enrollmentSourceId;
    }

    public void setIntroducerId(int introducerId) {
        this.introducerId = introducerId;
    }
}
