/*
 * Response holding an ArrayList of RelatedLesson, null unless set.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class RelatedLessonResponse extends BaseResponse {

    public ArrayList<RelatedLesson> lessons;

}
