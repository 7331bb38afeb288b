package com.quanevan.service.social.model;

/**
 * 评分提醒类型
 */

public enum eScoreTipType {
    //用户内容点评提醒，学生提交了点评
    userContent,
    //上课讲解绘本评分提醒
    lecture
}
