/*
 * Lists the playback events AudioPlayView reports to listeners through onPlayAction.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public enum ePlayAudioActionType{
        pause,
        stop,
        onPauseByOtherPlayer,
        onFinishPlayItem
    }
