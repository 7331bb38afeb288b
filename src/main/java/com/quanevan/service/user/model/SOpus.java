/*
 * Holds one user work record as a flat data object and turns it into the lighter SSimpleLesson and
 * Paper models by copying the matching fields. The id, title and contentType fields it copies are
 * inherited from SBaseContent. Its predicates classify the record from enum fields and review ids.
 * isOverdue compares taskEndDate with the current day, with both dates read through the same
 * yyyy-MM-dd pattern that getToday produces.
 */
package com.quanevan.service.user.model;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eRedoStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SOpus extends SBaseContent{
    public String lessonId;//课程id

    public String sourceContentId;
    public eContentType sourceContentType;
    public int thumb;
    public int flower;
    public long userId;

    public eRedoStatus redoStatus;//homework状态（redo/reedit）
    public boolean onlyVideo;
    public eRecordType recordType;//group/record
    public String workcellTitle;//专题
    public eTaskStatus taskStatus;


    public int[] contentIndexs;//正确题index集合
    public String date;
    public boolean hasAudio;//Opus音频
    public boolean hasVideo;//Opus视频
    public boolean hasPhoto;//Opus图片
    public boolean hasText;//Opus文字

    //点评内容标识：reviewId（文字 语音）、textReviewId（文字）、audioReviewId（语音）
    public String taskEndDate;//work的taskEndDate
    public String snapshotUrl;//缩略图
    public String reviewId;
    public String textReviewId;
    public String audioReviewId;
    public String reasonText;//退回text
    public String reasonAudio;//退回audio
    public List<String> shareTypes;
    public String createdDate;

    //获取轻量级讲义对象 SSimpleLesson
    public SSimpleLesson toAgcSimpleLesson(){
        // Only the lesson id, content type, title, snapshot and the audio, video and photo flags
        // are carried over; hasText is not copied, and mediaId receives this record's own id.
        SSimpleLesson iint = new SSimpleLesson();
        iint.lessonId = lessonId;
        iint.setContentType(contentType);
        iint.title = title;
        iint.snapshotUrl = snapshotUrl;
        iint.mediaId = id;

        iint.hasAudio = hasAudio;
        iint.hasVideo = hasVideo;
        iint.hasPhoto = hasPhoto;
        return iint;
    }

    //创建来自当前opus的paper
    //这里paper的ID填了当前的opus的ID
    public Paper toPaper() {
        Paper _paper = new Paper();
        _paper.contentId = this.id;
        _paper.title = this.title;
        _paper.contentType = this.contentType;
        _paper.snapshotUrl = this.snapshotUrl;
        _paper.date = this.date;
        _paper.hasAudio = this.hasAudio;
        _paper.hasPhoto = this.hasPhoto;
        _paper.hasText = this.hasText;
        _paper.hasVideo = this.hasVideo;
        _paper.recordType = this.recordType;
        _paper.redoStatus = this.redoStatus;
        // The paper's user is a new SUser with only userId set: userId 42 becomes the string "42",
        // and an unset userId becomes "0".
        _paper.user = new SUser();
        _paper.user.userId = String.valueOf(this.userId);
        return _paper;
    }

    public boolean isRedo() {
        return redoStatus != null && redoStatus==eRedoStatus.redo;
    }

    public boolean hasReview(){
        // True when at least one of the three review ids passes ErrorToaster.isValidId; checking
        // stops at the first valid one.
        return ErrorToaster.isValidId(reviewId)// 点评
                || ErrorToaster.isValidId(textReviewId)// 文字
                || ErrorToaster.isValidId(audioReviewId); // 语音
    }

    public boolean isHomework(){
        // Because && binds tighter than ||, this is true when recordType is answer, or separately
        // when contentType is CustomAnswer.
        return recordType != null && recordType==eRecordType.answer
                || (contentType != null && contentType==eContentType.CustomAnswer);
    }

    // 判断是否过期；
    public boolean isOverdue() throws NullPointerException {
        String endDate = taskEndDate;

        // A null or empty taskEndDate means there is no deadline, so the method falls through to
        // false.
        if (!TextUtils.isEmpty(endDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(endDate);
                // Both sides are day-only dates, so an end date equal to today is not overdue;
                // only one strictly before today is.
                return date.before(format.parse(getToday()));
            } catch (ParseException e) {
                // An unparseable taskEndDate is logged and treated as not overdue.
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    public String date2String(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    public boolean isCoursewareGroup() {
        return contentType == eContentType.CoursewareGroup;
    }

    public boolean isFolder() {
        return contentType == eContentType.Folder;
    }

}
