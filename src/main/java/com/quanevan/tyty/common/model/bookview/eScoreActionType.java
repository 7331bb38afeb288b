package com.quanevan.tyty.common.model.bookview;

/**
 * Constant names mix leading case, as ShareRecord beside shareExplainToStory. Name lookups by
 * valueOf are case-sensitive.
 */
public enum eScoreActionType {
    DoNothing,
    PlayLesson,
    PlayRecord,
    Record,
    GoNext,
    ShareRecord, //分享我的录音
    BackToBookView, //返回课程列表
    UploadRecord, //上传录音作业
    LoopPlay, //播放百分百完成的作业
    ShareDubbing, //分享配音作业
    ShareCustom, //分享自定义媒体，包括图片视频音频
    shareExplainToStory, //分享微课至故事秀
    shareExplainToclass, //分享微课至班级作业

    PlayAudio, //播放音频

    SharePunchCard, //分享至班级打卡
    ShareProduction, //分享成品
    ShareAiDialogue, //分享至班级

    shareMyMaterialToSchool, //分享我的资料到学校
    shareMyCourseToSchool, //分享我的课程到学校
    shareToMaterialArea, //分享区域为我的上传
}
