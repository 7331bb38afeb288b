package com.sylanix.api;

import android.content.Context;

/**
 * The speech evaluation engine the host app sets up through ABCLibraryApi.setupSpeechEngine.
 */
public interface VoiceEvalEngine {

    interface OnVoiceEvalResultListener {
        void onVoiceEvalResult(String localPath, String result);
    }

    interface OnRecordListener {
        /** err is null on a normal stop. */
        void onRecordStop(Throwable err);
    }

    void newEngine(Context context);

    void setOnVoiceEvalStopListener(OnVoiceEvalResultListener listener);

    void setOnRecordStopListener(OnRecordListener listener);

    boolean isAvailable();

    boolean isRecording();

    boolean isNetworking();

    void startRecordEval(String content);

    void stopRecord();

    void cancelRecord();

    int leastRecordMillisecond();

    void deleteRecord();
}
