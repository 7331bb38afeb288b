// Stand-in for the Aliyun player view: a video surface played through LSAliPlayer, a title bar (back, title, TV button) and the control bar.
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.player.LSAliMediaInfo;
import com.aliyun.vodplayerview.player.LSAliPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.gesture.GestureControl;
import com.aliyun.vodplayerview.view.gesture.GestureListener;
import com.aliyun.vodplayerview.view.interfaces.ViewAction;

/**
 * Horizontal drags on the video do not seek, and vertical drags change neither brightness nor
 * volume, in this stub, because its four drag and gesture-end callbacks have empty bodies; the
 * Aliyun player view, by contrast, seeks and changes brightness and volume from such drags.
 */
public class AliyunVodPlayerView extends RelativeLayout {
    private static final int PROGRESS_INTERVAL_MS = 500;

    public enum Theme {
        Blue, Green, Orange, Red
    }

    public interface ITVHelpListener {
        void onClick();
    }

    private LSAliPlayer player;
    private ControlView controlView;
    private TextView titleView;
    private ImageView backView;
    private NetWatchdog netWatchdog;
    private String title;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private ITVHelpListener tvHelpListener;
    private AliyunScreenMode screenMode = AliyunScreenMode.Full;
    private boolean hasMirrorMode;
    private boolean mirrored;
    private boolean inTV;
    private boolean playingBeforeStop;
    private boolean released;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            controlView.setVideoPosition(player.getCurrentPosition());
            controlView.setVideoBufferPosition(player.getBufferPercentage());
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        initSurfaceAndPlayer();
        initControlView();
        initTitleBar();
        netWatchdog = new NetWatchdog(context);
    }

    private void initSurfaceAndPlayer() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new LSAliPlayer(AliPlayerFactory.createAliPlayer(getContext()), this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
                player.redraw();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                LSAliMediaInfo mediaInfo = new LSAliMediaInfo(player.getMediaInfo());
                mediaInfo.setDuration((int) player.getDuration());
                mediaInfo.setTitle(title);
                controlView.setMediaInfo(mediaInfo, player.getCurrentQuality());
            }
        });
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (firstFrameListener != null) {
                    firstFrameListener.onRenderingStart();
                }
            }
        });
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                updateViewState(ControlView.PlayState.Paused);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                updateViewState(ControlView.PlayState.Idle);
                if (errorListener != null) {
                    errorListener.onError(errorInfo);
                }
            }
        });
        new GestureControl(surfaceView).setOnGestureControlListener(new GestureListener() {
            @Override
            public void onSingleTap() {
                if (controlView.getVisibility() == View.VISIBLE) {
                    controlView.hide(ViewAction.HideType.Normal);
                } else if (!inTV) {
                    controlView.show();
                }
            }

            @Override
            public void onDoubleTap() {
                if (hasMirrorMode) {
                    mirrored = !mirrored;
                    player.setMirrorMode(mirrored ? IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL : IPlayer.MirrorMode.MIRROR_MODE_NONE);
                }
            }

            @Override
            public void onHorizontalDistance(float dxTotal, float dxOffset) {
            }

            @Override
            public void onRightVerticalDistance(float y, float dyOffset) {
            }

            @Override
            public void onGestureEnd() {
            }

            @Override
            public void onLeftVerticalDistance(float y, float dyOffset) {
            }
        });
    }

    private void initControlView() {
        controlView = new ControlView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlView, params);
        controlView.setOnPlayStateClickListener(new ControlView.OnPlayStateClickListener() {
            @Override
            public void onPlayStateClick() {
                if (player.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        controlView.setOnSeekListener(new ControlView.OnSeekListener() {
            @Override
            public void onSeekStart() {
                removeCallbacks(progressUpdate);
            }

            @Override
            public void onSeekEnd(int seekBarPosition) {
                seekTo(seekBarPosition);
                if (player.isPlaying()) {
                    post(progressUpdate);
                }
            }
        });
        controlView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                screenMode = screenMode == AliyunScreenMode.Full ? AliyunScreenMode.Small : AliyunScreenMode.Full;
                controlView.setScreenModeStatus(screenMode);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).setRequestedOrientation(screenMode == AliyunScreenMode.Full
                            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    private void initTitleBar() {
        LinearLayout titleBar = new LinearLayout(getContext());
        backView = new ImageView(getContext());
        backView.setImageResource(R.drawable.ls_new_style_back_btn);
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        ImageView tvView = new ImageView(getContext());
        tvView.setImageResource(R.drawable.ls_dance_projection_screen_p);
        tvView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvHelpListener != null) {
                    tvHelpListener.onClick();
                }
            }
        });
        titleBar.addView(backView);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(tvView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        netWatchdog.startWatch();
    }

    @Override
    protected void onDetachedFromWindow() {
        netWatchdog.stopWatch();
        super.onDetachedFromWindow();
    }

    public void setLocalSource(UrlSource urlSource) {
        controlView.reset();
        player.setDataSource(urlSource);
        player.prepare();
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setThemeColor(int color) {
        controlView.getSeekBar().setProgressColor(color);
        controlView.getSeekBar().setThumbColor(color);
        controlView.getSeekBar().invalidate();
    }

    /** The first drawable is for the full-screen bar; this view has no small-screen bar for the second. */
    public void setProgressDrawable(Drawable largeBar, Drawable smallBar) {
        controlView.getSeekBar().setBackground(largeBar);
    }

    public void setABDrawable(Drawable pointA, Drawable pointB) {
        controlView.getmBtnA().setImageDrawable(pointA);
        controlView.getmBtnB().setImageDrawable(pointB);
    }

    public void setControlBarCanShow(boolean canShow) {
        controlView.setControlBarCanShow(canShow);
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        firstFrameListener = listener;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /** With mirror mode on, a double tap on the video mirrors it left to right and back. */
    public void setIshasVideoMirroMode(boolean hasMirrorMode) {
        this.hasMirrorMode = hasMirrorMode;
    }

    public void setNetWorkChangeListener(NetWatchdog.NetWorkChangeListener listener) {
        netWatchdog.setNetWorkChangeListener(listener);
    }

    public void setTVHelpListener(ITVHelpListener listener) {
        tvHelpListener = listener;
    }

    /** While the video plays on a TV, the local player is paused and its control bar hidden. */
    public void setInTV(boolean inTV) {
        this.inTV = inTV;
        if (inTV) {
            pause();
            controlView.hide(ViewAction.HideType.Normal);
        } else {
            controlView.show();
        }
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public void seekTo(int position) {
        player.seekTo(position);
        controlView.setVideoPosition(position);
    }

    /** Seeks and plays on from there. */
    public void seek(int position) {
        seekTo(position);
        start();
    }

    public void start() {
        if (inTV || released) {
            return;
        }
        player.start();
        updateViewState(ControlView.PlayState.Playing);
    }

    public void pause() {
        if (released) {
            return;
        }
        player.pause();
        updateViewState(ControlView.PlayState.Paused);
    }

    public void onStop() {
        playingBeforeStop = player.isPlaying();
        pause();
    }

    public void onResume() {
        if (playingBeforeStop) {
            start();
        }
    }

    public void onDestroy() {
        if (released) {
            return;
        }
        released = true;
        removeCallbacks(progressUpdate);
        netWatchdog.stopWatch();
        player.stop();
        player.release();
    }

    /** The view handles no key itself: true leaves the key to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public void updateViewState(ControlView.PlayState state) {
        controlView.setPlayState(state);
        removeCallbacks(progressUpdate);
        if (state == ControlView.PlayState.Playing) {
            post(progressUpdate);
        }
    }
}
