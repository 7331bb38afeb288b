/*
 * Plays one of three fixed one-shot vibration patterns on the system vibrator, once init has
 * fetched it.
 */
package com.sylanix.lib_common.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations as feedback: 1 a warning (e.g. a recording too short), 2 a right answer,
 * 3 a wrong answer.
 */
public class VibrateManager {
    private static final VibrateManager instance = new VibrateManager();
    /**
     * Each row is an off/on timing list in milliseconds that starts with no delay. Type 1 is one
     * 60 ms pulse, and type 3 is two 60 ms pulses 80 ms apart.
     */
    private static final long[][] PATTERNS = {
            {0, 60},
            {0, 40},
            {0, 60, 80, 60},
    };

    private Vibrator vibrator;

    public static VibrateManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(int type) {
        // Nothing plays before init, after release, on a device without a vibrator, or for a type
        // outside 1 to 3.
        if (vibrator == null || !vibrator.hasVibrator() || type < 1 || type > PATTERNS.length) {
            return;
        }
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(PATTERNS[type - 1], -1);
    }

    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
