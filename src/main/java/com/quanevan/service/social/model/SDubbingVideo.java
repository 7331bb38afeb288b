/*
 * Records a dubbing: the source video, the background audio and the resulting dubbed video, each
 * by id and URL. It also holds the owner, the review ids, the redo status, the task, book and
 * lesson ids and the channel, and has no behavior of its own.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SDubbingVideo {
    public String id;
    public String title;//视频名称
    public String date;
    public eContentType contentType;//视频的类型
    public eRedoStatus status;//视频是否可以重做
    public String snapshotUrl;
    public String videoUrl;//视频的url
    public String backgroundAudioUrl;//背景音乐的url
    public String videoId;//视频的id
    public String backgroundAudioId;
    public String userId;//用户的id
    public String audioReviewId;
    public String dubbingVidoeUrl;//配音视频url
    public String taskId;
    public String dubbingVideoId;//配音的视频的id
    public String textReviewId;
    public String bookId;
    public String lessonId;
    public eChannel channel;
}
