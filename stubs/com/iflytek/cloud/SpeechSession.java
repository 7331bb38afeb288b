// Stand-in base of the iFlytek recognizer and evaluator (com.iflytek.cloud) for this build: keeps the session parameters; there is no speech engine here, so every session ends with onError.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechSession {

    static final int NO_ENGINE = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int session;

    /** A null value removes the key; the key "params" with null clears them all. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return parameters.get(key);
    }

    /** Starts a session that reports the missing engine later on the main thread, as the SDK calls back; cancel() drops it. */
    synchronized int startWithoutEngine(final SpeechListener<?> listener) {
        final int id = ++session;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isSession(id)) {
                    listener.onError(new SpeechError(NO_ENGINE, "no speech engine in this build"));
                }
            }
        });
        return NO_ENGINE;
    }

    private synchronized boolean isSession(int id) {
        return id == session;
    }

    public synchronized void cancel() {
        session++;
    }
}
