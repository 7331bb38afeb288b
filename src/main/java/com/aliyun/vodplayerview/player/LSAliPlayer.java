/*
 * Wraps an AliPlayer, forwards most IPlayer calls to it, and keeps its own copies of playback
 * position, buffered position, selected definition and player state. The constructor registers
 * inner info, track-changed and state-changed listeners that fill those copies. The three matching
 * setters wrap a caller's listener so the inner one runs first and the copies keep updating. The
 * added helpers read the copies (position, quality, buffer percentage, isPlaying, player state),
 * replay by preparing again and notifying a replay listener, and set an activity's window
 * brightness.
 */
package com.aliyun.vodplayerview.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.LogLevel;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public class LSAliPlayer implements AliPlayer {

    /**
     * The wrapped player, assigned once in the constructor; every delegating method calls through
     * it.
     */
    private AliPlayer lsAliPlayer;
    /**
     * Starts as idle and changes only through the inner state listener, so isPlaying() returns
     * false until the player reports the started state.
     */
    private PlayerState mPlayerState = PlayerState.idle;
    /**
     * Both stay 0 until the first matching info event arrives, then hold that event's raw extra
     * value until the next one.
     */
    private long mCurrentPosition, mCurrentBufferPercentage;


    /**
     * 切换清晰度的时候保存当前是哪个清晰度
     */
    private String vodDefinition;

    /**
     * Kept in fields so the listener setters below can call them before the caller's listener;
     * without this, setting a caller listener would stop the cached fields from updating.
     */
    private IPlayer.OnInfoListener mInnerInfoListener;
    private IPlayer.OnTrackChangedListener mInnerTrackChangedListener;
    private IPlayer.OnStateChangedListener mInnerStateChangedListener;



    /**
     * The view may be null, in which case the AutoPlayStart event updates nothing on screen.
     * Aspect-fit scaling is set here as the default, and callers can change it later through
     * setScaleMode.
     */
    public LSAliPlayer(AliPlayer aliPlayer, AliyunVodPlayerView aliyunVodPlayerView) {

        this.lsAliPlayer = aliPlayer;
        aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

        // These three listeners are the only source for the cached fields. The setters further
        // down call them before a caller's listener of the same kind.
        aliPlayer.setOnInfoListener(mInnerInfoListener = new IPlayer.OnInfoListener() {

            @Override
            public void onInfo(InfoBean infoBean) {

                // Each position event overwrites the cached value, so getCurrentPosition returns
                // the latest reported position rather than asking the player.
                if(infoBean.getCode() == InfoCode.CurrentPosition){
                    mCurrentPosition = infoBean.getExtraValue();
                }
                if(infoBean.getCode() == InfoCode.BufferedPosition){
                    mCurrentBufferPercentage = infoBean.getExtraValue();
                }
                // The null check comes first, so a player built without a view still tracks
                // position and buffer.
                if(aliyunVodPlayerView != null && infoBean.getCode() ==InfoCode.AutoPlayStart){
                    //自动播放开始，更新为播放状态
                    aliyunVodPlayerView.updateViewState(ControlView.PlayState.Playing);
                }
            }

        });

        aliPlayer.setOnTrackChangedListener(mInnerTrackChangedListener = new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {

                // Only a successful switch updates the cached definition, so getCurrentQuality
                // returns null until the first successful track change.
                vodDefinition = trackInfo.getVodDefinition();

            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });

        aliPlayer.setOnStateChangedListener(mInnerStateChangedListener = new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {

                // Codes outside -1..7 map to the error state, so an unexpected code makes
                // isPlaying() false.
                mPlayerState = PlayerState.valueof(i);


            }
        });
    }

    @Override
    public void setDefaultBandWidth(int i) {

    }

    @Override
    public void setDataSource(UrlSource mediaInfo) {
        lsAliPlayer.setDataSource(mediaInfo);
    }

    @Override
    public void setDataSource(VidSts sts) {
        lsAliPlayer.setDataSource(sts);
    }

    @Override
    public void setDataSource(VidAuth vidAuth) {
        lsAliPlayer.setDataSource(vidAuth);
    }

    @Override
    public void setDataSource(VidMps vidMps) {
        lsAliPlayer.setDataSource(vidMps);
    }

    @Override
    public void selectTrack(int i) {
        lsAliPlayer.selectTrack(i);
    }

    @Override
    public void selectTrack(int i, boolean b) {
        lsAliPlayer.selectTrack(i, b);
    }

    @Override
    public TrackInfo currentTrack(int i) {
        return lsAliPlayer.currentTrack(i);
    }

    @Override
    public TrackInfo currentTrack(TrackInfo.Type type) {
        return lsAliPlayer.currentTrack(type);
    }

    @Override
    public long getDuration() {
        return lsAliPlayer.getDuration();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return lsAliPlayer.getMediaInfo();
    }

    @Override
    public int getVideoWidth() {
        return lsAliPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return lsAliPlayer.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return lsAliPlayer.getVideoRotation();
    }

    @Override
    public void enableLog(boolean b) {
        lsAliPlayer.enableLog(b);
    }

    @Override
    public void setCacheConfig(CacheConfig cacheConfig) {
        lsAliPlayer.setCacheConfig(cacheConfig);
    }

    @Override
    public void setTraceId(String s) {
        lsAliPlayer.setTraceId(s);
    }

    @Override
    public void setVolume(float v) {
        lsAliPlayer.setVolume(v);
    }

    @Override
    public float getVolume() {
        return lsAliPlayer.getVolume();
    }

    @Override
    public void setMute(boolean b) {
        lsAliPlayer.setMute(b);
    }

    @Override
    public boolean isMute() {
        return lsAliPlayer.isMute();
    }

    @Override
    public void setLoop(boolean b) {
        lsAliPlayer.setLoop(b);
    }

    @Override
    public boolean isLoop() {
        return lsAliPlayer.isLoop();
    }

    @Override
    public void setAutoPlay(boolean b) {
        lsAliPlayer.setAutoPlay(b);
    }

    @Override
    public boolean isAutoPlay() {
        return lsAliPlayer.isAutoPlay();
    }

    @Override
    public void setSpeed(float v) {
        lsAliPlayer.setSpeed(v);
    }

    @Override
    public float getSpeed() {
        return lsAliPlayer.getSpeed();
    }

    @Override
    public void setMirrorMode(IPlayer.MirrorMode mirrorMode) {
        lsAliPlayer.setMirrorMode(mirrorMode);
    }

    @Override
    public IPlayer.MirrorMode getMirrorMode() {
        return lsAliPlayer.getMirrorMode();
    }

    @Override
    public void setRotateMode(IPlayer.RotateMode rotateMode) {
        lsAliPlayer.setRotateMode(rotateMode);
    }

    @Override
    public IPlayer.RotateMode getRotateMode() {
        return lsAliPlayer.getRotateMode();
    }

    @Override
    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        lsAliPlayer.setScaleMode(scaleMode);
    }

    @Override
    public IPlayer.ScaleMode getScaleMode() {
        return lsAliPlayer.getScaleMode();
    }

    @Override
    public void snapshot() {
        lsAliPlayer.snapshot();
    }

    @Override
    public void setSurface(Surface surface) {
        lsAliPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        lsAliPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void prepare() {
        lsAliPlayer.prepare();
    }

    @Override
    public void start() {
        lsAliPlayer.start();
    }

    @Override
    public void pause() {
        lsAliPlayer.pause();
    }

    @Override
    public void stop() {
        lsAliPlayer.stop();
    }

    /**
     * The one-argument seek always passes Accurate mode instead of letting the wrapped player pick
     * its own default mode.
     */
    @Override
    public void seekTo(long l) {
        lsAliPlayer.seekTo(l,IPlayer.SeekMode.Accurate);
    }

    @Override
    public void seekTo(long l, IPlayer.SeekMode seekMode) {
        lsAliPlayer.seekTo(l, seekMode);
    }

    @Override
    public void reset() {
        lsAliPlayer.reset();
    }

    @Override
    public void release() {
        lsAliPlayer.release();
    }

    @Override
    public void redraw() {
        lsAliPlayer.redraw();
    }

    @Override
    public void setOnPreparedListener(IPlayer.OnPreparedListener onPreparedListener) {
    lsAliPlayer.setOnPreparedListener(onPreparedListener);
    }

    @Override
    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener onRenderingStartListener) {
        lsAliPlayer.setOnRenderingStartListener(onRenderingStartListener);
    }

    @Override
    public void setOnStateChangedListener(IPlayer.OnStateChangedListener onStateChangedListener) {
        // This registration takes the place of the constructor's inner listener on the wrapped
        // player. The wrapper calls the inner listener first, so mPlayerState is already updated
        // when the caller's listener runs, and passing null still keeps the state tracked.
        lsAliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                mInnerStateChangedListener.onStateChanged(i);
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChanged(i);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(IPlayer.OnCompletionListener onCompletionListener) {
        lsAliPlayer.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener onLoadingStatusListener) {
        lsAliPlayer.setOnLoadingStatusListener(onLoadingStatusListener);
    }

    @Override
    public void setOnErrorListener(IPlayer.OnErrorListener onErrorListener) {
        lsAliPlayer.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnTrackReadyListener(IPlayer.OnTrackReadyListener onTrackReadyListener) {
        lsAliPlayer.setOnTrackReadyListener(onTrackReadyListener);
    }

    @Override
    public void setOnInfoListener(IPlayer.OnInfoListener onInfoListener) {
        // As with the state listener, the inner info listener runs before the caller's, so the
        // cached position, buffer and auto-play view update happen even when null is passed.
        lsAliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                mInnerInfoListener.onInfo(infoBean);
                if (onInfoListener != null) {
                    onInfoListener.onInfo(infoBean);
                }
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        lsAliPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        lsAliPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnTrackChangedListener(IPlayer.OnTrackChangedListener onTrackChangedListener) {
        // Both the success and the failure callbacks go through the inner listener first, so the
        // cached definition stays tracked whatever listener the caller supplies.
        lsAliPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                mInnerTrackChangedListener.onChangedSuccess(trackInfo);
                if (onTrackChangedListener != null) {
                    onTrackChangedListener.onChangedSuccess(trackInfo);
                }
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                mInnerTrackChangedListener.onChangedFail(trackInfo, errorInfo);
                if (onTrackChangedListener != null) {
                    onTrackChangedListener.onChangedFail(trackInfo, errorInfo);
                }
            }
        });
    }

    @Override
    public void setOnSeiDataListener(IPlayer.OnSeiDataListener onSeiDataListener) {
        lsAliPlayer.setOnSeiDataListener(onSeiDataListener);
    }

    @Override
    public void setOnSubtitleDisplayListener(IPlayer.OnSubtitleDisplayListener onSubtitleDisplayListener) {
        lsAliPlayer.setOnSubtitleDisplayListener(onSubtitleDisplayListener);
    }

    @Override
    public void setConfig(PlayerConfig playerConfig) {
        lsAliPlayer.setConfig(playerConfig);
    }

    @Override
    public PlayerConfig getConfig() {
        return lsAliPlayer.getConfig();
    }

    @Override
    public void setOnSnapShotListener(IPlayer.OnSnapShotListener onSnapShotListener) {
        lsAliPlayer.setOnSnapShotListener(onSnapShotListener);
    }

    @Override
    public void enableHardwareDecoder(boolean b) {
        lsAliPlayer.enableHardwareDecoder(b);
    }

    @Override
    public String getCacheFilePath(String vid) {
        return lsAliPlayer.getCacheFilePath(vid);
    }

    @Override
    public String getCacheFilePath(String vid, String uid, String userData, int quality) {
        return lsAliPlayer.getCacheFilePath(vid, uid, userData, quality);
    }

    @Override
    public void reload() {
        lsAliPlayer.reload();
    }

    @Override
    public String getPropertyString(IPlayer.PropertyKey propertyKey) {
        return lsAliPlayer.getPropertyString(propertyKey);
    }

    @Override
    public void setLogCallback(LogLevel logLevel, IPlayer.OnLogCallback onLogCallback) {
        lsAliPlayer.setLogCallback(logLevel, onLogCallback);
    }


    /**
     * 重播
     */
    public interface OnRePlayListener {
        /**
         * 重播回调
         */
        void replayStart();
    }

    /**
     * 重播监听
     */
    private OnRePlayListener mOutRePlayListener = null;



    /**
     * Replay only calls prepare() again. The replay listener is told right after prepare()
     * returns, not when frames actually play.
     */
    public void replay() {
        prepare();
        if (mOutRePlayListener != null) {
            mOutRePlayListener.replayStart();
        }
    }

    /**
     * 获取当前的位置
     */
    public int getCurrentPosition() {
        // Reads the cached value from the last CurrentPosition event rather than querying the
        // player. It is 0 before any event arrives, and the cast narrows the long to int.
        return (int) mCurrentPosition;
    }


    /**
     *获取当前清晰度
     */
    public String getCurrentQuality() {

        // Null until a track change succeeds; after that it holds the definition string of the
        // last successful switch.
        return vodDefinition;
    }


    /**
     * 获取当前buffer的百分比
     */
    public int getBufferPercentage() {
        // Returns the last BufferedPosition extra value cast to int; it is 0 before any such
        // event.
        return (int) mCurrentBufferPercentage;
    }


    /**
     * 设置重播监听
     */
    public void setOnRePlayListener(OnRePlayListener listener) {

        mOutRePlayListener = listener;
    }


    /**
     * 获取截图
     */
    private Bitmap mSnapshot;

    public Bitmap getSnapshot() {

        snapshot();
        return mSnapshot;
    }

    /**
     * 设置屏幕的亮度
     */
    public void setScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
        // Scales the input by about 1/255, so a value of 255 gives about 1.0 (full brightness),
        // 128 gives about 0.5, and 0 gives 0.
        localLayoutParams.screenBrightness = (value * 0.003921569f);
        activity.getWindow().setAttributes(localLayoutParams);
    }


    public boolean isPlaying() {

        // True only in the started state; prepared, paused, completion and every other state
        // return false.
        return mPlayerState == PlayerState.started;

    }

    public PlayerState getmPlayerState() {

        return mPlayerState;
    }




    public AliPlayer getLsAliPlayer() {

        return lsAliPlayer;
    }
    /**
     * 获取PlayerConfig对象 用来对播放器相关参数进行设置
     */
    public PlayerConfig getPlayerConfig(){

        // When no wrapped player is set, this returns null instead of throwing.
        if(lsAliPlayer != null) {

            return lsAliPlayer.getConfig();
        }
        return null;
    }



}
