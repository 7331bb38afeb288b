// Stand-in for NIM RTS's session manager: there is no RTS service here, so creating or joining a session fails through its callback (later, on the main thread), no data is sent and no channel event comes.
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

public class RTSManager2 {
    private static final RTSManager2 INSTANCE = new RTSManager2();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static RTSManager2 getInstance() {
        return INSTANCE;
    }

    public void createSession(String sessionId, String extra, RTSCallback<Void> callback) {
        fail(callback);
    }

    public void joinSession(String sessionId, boolean recordEnabled, RTSCallback<RTSData> callback) {
        fail(callback);
    }

    /** Nothing was joined, so leaving always succeeds. */
    public void leaveSession(String sessionId, final RTSCallback<Void> callback) {
        if (callback != null) {
            main.post(() -> callback.onSuccess(null));
        }
    }

    /** No channel: nothing is sent. */
    public boolean sendData(RTSTunData data) {
        return false;
    }

    /** No channel ever connects, so the observer is never called. */
    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
    }

    /** No data ever arrives, so the observer is never called. */
    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
    }

    private void fail(final RTSCallback<?> callback) {
        if (callback != null) {
            main.post(() -> callback.onFailed(ResponseCode.RES_ECONNECTION));
        }
    }
}
