package com.quanevan.service.user.model;

// 口语评测记录日志
public class LogAssessArgu {
    // 评测类型(0普通评测|1音频评测)
    public eAssessType assessType;
    // 单词数
    public int count;
    // 教材
    public String lessonId;
}
