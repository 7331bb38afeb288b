/*
 * Holds one submitted answer to a task, with its score, ids and recorded media, and three factory
 * methods build it as a finished answer. Equality compares all fourteen fields, strings by value
 * and enums by identity. hashCode folds the same fields in a fixed order, so equal answers also
 * hash alike. The fields are public and mutable, so changing one while the answer sits in a hash
 * set or map changes its hash.
 */
package com.quanevan.service.media.model;

import android.os.Build;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class SElmAnswer implements Serializable {

    public String score;// 分数
    public String answerId;// 答案id
    public String taskId;// 任务id
    public eTaskStatus taskStatus;// 状态
    public eAnswerType answerType;// 作业类型
    public String lessonId;// 练习id

    public String content;// 跟读任务Json
    public String recordUrl;// 跟读、配音录音地址

    public String configs;

    //ugc回答
    public String contentId;
    public eContentType contentType;
    public long contentTimestamp;
    public String textReviewId;
    public String audioReviewId;

    /**
     * Builds a bare done marker of the status type with only taskId set. Every other field stays
     * null or zero, so two such markers are equal only when their task ids match.
     */
    public static SElmAnswer createSimpleDone(String taskId) {
        SElmAnswer answer = new SElmAnswer();
        answer.answerType = eAnswerType.status;
        answer.taskStatus = eTaskStatus.done;
        answer.taskId = taskId;
        return answer;
    }

    /**
     * Like createSimpleDone, but marks the answer as custom, links it to the given content and
     * always uses the CustomAnswer content type.
     */
    public static SElmAnswer createCustomTaskDone(String taskId, String contentId) {
        SElmAnswer answer = new SElmAnswer();
        answer.answerType = eAnswerType.custom;
        answer.taskStatus = eTaskStatus.done;
        answer.taskId = taskId;
        answer.contentId = contentId;
        answer.contentType = eContentType.CustomAnswer;
        return answer;
    }

    /**
     * The caller picks both the content type and the answer type; the status is always done.
     */
    public static SElmAnswer createUGCTaskDone(eContentType contentType,eAnswerType answerType,String taskId, String contentId) {
        SElmAnswer answer = new SElmAnswer();
        answer.answerType = answerType;
        answer.taskStatus = eTaskStatus.done;
        answer.taskId = taskId;
        answer.contentId = contentId;
        answer.contentType = contentType;
        return answer;
    }

    /**
     * A null id and the literal "0" both count as having no linked media.
     */
    public boolean isMediaValid() {
        return contentId != null && !contentId.equals("0");
    }

    @Override
    public boolean equals(Object b) {
        if (this == b)
            return true;
        else if (!(b instanceof SElmAnswer))
            return false;
        else
        {
            SElmAnswer another = (SElmAnswer) b;
            boolean equal;
            // Objects.equals exists only from API 19 (KITKAT), so older devices use equalsString
            // instead. Both branches compare the same fields in the same way, with null equal only
            // to null.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                equal = contentTimestamp == another.contentTimestamp &&
                        Objects.equals(score, another.score) &&
                        Objects.equals(answerId, another.answerId) &&
                        Objects.equals(taskId, another.taskId) &&
                        taskStatus == another.taskStatus &&
                        answerType == another.answerType &&
                        Objects.equals(lessonId, another.lessonId) &&
                        Objects.equals(content, another.content) &&
                        Objects.equals(recordUrl, another.recordUrl) &&
                        Objects.equals(configs, another.configs) &&
                        Objects.equals(contentId, another.contentId) &&
                        contentType == another.contentType &&
                        Objects.equals(textReviewId, another.textReviewId) &&
                        Objects.equals(audioReviewId, another.audioReviewId);
            }
            else
            {
                equal = contentTimestamp == another.contentTimestamp &&
                        equalsString(score, another.score) &&
                        equalsString(answerId, another.answerId) &&
                        equalsString(taskId, another.taskId) &&
                        taskStatus == another.taskStatus &&
                        answerType == another.answerType &&
                        equalsString(lessonId, another.lessonId) &&
                        equalsString(content, another.content) &&
                        equalsString(recordUrl, another.recordUrl) &&
                        equalsString(configs, another.configs) &&
                        equalsString(contentId, another.contentId) &&
                        contentType == another.contentType &&
                        equalsString(textReviewId, another.textReviewId) &&
                        equalsString(audioReviewId, another.audioReviewId);
            }
            return equal;
        }
    }

    /**
     * A null-safe string compare that matches Objects.equals: two nulls are equal, a null and a
     * non-null are not, and otherwise String.equals decides.
     */
    private boolean equalsString(String first, String second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null){
            return false;
        }
        return first.equals(second);
    }

    /**
     * Uses the same fields as equals, with contentTimestamp boxed to a Long before it is hashed.
     */
    @Override
    public int hashCode() {
        return hashCode(score, answerId, taskId, taskStatus, answerType, lessonId, content, recordUrl,
                configs, contentId, contentType,contentTimestamp, textReviewId, audioReviewId);
    }

    /**
     * Collects the fields into a list in a fixed order. The order matters, because swapping two
     * entries changes the result.
     */
    private int hashCode(String score, String answerId, String taskId, eTaskStatus taskStatus,
                         eAnswerType answerType, String lessonId, String content, String recordUrl, String configs,
                         String contentId, eContentType contentType, long timestamp, String textReviewId, String audioReviewId) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(score);
        list.add(answerId);
        list.add(taskId);
        list.add(taskStatus);
        list.add(answerType);
        list.add(lessonId);
        list.add(content);
        list.add(recordUrl);
        list.add(configs);
        list.add(contentId);
        list.add(contentType);
        list.add(timestamp);
        list.add(textReviewId);
        list.add(audioReviewId);
        return hashCode(list.toArray());
    }

    /**
     * Uses the same formula as java.util.Arrays.hashCode and returns 0 for a null array. It starts
     * at 1, then for each element multiplies by 31 and adds the element's hash, with a null
     * element adding 0. For two elements with hashes 2 and 5, the result is (31*1+2)*31+5 = 1028.
     */
    public int hashCode(Object[] a) {
        if (a == null)
            return 0;

        int result = 1;

        for (Object element : a) {
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }

        return result;
    }
}
