/*
 * Two lesson audio kinds; neither carries a code or extra behaviour.
 */
package com.quanevan.tyty.common.provider.table;

/**
 课程音频类型
 */
public enum eLessonAudioType {
    EduShow,
    EduStory;    // 故事

}
