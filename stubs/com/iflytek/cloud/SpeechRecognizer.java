// Stand-in of the iFlytek speech recognizer (com.iflytek.cloud) for this build: no engine, so a session ends with onError.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer extends SpeechSession {

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public int startListening(RecognizerListener listener) {
        return startWithoutEngine(listener);
    }

    /** Returns the error code: no session takes the audio. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        return NO_ENGINE;
    }

    public void stopListening() {
    }
}
