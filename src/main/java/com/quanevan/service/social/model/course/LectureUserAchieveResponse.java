/*
 * Response listing LectureUserAchieve rows with an int total and an overall totalAnswerRightRate.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class LectureUserAchieveResponse extends BaseResponse
{
    public List<LectureUserAchieve> lectureUserAchieves;
    public int total;
    public int totalAnswerRightRate;
}
