/*
 * Two level-test reminder notices, one for each audience.
 */
package com.quanevan.service.social.model;

public enum eNoticeType {
    //老师提醒定级测试
    levelTestTeacher,
    //学生提醒定级测试
    levelTestStudent
}
