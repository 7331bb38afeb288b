// Stand-in of the iFlytek speech evaluator (com.iflytek.cloud) for this build: no engine, so a session ends with onError.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechEvaluator extends SpeechSession {

    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        return new SpeechEvaluator();
    }

    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        return startWithoutEngine(listener);
    }

    /** No session takes the audio. */
    public boolean writeAudio(byte[] buffer, int offset, int length) {
        return false;
    }

    public void stopEvaluating() {
    }
}
