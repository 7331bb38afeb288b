package com.quanevan.service.social.model.course;

/**
 * Three plain string fields, each null until assigned.
 */
public class AIEnTeacher {
    public String lessonCoverUrl;
    public String foreignTeacherName;
    public String foreignTeacherPhotoUrl;

}
