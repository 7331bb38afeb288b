/*
 * Reply pairing an institution and lesson id with the lesson's exam URL.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class LessonQuestionResponse extends BaseResponse {
    public String instId;
    public String examUrl;
    public String lessonId;
}
