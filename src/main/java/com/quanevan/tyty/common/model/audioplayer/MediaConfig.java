package com.quanevan.tyty.common.model.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Points a screen's volume keys at the media stream. Without force, a stream the screen already
 * chose is kept.
 */
public class MediaConfig {
    public int streamType = AudioManager.STREAM_MUSIC;

    public void apply(Context context, boolean force) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (force || activity.getVolumeControlStream() == AudioManager.USE_DEFAULT_STREAM_TYPE) {
                activity.setVolumeControlStream(streamType);
            }
        }
    }
}
