/*
 * Per-user lecture result row with the SUser, review id and text, teacher score, flowers, ranking,
 * study minutes, answer counts and rates, start and end times, lecture type and speak count.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class LectureUserAchieve
{
    public String lectureTitle;
    public SUser user;
    public String reviewId;
    public String commentText;
    public int scoreTeacher;
    public int flower;
    public int ranking;
    public int studyMinute;
    public int rightAnswer;
    public int totalAnswer;
    public String startTime;
    public String endTime;
    public int answerRightRate;
    public eLectureType lectureType;
    public int speakCount;
    public int totalAnswerRightRate;

    public boolean isChecked = false;

}
