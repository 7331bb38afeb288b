/*
 * Lists the kinds of audio a PhotoShow plays, including replay and follow-read kinds.
 */
package com.quanevan.tyty.common.model.photoshow;

/**
 * PhotoShow 播放音频的类型
 */
public enum ePhotoShowAudioType {
    original,
    record,
    courseware,
    pagerecord,
    replay_original,
    replay_record,
    replay_courseware,
    followRead,
    followReadRecord
}
