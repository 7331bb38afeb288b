package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

/**
 * A response that adds only a list of simple lessons to the base response fields.
 */
public class SimpleLessonResponse extends BaseResponse {
    // 媒体文件的课程列表
    public ArrayList<SSimpleLesson> simpleLessons;
}
