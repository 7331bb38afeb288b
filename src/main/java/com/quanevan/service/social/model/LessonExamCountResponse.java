/*
 * Exam count for a content id over the lesson range startLessonId to endLessonId, plus a total.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class LessonExamCountResponse extends BaseResponse {
    public String contentId;
    public int total;
    public int startLessonId;
    public int endLessonId;
    public int examCount;
}
