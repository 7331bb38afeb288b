package com.quanevan.service.social.model.course;

/**
 * answer and custom carry similar comments. The constant name, not the comment, tells them apart.
 */
public enum eRecordType {
    record, //录音
    answer,//直播答案
    custom,//直播答案 图片
    dubbing,//配音题
    examinationPaper;//翻译
}
