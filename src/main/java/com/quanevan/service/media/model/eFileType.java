/*
 * File type tags for media, covering video formats, lesson assets, page content and review audio.
 */
package com.quanevan.service.media.model;

public enum eFileType {

    H264, H265, Gif,Auto, EduBook,
    EduStoryAudio, EduStoryZip, EduStoryConfig,
    EduLessonAudio, EduLessonVideo, EduLessonPhoto, EduLessonConfig,other,
    EduText,
    MdseCover,
    PagePhoto, // 图片
    PageText, // 文本内容
    PageAudio, // 音频录音
    PageVideo,
    PagePhotoMix, // 图片混合
    PagePhotoDraw, // 图片画笔
    ReviewAudio, // 点评音频录音
    WritingText // 写字测试的文字
}
