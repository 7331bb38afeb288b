/*
 * Response giving the available and total lesson counts as whole numbers.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class SurplusCourseLessonResponse  extends BaseResponse {
    public int available;
    public int total;
}
