package com.quanevan.tyty.common.model.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Whether the device can record a book page by page: page recording takes raw sound through
 * AudioRecord, which a device without such input can't give.
 */
public class PageRecordChecker {

    public boolean isSupported() {
        return AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0;
    }
}
