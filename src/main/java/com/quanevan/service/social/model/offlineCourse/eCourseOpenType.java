package com.quanevan.service.social.model.offlineCourse;

// 课程打开类型
public enum eCourseOpenType {
    //photo 和 audio下配 图片&声音
    photosAndRadio,
    //pageAudio 下配 图片&声音
    photoAndPageAudio,
    /**
     * SourceHelper.equals compares these constants by identity.
     */
    video,//视频
    radio,//纯音频
    exam,//试卷

    wordPass,
    wordGame,

    ppt,
    whiteBoard
}
