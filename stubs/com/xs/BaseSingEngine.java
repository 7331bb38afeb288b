// Stand-in of the SingSound evaluation engine's base class (com.xs) for this build: holds the listener the engine reports to.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface OnRealTimeResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onRealTimeEval(JSONObject result);

        void onEnd(int errorId, String errorInfo);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffers, int recordLength);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }

    protected OnRealTimeResultListener listener;

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }
}
