package com.quanevan.tyty.common.provider.table;

/**
 听课的播放列表元素类型
 */

public enum ePlayListAudioType {
    /**
     * By declaration order, lesson has ordinal 0 and agc has ordinal 3.
     */
    lesson,         // 普通课程
    show,
    story,          // 绘本
    agc;            // AGC的音频和视频
}
