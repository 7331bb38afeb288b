package com.quanevan.tyty.common.service;

import android.os.Binder;

import com.quanevan.tyty.common.model.audio.AudioPlayer;

/**
 * What a bound client gets from AudioService: the player.
 */
public class AudioBinder extends Binder {
    private final AudioPlayer player;

    public AudioBinder(AudioPlayer player) {
        this.player = player;
    }

    public AudioPlayer getPlayer() {
        return player;
    }
}
