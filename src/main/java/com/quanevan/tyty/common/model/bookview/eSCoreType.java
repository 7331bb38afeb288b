/*
 * Kinds of scored activity, from followRead and Record to AiDialogue; Practise is marked
 * deprecated.
 */
package com.quanevan.tyty.common.model.bookview;

public enum eSCoreType {
    followRead,
    Record,
    Play,
    PlayVideo,
    Dubbing,
    Listen,
    Custom,
    AgcShow,
    Solvent,
    @Deprecated
    Practise,
    attachedAgc,
    CustomTask,
    PlayAudio, //用于记录播放的次数
    AiDialogue, //ai导学的一课一练
}
