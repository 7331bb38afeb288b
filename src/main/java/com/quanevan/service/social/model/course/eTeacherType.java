package com.quanevan.service.social.model.course;

/**
 * SUserLecture.teacherType holds this. none is an explicit value, separate from null.
 */
public enum eTeacherType {
    none,
    lecturer, // 主讲  存在assistant的情况
    assistant; // 助教
}
