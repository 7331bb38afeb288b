// Stand-in of the TRTC SDK's background-music player (com.tencent.liteav.audio) for this build: no RTC audio engine here, so a started track reports failure (-1) to its observer.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        observers.put(id, observer);
    }

    /** Reports the failed start after the caller has set its observer, as the SDK calls back later. */
    public boolean startPlayMusic(final AudioMusicParam param) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TXMusicPlayObserver observer = observers.get(param.id);
                if (observer != null) {
                    observer.onStart(param.id, -1);
                }
            }
        });
        return false;
    }

    /** Nothing plays, so there is nothing to stop, pause, resume or seek. */
    public void stopPlayMusic(int id) {
    }

    public void pausePlayMusic(int id) {
    }

    public void resumePlayMusic(int id) {
    }

    public void seekMusicToPosInMS(int id, int pts) {
    }
}
