package com.quanevan.service.media.model;

/**
 * 媒体对象的类型
 */
public enum eMediaType {


    /**
     * 所有类型
     */
    all,

    /**
     * 人机对话-管理员帮助
     */
    help_admin,
    /**
     * 人机对话-老师帮助
     */
    help_teacher,
    /**
     * 人机对话-学员帮助
     */
    help_student,
    /**
     * 人机对话-班主任帮助
     */
    help_headTeacher,
    /**
     * 人机对话-教管帮助
     */
    help_groupEducator,
}
