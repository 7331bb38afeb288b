/*
 * Serializable exam result for one student, holding ids, exam codes, answer counts, score, review
 * ids, content type, channel, lesson id and title, and time and URL fields. hasReview reports
 * whether either review id passes the validity check.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eChannel;

import java.io.Serializable;

public class SExamResults implements Serializable {

	public String id;
	public String title;		// 考核标题.
	public String bookId;		// 视频/绘本Id.
	public String examCode;		// 考试码.
	public String userId;		// 学生Id.
	public String taskId;		// 任务Id.
	public String examResultCode;	// 考核结果码
	public int rightAnswerCounts; // 答对的题数
	public int questionCounts; // 题目总数
	public int score;	// 分数
	public String audioReviewId;	// 语音点评ID
	public String textReviewId;		// 文本点评ID
	public eContentType contentType;	// 内容类型
	public String lessonId;		// 课程内容ID
	public String lessonTitle;	// 课程内容title
	public eChannel channel;
	public String snapshotUrl;
	public String date;
	public String startTime;
	public String endTime;
	public String examUrl;

	/**
	 * Checks textReviewId first and audioReviewId only if that check fails, using
	 * ErrorToaster.isValidId for both.
	 */
	public boolean hasReview() {
		return ErrorToaster.isValidId(textReviewId) || ErrorToaster.isValidId(audioReviewId);
	}
}
