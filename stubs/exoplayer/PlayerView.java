// Stand-in for the app's ExoPlayer view: the video surface of a SimpleExoPlayer, a title bar and a control bar (play/pause, time, seek bar, screen mode).
package exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.TimeFormater;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.quanevan.common.R;

public class PlayerView extends FrameLayout {
    private static final int PROGRESS_INTERVAL_MS = 200;

    private final SurfaceView surfaceView;
    private final TextView titleView;
    private final ImageView backView;
    private final LinearLayout controlBar;
    private final ImageView playButton;
    private final TextView positionView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final ImageView screenModeButton;
    private final TextView errorView;
    private SimpleExoPlayer player;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    private ProgressListener seekListener;
    private boolean showBufferPosition;
    private boolean active = true;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            playButton.setImageResource(isPlaying ? R.drawable.progress_bar_icon_suspended : R.drawable.progress_bar_icon_play);
            removeCallbacks(progressUpdate);
            post(progressUpdate);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            errorView.setVisibility(GONE);
            updateProgress();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (errorMessageProvider != null) {
                errorView.setText(errorMessageProvider.getErrorMessage(error).second);
                errorView.setVisibility(VISIBLE);
            }
        }
    };

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active) {
                    controlBar.setVisibility(controlBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });

        LinearLayout titleBar = new LinearLayout(context);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ls_new_style_back_btn);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleBar.addView(backView);
        titleBar.addView(titleView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlBar = new LinearLayout(context);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.progress_bar_icon_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionView.setText(TimeFormater.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                removeCallbacks(progressUpdate);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
                post(progressUpdate);
            }
        });
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        screenModeButton = new ImageView(context);
        screenModeButton.setBackgroundResource(R.drawable.screen_mode_large);
        controlBar.addView(playButton);
        controlBar.addView(positionView);
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        controlBar.addView(durationView);
        controlBar.addView(screenModeButton);
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
            this.player.clearVideoSurfaceView(surfaceView);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.addListener(playerListener);
        }
        errorView.setVisibility(GONE);
        updateProgress();
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> provider) {
        errorMessageProvider = provider;
    }

    private void updateProgress() {
        long duration = player == null ? 0 : Math.max(0, player.getDuration());
        long position = player == null ? 0 : player.getCurrentPosition();
        long buffered = player == null ? 0 : player.getBufferedPosition();
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        seekBar.setSecondaryProgress(showBufferPosition ? (int) buffered : 0);
        positionView.setText(TimeFormater.formatMs(position));
        durationView.setText(TimeFormater.formatMs(duration));
        if (seekListener != null && player != null) {
            seekListener.onProgress(position, buffered, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdate);
        super.onDetachedFromWindow();
    }

    /** While seeking is off (an HLS stream buffering, or after an error) the seek bar takes no touch. */
    public void setSeekable(boolean seekable) {
        seekBar.setEnabled(seekable);
    }

    public void setShowBufferPosition(boolean show) {
        showBufferPosition = show;
    }

    public void setSeekListener(ProgressListener listener) {
        seekListener = listener;
    }

    public View getScreenModeBtn() {
        return screenModeButton;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnClickBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /** Lets the user show and use the control bar again. */
    public void activate() {
        active = true;
        controlBar.setVisibility(VISIBLE);
    }

    /** Hides the control bar while the app drives the video itself. */
    public void deactivate() {
        active = false;
        controlBar.setVisibility(GONE);
    }
}
