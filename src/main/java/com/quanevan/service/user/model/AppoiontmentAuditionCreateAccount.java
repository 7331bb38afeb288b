/*
 * Write-only holder for the account of a prospective student booked for a trial lesson: student
 * id, user name, nickname, gender, class id and a time string.
 */
package com.quanevan.service.user.model;

/** The account made for an intended student booked for a trial lesson. */
public class AppoiontmentAuditionCreateAccount {
    /**
     * Filled only by setIntenededStudentId; it stays 0 until that setter is called.
     */
    private int intendedStudentId;
    private String userName;
    private String nickName;
    private int gender;
    private int classId;
    /**
     * Stored as unparsed text; no time format is enforced here.
     */
    private String addValidateTime;

    public void setIntenededStudentId(int intenededStudentId) {
        this.intendedStudentId = intenededStudentId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setAddValidateTime(String addValidateTime) {
        this.addValidateTime = addValidateTime;
    }
}
