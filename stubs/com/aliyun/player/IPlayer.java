// Stand-in of the Aliyun player SDK's player interface for this build: the calls, listeners and modes the app uses.
package com.aliyun.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {

    /**
     * Only SCALE_ASPECT_FIT exists here, while the Aliyun player also has aspect-fill and
     * stretch-to-fill modes.
     */
    enum ScaleMode { SCALE_ASPECT_FIT }

    /**
     * Only Accurate exists here, while the Aliyun player also has an inaccurate, keyframe-based
     * seek.
     */
    enum SeekMode { Accurate }

    enum MirrorMode { MIRROR_MODE_NONE, MIRROR_MODE_HORIZONTAL }

    /**
     * With no constants, no rotation can be passed, unlike the Aliyun player's 0, 90, 180 and 270
     * degree modes.
     */
    enum RotateMode { }

    enum PropertyKey { }

    interface OnPreparedListener { void onPrepared(); }

    interface OnRenderingStartListener { void onRenderingStart(); }

    interface OnStateChangedListener { void onStateChanged(int state); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnInfoListener { void onInfo(InfoBean infoBean); }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);

        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }

    /**
     * Empty here, unlike the Aliyun player, whose listener gets loading begin, progress and end
     * calls.
     */
    interface OnLoadingStatusListener { }

    interface OnTrackReadyListener { }

    interface OnVideoSizeChangedListener { }

    interface OnSeekCompleteListener { }

    interface OnSeiDataListener { }

    interface OnSubtitleDisplayListener { }

    interface OnSnapShotListener { }

    interface OnLogCallback { }

    void setDataSource(UrlSource source);

    void setDefaultBandWidth(int bandWidth);

    void selectTrack(int index);

    void selectTrack(int index, boolean accurate);

    TrackInfo currentTrack(int type);

    TrackInfo currentTrack(TrackInfo.Type type);

    long getDuration();

    MediaInfo getMediaInfo();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    void enableLog(boolean enable);

    void setCacheConfig(CacheConfig cacheConfig);

    void setTraceId(String traceId);

    void setVolume(float volume);

    float getVolume();

    void setMute(boolean mute);

    boolean isMute();

    void setLoop(boolean loop);

    boolean isLoop();

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    void setSpeed(float speed);

    float getSpeed();

    void setMirrorMode(MirrorMode mode);

    MirrorMode getMirrorMode();

    void setRotateMode(RotateMode mode);

    RotateMode getRotateMode();

    void setScaleMode(ScaleMode mode);

    ScaleMode getScaleMode();

    void snapshot();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void prepare();

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    void reset();

    void release();

    void redraw();

    void reload();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnTrackReadyListener(OnTrackReadyListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTrackChangedListener(OnTrackChangedListener listener);

    void setOnSeiDataListener(OnSeiDataListener listener);

    void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener);

    void setOnSnapShotListener(OnSnapShotListener listener);

    void setConfig(PlayerConfig config);

    PlayerConfig getConfig();

    void enableHardwareDecoder(boolean enable);

    String getPropertyString(PropertyKey key);

    void setLogCallback(LogLevel level, OnLogCallback callback);
}
