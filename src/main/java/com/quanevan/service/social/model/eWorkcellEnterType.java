package com.quanevan.service.social.model;

import java.io.Serializable;

/**
 * 打开方案的入口
 */
public enum eWorkcellEnterType implements Serializable{
    // 达标闯关
    webPunchPracticeEnter,
    // 课堂练习
    webClassroomPracticeEnter,
    //全部练习
    webAllExercisesEnter,
    //错题巩固
    webAmendPracticeEnter,
}
