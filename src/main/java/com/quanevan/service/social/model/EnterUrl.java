/*
 * Holds the web entry URLs for each practice mode, plus one that covers all exercises.
 */
package com.quanevan.service.social.model;

public class EnterUrl {
    public String webAllExercisesEnter;
    /**
     * 拍照批改
     */
    public String webPunchPracticeEnter;
    /**
     * 教室练习
     */
    public String webClassroomPracticeEnter;

    /**
     * 慧眼识阅
     */
    public String webAmendPracticeEnter;
}
