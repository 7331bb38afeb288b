/*
 * Wraps the platform acoustic echo canceler for one audio session. start creates and enables at
 * most one canceler, and stop disables and releases it so that a later start can create another.
 */
package com.quanevan.tyty.common.model.recorder;

import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

public class EchoCanceler {
    private static final String TAG = EchoCanceler.class.getSimpleName();

    private AcousticEchoCanceler canceler;

    /**
     * Does nothing when the device has no echo canceler or one is already active. If creation
     * returns null, the field stays null and the next start tries again.
     */
    public void start(int sessionId) {
        if (AcousticEchoCanceler.isAvailable()) {
            if (canceler != null) {
                return;
            }

            canceler = AcousticEchoCanceler.create(sessionId);

            Log.d(TAG, "initAEC: ---->" + canceler + "\t" + sessionId);

            if (canceler == null) {
                Log.e(TAG, "initAEC: ----->AcousticEchoCanceler create fail.");
            } else {
                canceler.setEnabled(true);
            }

        }
    }

    /**
     * Returns false when nothing was active, so repeated calls are harmless. Clearing the field
     * after release lets start create a new canceler.
     */
    public boolean stop() {
        if (canceler == null) {
            return false;
        }

        canceler.setEnabled(false);
        canceler.release();
        canceler = null;

        return true;
    }
}
