// Stand-in of the Aliyun player factory for this build: there is no player engine here, so preparing a source ends in an error.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

public class AliPlayerFactory {

    /**
     * Each call gives a new player that can decode nothing, unlike the Aliyun factory, whose
     * player loads, plays and draws the source it is given.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new EnginelessPlayer();
    }

    /**
     * Keeps its settings and reports the state changes it makes (1 = source set, 7 = error). prepare() reports the
     * error on the main thread; nothing is ever prepared, played or drawn, so no other event comes.
     */
    private static class EnginelessPlayer implements AliPlayer {

        private final Handler main = new Handler(Looper.getMainLooper());
        private OnStateChangedListener stateListener;
        private OnErrorListener errorListener;
        private Object source;
        private float volume = 1f, speed = 1f;
        private boolean mute, loop, autoPlay;
        private MirrorMode mirrorMode;
        private RotateMode rotateMode;
        private ScaleMode scaleMode;
        private PlayerConfig config = new PlayerConfig();

        private void setSource(Object source) {
            this.source = source;
            if (stateListener != null) stateListener.onStateChanged(1);
        }

        @Override public void setDataSource(UrlSource source) { setSource(source); }
        @Override public void setDataSource(VidSts source) { setSource(source); }
        @Override public void setDataSource(VidAuth source) { setSource(source); }
        @Override public void setDataSource(VidMps source) { setSource(source); }

        @Override
        public void prepare() {
            if (source == null) return;
            main.post(() -> {
                if (stateListener != null) stateListener.onStateChanged(7);
                if (errorListener != null) errorListener.onError(new ErrorInfo(ErrorCode.NO_PLAYER_ENGINE, "no video player engine"));
            });
        }

        @Override public void setOnStateChangedListener(OnStateChangedListener listener) { stateListener = listener; }
        @Override public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
        /**
         * Volume, mute, loop, autoplay and speed are only stored and read back here, so they
         * change no playback, unlike in the Aliyun player.
         */
        @Override public void setVolume(float volume) { this.volume = volume; }
        @Override public float getVolume() { return volume; }
        @Override public void setMute(boolean mute) { this.mute = mute; }
        @Override public boolean isMute() { return mute; }
        @Override public void setLoop(boolean loop) { this.loop = loop; }
        @Override public boolean isLoop() { return loop; }
        @Override public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
        @Override public boolean isAutoPlay() { return autoPlay; }
        @Override public void setSpeed(float speed) { this.speed = speed; }
        @Override public float getSpeed() { return speed; }
        @Override public void setMirrorMode(MirrorMode mode) { mirrorMode = mode; }
        @Override public MirrorMode getMirrorMode() { return mirrorMode; }
        @Override public void setRotateMode(RotateMode mode) { rotateMode = mode; }
        @Override public RotateMode getRotateMode() { return rotateMode; }
        @Override public void setScaleMode(ScaleMode mode) { scaleMode = mode; }
        @Override public ScaleMode getScaleMode() { return scaleMode; }
        @Override public void setConfig(PlayerConfig config) { this.config = config; }
        @Override public PlayerConfig getConfig() { return config; }

        // Nothing is loaded, so there is no media, track, size, cache file or property to give.
        @Override public long getDuration() { return 0; }
        @Override public MediaInfo getMediaInfo() { return null; }
        @Override public TrackInfo currentTrack(int type) { return null; }
        @Override public TrackInfo currentTrack(TrackInfo.Type type) { return null; }
        @Override public int getVideoWidth() { return 0; }
        @Override public int getVideoHeight() { return 0; }
        @Override public int getVideoRotation() { return 0; }
        @Override public String getCacheFilePath(String vid) { return null; }
        @Override public String getCacheFilePath(String vid, String uid, String userData, int quality) { return null; }
        @Override public String getPropertyString(PropertyKey key) { return null; }

        // Playback, drawing and the other events need the engine: these do nothing.
        @Override public void start() { }
        @Override public void pause() { }
        @Override public void stop() { }
        @Override public void seekTo(long position) { }
        @Override public void seekTo(long position, SeekMode mode) { }
        /**
         * Reset and release keep the source and the settings here, so a later prepare() reports
         * the error again, whereas the Aliyun player drops its source on reset and can't be used
         * after release.
         */
        @Override public void reset() { }
        @Override public void release() { }
        @Override public void redraw() { }
        @Override public void reload() { }
        @Override public void snapshot() { }
        @Override public void selectTrack(int index) { }
        @Override public void selectTrack(int index, boolean accurate) { }
        @Override public void setDefaultBandWidth(int bandWidth) { }
        @Override public void setSurface(Surface surface) { }
        @Override public void setDisplay(SurfaceHolder holder) { }
        @Override public void enableLog(boolean enable) { }
        @Override public void enableHardwareDecoder(boolean enable) { }
        @Override public void setCacheConfig(CacheConfig cacheConfig) { }
        @Override public void setTraceId(String traceId) { }
        @Override public void setLogCallback(LogLevel level, OnLogCallback callback) { }
        @Override public void setOnPreparedListener(OnPreparedListener listener) { }
        @Override public void setOnRenderingStartListener(OnRenderingStartListener listener) { }
        @Override public void setOnCompletionListener(OnCompletionListener listener) { }
        @Override public void setOnLoadingStatusListener(OnLoadingStatusListener listener) { }
        @Override public void setOnTrackReadyListener(OnTrackReadyListener listener) { }
        @Override public void setOnInfoListener(OnInfoListener listener) { }
        @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { }
        @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { }
        @Override public void setOnTrackChangedListener(OnTrackChangedListener listener) { }
        @Override public void setOnSeiDataListener(OnSeiDataListener listener) { }
        @Override public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) { }
        @Override public void setOnSnapShotListener(OnSnapShotListener listener) { }
    }
}
