package com.quanevan.service.social.model.course;

/**
 * top is SLecture's default layout, so it must stay a member.
 */
public enum eClassLayoutType {
    speaker,// 演讲者模式
    around,// 周围模式
    list,   // 画廊模式
    top,
    video;
}
