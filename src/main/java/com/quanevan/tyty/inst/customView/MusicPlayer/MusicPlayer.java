/*
 * Custom player layout that switches between a rotating-disc view and a full play view. It drives
 * an AudioPlayerController from the play view's button callbacks and reacts to the controller's
 * progress, completion, stop and interruption callbacks. Child views are found in onFinishInflate,
 * so setters that touch them need inflation first; the playlist and activity host may be set
 * earlier and are passed on then. On completion an item repeats until its cycle count is reached
 * before the playlist advances. An optional time limit runs a one-second Timer whose ticks run on
 * the UI thread and reset playback when the time runs out.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanevan.common.base.ActivityResultHost;
import com.quanevan.common.base.EventTracker;
import com.quanevan.common.cominterface.ValueCallback;
import com.quanevan.tyty.common.analytics.EventIds;
import com.quanevan.tyty.common.app.AppGlobal;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RorateTextView;
import com.quanevan.tyty.common.model.audioplayer.IRotateDisc;
import com.quanevan.tyty.common.model.audioplayer.playlist.AudioPlayerController;
import com.quanevan.tyty.common.model.audioplayer.playlist.AudioPlaylist;
import com.quanevan.tyty.common.model.audioplayer.playlist.PlayerListener;
import com.quanevan.tyty.common.model.audioplayer.playlist.PlaylistItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TimeSettingDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer extends AutoRelativeLayout implements PlayerListener, IRotateDisc,PlayerCallback {


    private RelativeLayout discLayout;
    private MusicPlayView playView;
    private View mediaPlayerLayout;
    private ImageView discBg;
    private MusicPlayerPlaylistView playlistView;
    private ListenAudioListScore listenScore;
    private AudioPlaylist playlist;
    private OnFinishListener finishCallback;
    private AudioPlayerController playController = new AudioPlayerController(this, 1000);
    private ColorFiltImageView settingButton;
    private TimeSettingDialog timeSettingDialog;
    /**
     * With a limit, remainMillis counts down from totalMillis in 1000 ms steps; without one, both
     * are 0.
     */
    private boolean hasTimeLimit;
    private int totalMillis;
    private int remainMillis;
    private RorateTextView remainTimeText;

    /**
     * Null whenever no countdown is running.
     */
    private Timer countdownTimer;

    /**
     * Created by createTouchLayout when the view wraps itself; visible only while the playlist is
     * open.
     */
    private TouchInterceptLayout touchLayout;
    /**
     * Must be set before a countdown tick fires, because the timer task calls getActivity on it to
     * reach the UI thread.
     */
    private ActivityResultHost activity;

    private PlayFinishListener playFinishListener;
    private EventTracker eventLogger;

    public interface OnFinishListener {
        void onPlaylistShown();

        void onDiscShown();
    }

    public interface PlayFinishListener {
        void onItemFinished(int id);
    }

    /**
     * Unlike the attribute constructor, this one does not wrap the view, so no touch overlay is
     * created.
     */
    public MusicPlayer(Context context) {
        super(context);
    }

    public MusicPlayer(Context context, AttributeSet att) {
        super(context, att);
        // Deferred because during inflation the view has not yet been added to a parent, and
        // wrapSelfInParent needs getParent.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                wrapSelfInParent();
            }
        });
    }

    /**
     * The overlay is added before v, so v draws on top; touches v does not consume reach the
     * full-size overlay underneath. Clipping is off so children can draw past the wrapper's
     * bounds.
     */
    private RelativeLayout wrapInLayout(View v) {
        RelativeLayout layout = new RelativeLayout(this.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TouchInterceptLayout touchLayout = createTouchLayout();
        layout.addView(touchLayout);
        layout.addView(v);

        layout.setLayoutParams(params);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        return layout;
    }

    private void playItem(PlaylistItem item, boolean autoPlay) {
        if (item != null) {
            playController.play(item, autoPlay);
            // The index is shown 1-based, so item 0 appears as track 1.
            playView.setPlayItem(item.title, playController.getDuration(), item.index + 1);
        }
    }

    /**
     * With no current item, the play view shows the playlist title with zero duration and index.
     */
    private void loadCurrentItem(final boolean autoPlay) {
        playlist.getCurrentItem(new ValueCallback<PlaylistItem>() {
            @Override
            public void onResult(PlaylistItem item) {
                if (item != null) {
                    playItem(item, autoPlay);
                    if (playlistView != null) {
                        playlistView.setPlayingItem(playlist.getCurrentIndex());
                    }
                } else {
                    if (playView != null) {
                        playView.setPlayItem(playlist.getTitle(), 0, 0);
                    }
                }
            }
        });
    }

    private void wrapSelfInParent() {
        // The wrapper is appended at the end of the parent's children with WRAP_CONTENT params, so
        // this view's original position and layout params are not carried over.
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.removeView(this);
        parent.addView(wrapInLayout(this));
    }

    private void startCountdown() {
        // Does nothing for an empty playlist. Any earlier timer is cancelled first, so at most one
        // runs, and nothing starts when less than a second remains, which includes the no-limit
        // case.
        if (playlist != null && playlist.getCount() > 0) {
            cancelCountdown();
            if (remainMillis < 1000) return;

            countdownTimer = new Timer();
            // First tick after 1 s, then every 1 s. For example, 5 minutes is 300000 ms, which
            // reaches 0 after 300 ticks; the next tick resets playback.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (remainMillis < 1000) {
                                if (hasTimeLimit) {
                                    // resetPlayback calls resetCountdown, which cancels this timer
                                    // and refills remainMillis from totalMillis.
                                    resetPlayback();
                                }
                            } else {
                                remainMillis -= 1000;
                                remainTimeText.setText(playView.formatTime(remainMillis));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Only acts with a limit, and restores the full duration rather than keeping the time left, so
     * a pause restarts the limit.
     */
    private void resetCountdown() {
        if (hasTimeLimit) {
            cancelCountdown();

            remainMillis = totalMillis;
            remainTimeText.setText(playView.formatTime(remainMillis));
        }
    }

    private void initTimeSettingDialog() {
        timeSettingDialog = new TimeSettingDialog(getContext(), new TimeSettingDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(boolean noLimit, int minutes) {
                // hasTimeLimit follows noLimit alone, so minutes of 0 or less with noLimit false
                // give a limit flag with zero time, and startCountdown then returns at once.
                hasTimeLimit = !noLimit;

                if (noLimit || minutes <= 0) {
                    remainMillis = 0;
                    totalMillis = 0;
                } else {
                    // For example, 20 minutes becomes 1200000 ms.
                    remainMillis = minutes * 60 * 1000;
                    totalMillis = remainMillis;
                    remainTimeText.setText(playView.formatTime(remainMillis));

                    // When not playing, the countdown instead starts on the next play click or
                    // playlist selection.
                    if (playController.getStatus() == ePlayerStatus.Playing) {
                        startCountdown();
                    }

                    Toast.makeText(getContext(), "本次磨耳朵播放时长定为" + minutes + "分钟", Toast.LENGTH_SHORT).show();
                }

                playView.setIsHasLimit(!noLimit);
                playView.setLimitTimeVisible(!noLimit);
            }
        });
    }

    private TouchInterceptLayout createTouchLayout() {
        touchLayout = new TouchInterceptLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        touchLayout.setLayoutParams(params);

        touchLayout.setClipChildren(false);
        touchLayout.setClipToPadding(false);

        touchLayout.setVisibility(GONE);

        return touchLayout;
    }

    private class TouchInterceptLayout extends RelativeLayout {
        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap on the overlay consumes the whole gesture and hands disc switching to the
                // play view.
                setDiscMode(false);
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        }
    }

    @Override
    public void onStop() {
        resetCountdown();
        playController.stop();
        if (playView != null) {
            playView.resetProgress();
        }
    }

    @Override
    public void onPlaylistItemSelected(int position) {
        // Only starts the countdown when switching from a non-playing state, so a running
        // countdown keeps going across track changes.
        if (playController.getStatus() != ePlayerStatus.Playing) {
            startCountdown();
        }
        playlist.setCurrentIndex(position);
        loadCurrentItem(true);
    }

    @Override
    public void onProgress(int time, ePlayerStatus status) {
        playView.setPlayState(status == ePlayerStatus.Playing, time);
    }

    @Override
    public void onRotateFinished(Animator animation, Float angle) {
        this.discLayout.setVisibility(VISIBLE);
        this.playView.setVisibility(GONE);
        this.mediaPlayerLayout.setVisibility(GONE);

        if (this.finishCallback != null) {
            finishCallback.onDiscShown();
        }
        this.touchLayout.setVisibility(GONE);
    }

    public void setDiscMode(boolean discMode) {
        // true switches to the play view directly; false leaves the visibility changes to
        // playView.switchDisc.
        if (discMode) {
            this.discLayout.setVisibility(GONE);
            this.playView.setVisibility(VISIBLE);
            this.mediaPlayerLayout.setVisibility(VISIBLE);
        } else {
            playView.switchDisc(discMode);
        }
    }

    @Override
    public void onPlaylistClosed() {
        this.playlistView.setVisibility(View.GONE);
        this.playlistView.onHidden();
    }

    @Override
    public void onPlaylistOpened() {
        // Also shows the overlay so taps outside the player reach TouchInterceptLayout.
        this.playlistView.setVisibility(VISIBLE);
        eventLogger.record();
        if (this.finishCallback != null) {
            finishCallback.onPlaylistShown();
        }
        if (this.touchLayout != null) {
            touchLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayPauseClicked() {
        // Pausing also pauses the score display and refills the countdown; otherwise the current
        // item is loaded without auto-play and the countdown starts.
        if (playController.getStatus() == ePlayerStatus.Playing) {
            playController.pause();
            listenScore.pause();

            resetCountdown();
        } else {
            loadCurrentItem(false);
            startCountdown();
        }
        eventLogger.record(EventIds.CLICK_PLAY_PAUSE);
    }

    @Override
    public void onPreviousClicked() {
        playlist.previous(true);

        loadCurrentItem(true);
        eventLogger.record(EventIds.CLICK_PREVIOUS);
    }

    @Override
    public void onNextClicked() {
        playlist.next(true);
        loadCurrentItem(true);
        eventLogger.record(EventIds.CLICK_NEXT);
    }

    @Override
    public void onDiscClicked() {
        playView.switchDisc(true);
    }

    @Override
    public Object getRotateObject() {
        return discLayout;
    }

    @Override
    public ImageView getTargetDisc() {
        return discBg;
    }

    public void resetPlayback() {
        resetCountdown();

        playController.stop();
        if (playView != null) {
            playView.setPlayState(false, 0);
        }
    }

    /**
     * The completed count comes from the item when the user uses server records, otherwise from
     * the local TaskStoryRow, otherwise 0. It is then incremented. With cycleCount 3 and a count
     * of 0, the count becomes 1 and the item replays; at 2 it replays again; at 3 the item is
     * marked done and the playlist advances, giving three plays in all.
     */
    @Override
    public String onCompletion() {
        PlaylistItem item = playlist.getCurrent();
        int doneTimes;
        //已经完成次数
        if (AppGlobal.user.usesServerRecord()) {
            doneTimes = item.doneTimes;
        } else if (TaskStoryRow.exist(item.taskId)) {
            doneTimes = TaskStoryRow.getDoneTiems(item.taskId);
        } else {
            doneTimes = 0;
        }
        doneTimes++;
        if (item.cycleCount > doneTimes) {
            loadCurrentItem(true);
            if (AppGlobal.user.savesLocalRecord()) {
                TaskStoryRow.updateLeftCycle(item.taskId, doneTimes);
            }
        } else {
            playlist.markCurrentDone();
            playlist.next(false);
            loadCurrentItem(true);
            playlistView.setPlayingItem(playlist.getCurrentIndex());
        }

        // Score data is loaded for whichever item is now current, whether it repeated or advanced.
        if (playlist.getCurrent() != null && playlist.getCurrent().scoreData != null) {
            listenScore.loadItem(playlist.getCurrent().scoreData, playController.getDuration());
        }

        if (playFinishListener != null) {
            playFinishListener.onItemFinished(playlist.getCurrentIndex());
        }
        return null;
    }

    @Override
    public void onPlaybackInterrupted() {
        // Stops only when playing, but the paused state at time 0 is always shown.
        if (playView.isPlaying()) {
            onStop();
        }
        playView.setPlayState(false, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaPlayerLayout = findViewById(R.id.media_player_layout);
        playView = (MusicPlayView) findViewById(R.id.layout_media_play_view);
        discLayout = (RelativeLayout) findViewById(R.id.player_disc_images);
        discBg = (ImageView) findViewById(R.id.player_discbg);
        playView.setCallBack(this);

        playlistView = (MusicPlayerPlaylistView) findViewById(R.id.audio_playlist_view);

        settingButton = (ColorFiltImageView) findViewById(R.id.playlist_setting);
        remainTimeText = (RorateTextView) findViewById(R.id.disc_time_total_remain);

        // activity and playlist may still be null here; their setters pass them on again when
        // called later.
        playlistView.setActivityForResult(activity);
        playlistView.setPlaylist(playlist);
        playlistView.setPlayer(this);
        playlistView.setVisibility(INVISIBLE);

        // Tapping the disc shows the play views directly, without the rotation path.
        discLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discLayout.setVisibility(View.GONE);
                playView.setVisibility(VISIBLE);
                mediaPlayerLayout.setVisibility(VISIBLE);
            }
        });

        initTimeSettingDialog();

        eventLogger = EventTracker.obtain(getContext(), EventIds.LISTEN_PAGE);
    }

    public void setActivityForResult(ActivityResultHost activity) {
        this.activity = activity;
        if (playlistView != null) {
            playlistView.setActivityForResult(activity);
        }
    }

    public void setFinishListener(OnFinishListener finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Needs onFinishInflate to have run, because settingButton is used without a null check. The
     * dialog only opens for a non-empty playlist.
     */
    public void setIsHasSettingTime(boolean isHasSettingTime) {
        if (isHasSettingTime) {

            settingButton.setVisibility(VISIBLE);

            settingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playlist != null && playlist.getCount() > 0) {
                        timeSettingDialog.show();
                    } else {
                        Toast.makeText(getContext(), "请先添加磨耳朵列表", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            settingButton.setVisibility(GONE);
        }
    }

    public void setItemPlayFinishLisetner(PlayFinishListener playFinishLisetner) {
        this.playFinishListener = playFinishLisetner;
    }


    /**
     * Needs playView, so call it after inflation whenever the score is non-null.
     */
    public void setListenAudioListScore(ListenAudioListScore listenScore) {
        this.listenScore = listenScore;
        if (listenScore != null) {
            this.listenScore.setLyricView(playView.getLyricTV());
        }
    }

    /**
     * Before inflation playlistView is null; onFinishInflate then passes the stored playlist.
     */
    public void setPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
        if (playlistView != null) {
            playlistView.setPlaylist(playlist);
        }
    }


}
