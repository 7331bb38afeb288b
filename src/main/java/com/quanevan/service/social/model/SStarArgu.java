/*
 * Describes one star award for a piece of content: contentId and contentType name the item, and a
 * counter field says which kind of star is earned. Every static factory builds a fresh instance,
 * sets the id and type, and sets exactly one counter to 1. The exception is the three-argument
 * createDialogue, which puts the given count into chatRewordOrPunish. All other counters stay 0,
 * so a receiver can tell the star kind from the one field that was set.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SStarArgu {
    // 阅读星
    public int read;
    // 快乐听星
    public int listen;
    // 录音星
    public int record;
    // 配音星
    public int dubbing;
    // 群组作业总结星
    public int agc;
    // 阅读单词星
    public int wordRead;
    // 任务总结星
    public int ac;
    // 对话星
    public int chatProduction;
    // 点赞星
    public int chatRewordOrPunish;
    // 偿试星
    public int solvent;

    public String contentId;

    public eContentType contentType;

    // 该字段只在 contentId 为 lessonId时有效
    public boolean isTask;


    public static SStarArgu createNGbook(String ngbookId, eContentType eContentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = ngbookId;
        starArgu.contentType = eContentType;
        starArgu.wordRead = 1;
        return starArgu;
    }

    /**
     * isTask picks the counter: true gives ac = 1, false gives agc = 1. The flag is also stored,
     * so the receiver sees the same choice. createAttachAgc does exactly the same, with a lesson
     * id as contentId.
     */
    public static SStarArgu createPractice(String taskId, eContentType contentType, boolean isTask) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;

        if (isTask) {
            starArgu.ac = 1;
        } else {
            starArgu.agc = 1;
        }
        starArgu.isTask = isTask;

        return starArgu;
    }

    public static SStarArgu createAttachAgc(String lessonId, eContentType contentType, boolean isTask) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = lessonId;
        starArgu.contentType = contentType;
        if (isTask) {
            starArgu.ac = 1;
        } else {
            starArgu.agc = 1;
        }
        starArgu.isTask = isTask;
        return starArgu;
    }

    /**
     * Shorthand for the two-argument form with contentType fixed to Agc; both set agc = 1 and
     * leave isTask false.
     */
    public static SStarArgu createCustom(String taskId) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = eContentType.Agc;
        starArgu.agc = 1;
        return starArgu;
    }

    public static SStarArgu createCustom(String taskId, eContentType eContentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = eContentType;
        starArgu.agc = 1;
        return starArgu;
    }

    /**
     * contentType is always Solvent here, matching the solvent counter.
     */
    public static SStarArgu createSolvent(String taskId) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = eContentType.Solvent;
        starArgu.solvent = 1;
        return starArgu;
    }


    /**
     * Like createPractice with isTask true: ac = 1 and isTask set, with no agc branch.
     */
    public static SStarArgu createCustomTask(String taskId, eContentType contentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.ac = 1;
        starArgu.isTask = true;
        return starArgu;
    }

    public static SStarArgu createRead(String taskId, eContentType contentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.read = 1;
        return starArgu;
    }

    public static SStarArgu createListen(String taskId, eContentType contentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.listen = 1;
        return starArgu;
    }

    public static SStarArgu createRecord(String taskId, eContentType contentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.record = 1;
        return starArgu;
    }

    /**
     * Unlike read, listen and record, dubbing stars carry isTask, which the field comment limits
     * to lesson ids as contentId.
     */
    public static SStarArgu createDubbing(String lessonId, eContentType contentType, boolean isTask) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = lessonId;
        starArgu.contentType = contentType;
        starArgu.dubbing = 1;
        starArgu.isTask = isTask;
        return starArgu;
    }

    /**
     * The two createDialogue overloads fill different counters. This one sets chatProduction = 1.
     * The other puts a caller-given amount into chatRewordOrPunish: for example, 3 gives
     * chatRewordOrPunish = 3 with chatProduction left at 0.
     */
    public static SStarArgu createDialogue(String taskId, eContentType contentType) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.chatProduction = 1;
        return starArgu;
    }

    public static SStarArgu createDialogue(String taskId, eContentType contentType, int dialogueStar) {
        SStarArgu starArgu = new SStarArgu();
        starArgu.contentId = taskId;
        starArgu.contentType = contentType;
        starArgu.chatRewordOrPunish = dialogueStar;
        return starArgu;
    }
}
