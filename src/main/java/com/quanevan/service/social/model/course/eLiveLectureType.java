/*
 * Live lecture filter: teacher, patrol or all. SLecture.isPatrolTeacher tests for patrolLecture.
 */
package com.quanevan.service.social.model.course;

/**
 * 课程类型需求
 */
public enum eLiveLectureType {
    teacherLecture,
    patrolLecture,
    all
}
