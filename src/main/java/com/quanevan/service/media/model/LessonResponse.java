/*
 * Response holding an ArrayList of SLesson entries, null unless set.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class LessonResponse extends BaseResponse {
    public ArrayList<SLesson> lessons;
}
