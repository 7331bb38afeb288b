// Stand-in of the callbacks the iFlytek recognizer and evaluator share (com.iflytek.cloud) for this build; R is the result type.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener<R> {
    void onResult(R result, boolean isLast);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle data);
}
