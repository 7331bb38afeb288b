// Stand-in of the SingSound speech evaluation engine (com.xs) for this build: there is no engine here, so creating or starting one reports an error through onEnd.
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    static final int NO_ENGINE = -1;
    static final String NO_ENGINE_INFO = "no speech evaluation engine in this build";

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public JSONObject buildStartJson(String sessionId, JSONObject request) throws JSONException {
        return new JSONObject().put("sessionId", sessionId).put("request", request);
    }

    /** Configuration has no engine to go to here: these setters keep nothing. */
    public void setNewCfg(JSONObject cfg) {
    }

    public void setStartCfg(JSONObject cfg) {
    }

    public void setWavPath(String path) {
    }

    public void setServerType(CoreProvideTypeEnum type) {
    }

    public void setNativeZip(String name) {
    }

    public void setOpenWriteLog(boolean open) {
    }

    public void setLogEnable(long enabled) {
    }

    public void setLogLevel(long level) {
    }

    public void setOpenVad(boolean open, String model) {
    }

    public void setFrontVadTime(long time) {
    }

    public void setBackVadTime(long time) {
    }

    public void enableRealTimeMode() {
    }

    public void newEngine() {
        reportNoEngine();
    }

    /** Reports the missing engine, then throws so the caller doesn't count a recording as started. */
    public void start() {
        reportNoEngine();
        throw new IllegalStateException(NO_ENGINE_INFO);
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void deleteSafe() {
        listener = null;
    }

    private void reportNoEngine() {
        if (listener != null) {
            listener.onEnd(NO_ENGINE, NO_ENGINE_INFO);
        }
    }
}
