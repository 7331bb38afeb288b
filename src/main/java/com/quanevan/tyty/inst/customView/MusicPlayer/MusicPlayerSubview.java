/*
 * Runs an audio playlist screen. It connects a play view and a playlist view to an
 * AudioSourceRouter, and uses the router's callbacks to update those views, track listening time
 * and move through the list. Controls arrive through MusicControls and AudioController and are
 * turned into router requests. Status, chunk and end-of-track callbacks then flow back to keep the
 * views in step. A sleep timer set in minutes counts down once a second on the UI thread and stops
 * playback when it runs out. initViews must run before most controls, because they use the views
 * it looks up.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.audioplayer.offline.AudioController;
import com.quanevan.tyty.common.model.audioplayer.offline.AudioSourceRouter;
import com.quanevan.tyty.common.model.audioplayer.offline.Playlist;
import com.quanevan.tyty.common.model.audioplayer.offline.PlaylistItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TimeLimitDialog;

import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MusicPlayerSubview extends LayoutSubview implements AudioController, ChunkListener, PlayerCallback, MusicControls, CoverAnimationListener {

    private MusicPlayView playView;
    private MusicPlayerPlaylistView playlistView;
    private ImageTextContainer playlistSettingView;

    private Playlist playlist;
    private TimeLimitDialog sleepTimerDialog;
    /**
     * sleepTimerMillis is the time left in milliseconds, lowered each second. sleepTimerDuration
     * is the full chosen length, used to refill it.
     */
    private int sleepTimerMillis, sleepTimerDuration;
    /**
     * Set when the dialog chose a limit. Only then does an expired countdown stop playback, and
     * only then do pause and stop refill the countdown.
     */
    private boolean sleepTimerArmed;
    private Timer countdownTimer;

    private PlaybackStatusHelper playbackStatusHelper;
    private PlayFinishListener playFinishListener;

    private AudioSourceRouter player = new AudioSourceRouter(this, 1000, this);
    private UmengEventLogger logger;
    /**
     * True only while the user is dragging the seek bar. Progress events update the view only
     * during a drag.
     */
    private boolean seeking;
    private boolean canSeek = true; // 播放时是否允许拖动
    private boolean autoPlay; // setPlaylist starts playback when set

    private UsageTracker ticker = new UsageTracker();
    /**
     * Position from the previous status callback. Listening time is counted only when the position
     * has moved since then.
     */
    private long lastPosition;
    /**
     * Pauses when audio focus is lost. Regaining focus does nothing, so playback does not resume
     * by itself.
     */
    AudioFocusHelper.AudioFocusCallback pauseListener = new AudioFocusHelper.AudioFocusCallback() {

        @Override
        public void onFocusGain() {
        }

        @Override
        public void onFocusLoss() {
            pausePlayer();
        }
    };

    //封面图
    private View coverView;
    //底部点击隐藏事件
    private HidePlayerListener hidePlayerListener;
    //是否转圈
    private boolean rotating;

    /**
     * rotating decides whether startCoverAnimation spins coverView. coverView may be null, which
     * stopCoverAnimation tolerates.
     */
    public MusicPlayerSubview(BaseActivity activity,View coverView,boolean rotating,HidePlayerListener hidePlayerListener) {
        super(activity, R.layout.music_player_activity);
        this.coverView = coverView;
        this.hidePlayerListener = hidePlayerListener;
        this.rotating = rotating;
    }

    // 播放时是否允许拖动
    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
        // Before initViews playView is null. The flag is still kept and applied when the views are
        // built.
        if (playView != null) {
            playView.setmCanSeek(canSeek);
        }
    }

    @Override
    public void onChunkReady(int cIndex, int position, int duration, ePlayerStatus status,
                             boolean firstPlay) {
        // Progress from chunks is shown only when the current item has no audioUrl. Items with a
        // URL are updated from onStatusChanged instead.
        if (TextUtils.isEmpty(playlist.getCurrentItem().audioUrl))
            playView.updatePlaying(status == ePlayerStatus.Playing, position, false);
    }

    @Override
    protected void initViews() {
        playView = findView(R.id.layout_media_play_view);
        playView.setMarkLanguage(this);
        playView.setHolderViewlistener(this);
        playView.setCallBack(this);
        playView.setmCanSeek(canSeek);
        // While dragging, the view shows the dragged position. The router seeks once, on release,
        // to the bar's final progress.
        playView.setmOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (seeking) {
                    playView.updatePlaying(player.getPlayerStatus() == ePlayerStatus.Playing, position, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                player.setMuted(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.setMuted(true);
                seeking = false;
                player.seekTo(seekBar.getProgress());
            }
        });

        playlistView = findView(R.id.audio_playlist_view);

        playlistSettingView = (ImageTextContainer) findView(R.id.playlist_setting);
        applyTextSkin(playlistSettingView.getTextView(), R.string.musicplayer_timer);

        playlistView.setActivity(activity);
        playlistView.setViewsMarkChangeSkin(this);
        playlistView.setMusicPlayerView(playView);
        // Passes on a playlist set before the views existed. Later setPlaylist calls push it
        // again.
        playlistView.setPlaylist(playlist);
        playlistView.setPlayer(this);
        playlistView.setPlayerViewInterface(this);

        initSleepTimerDialog();

        logger = UmengEventLogger.create(getActivity(), UiStrings.musicPlayer);

        // Tapping the background of the layout asks the owner to hide the player.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hidePlayerListener != null) hidePlayerListener.hidePlayer();
            }
        });


        // 47: 切换语言的通知
        addSubscription(47, new MessageListener() {
            @Override
            public void onNotifyMessage(int event, Object object) {

                if (playView != null) playView.applyBackground();
                if (playlistView != null) playlistView.refreshLanguage();
                Log.i(MusicPlayerSubview.class.getSimpleName(), "receive message: NotifySwitchLanguage");
            }
        });
    }

    public void setPlayFinishListener(PlayFinishListener playFinishListener){
        this.playFinishListener = playFinishListener;
    }

    public void setPlaybackStatusHelper(PlaybackStatusHelper playbackStatusHelper){
        this.playbackStatusHelper = playbackStatusHelper;
    }

    // ====== External API ======

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The list and title update only for views already built. Auto-play needs playView, so it
     * cannot fire before initViews. It also needs a non-empty list.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (playlistView != null)
            playlistView.setPlaylist(playlist);
        if (playView != null) {
            playView.setMusicTitle(playlist);
            if (autoPlay && playlist != null && playlist.size() > 0) togglePlay();
        }
    }

    // ===========================

    // ==== Music Controls ====
    @Override
    public void togglePlay() {
        // With an empty list only a toast appears; the event is not logged.
        if (playlist.size() == 0) {
            showToastRes(R.string.description_qxtjmedyp);
            return;
        }

        if (player.getPlayerStatus() == ePlayerStatus.Playing) {
            // Before pausing, this registers a callback that later writes a star result or message
            // into the lyric text view.
            playbackStatusHelper.showStatus(playView.getLyricTV());
            pausePlayer();
        }
        else {
            // Playback starts only when the focus request returns 1. Otherwise nothing plays, but
            // the event is still logged below.
            if (1 == AudioFocusHelper.INSTANCE.requestFocus(getActivity(), pauseListener)) {
                startPlayback();
            }
        }

        logger.logEvent(UiStrings.pausePlay);
    }

    @Override

    public void playNext() {
        playlist.prev(true);
        loadCurrentItem(true);
        logger.logEvent(UiStrings.prevSong);
    }

    @Override
    public void playPrevious() {
        playlist.next(true);
        loadCurrentItem(true);
        logger.logEvent(UiStrings.nextSong);
    }

    @Override
    public void toggleShuffle() {
        playView.setCollapsed(true);
    }

    // ====================

    // ==== Timer ====

    private void startSleepTimer() {
        // There is no countdown for an empty list. Cancelling first keeps at most one countdown
        // Timer alive.
        if (playlist == null || playlist.size() <= 0) return;
        cancelSleepTimer();

        // Under one second means no limit is set, since onLimitSet stores 0 for "no limit", so no
        // Timer is created.
        if (sleepTimerMillis < 1000) return;

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread. Posting to the UI thread keeps the field
                // updates and view calls on one thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a 1-minute limit gives 60000. After 60 ticks it reaches 0, and
                        // the 61st tick calls stopPlayback. That cancels this Timer and refills
                        // the countdown to 60000.
                        if (sleepTimerMillis < 1000) {
                            if (sleepTimerArmed) stopPlayback();
                        } else {
                            sleepTimerMillis -= 1000;
                            playView.setRemainTime(sleepTimerMillis);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void cancelSleepTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Called on pause and stop. It cancels the countdown and refills it, so the next start counts
     * the whole duration again. It does nothing when no limit is armed.
     */
    private void restoreSleepTimer() {
        if (sleepTimerArmed) {
            cancelSleepTimer();
            sleepTimerMillis = sleepTimerDuration;
            playView.setRemainTime(sleepTimerMillis);
        }
    }
    // ====================

    public void setSettingVisible(boolean visible) {
        if(visible){
            playlistSettingView.setVisibility(View.VISIBLE);
            // The dialog opens only when the list has items; otherwise the user is told to add
            // some first.
            playlistSettingView.setmOnclick(new ImageTextContainer.ClickCallback() {
                @Override
                public void onClick(View view) {
                    if(playlist != null && playlist.size() > 0){
                        sleepTimerDialog.show();
                    }else {
                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_add_ear_list_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            playlistSettingView.setVisibility(View.GONE);
        }
    }

    private void initSleepTimerDialog() {
        sleepTimerDialog = new TimeLimitDialog(getActivity(), new TimeLimitDialog.TimeLimitListener() {
            @Override
            public void onLimitSet(boolean noLimit, int time) {
                sleepTimerArmed = !noLimit;
                if (noLimit || time <= 0) {
                    sleepTimerMillis = sleepTimerDuration = 0;
                } else {
                    // time is in minutes; for example 15 becomes 900000 ms. The countdown starts
                    // now only if audio is already playing; otherwise startPlayback or seek starts
                    // it.
                    sleepTimerMillis = time * 60 * 1000;
                    sleepTimerDuration = sleepTimerMillis;
                    playView.setRemainTime(sleepTimerMillis);
                    if (player.getPlayerStatus() == ePlayerStatus.Playing) startSleepTimer();
                    ToastUtils.makeToast(getActivity(), String.format(SkinFacade.getSkinString(R.string.message_tst_ear_will_play_min), time), Toast.LENGTH_SHORT).show();
                }

                playView.setIsHasLimit(!noLimit);
                playView.setLimitTimeVisible(!noLimit);
            }
        });
    }

    // ===========================
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        if (playlistView != null) playlistView.setActivity(activity);
    }


    /**
     * Used when the sleep timer expires. It pauses the router, shows the view as stopped at 0 and
     * gives up audio focus. Unlike stop, it does not reset the view.
     */
    public void stopPlayback() {
        restoreSleepTimer();

        player.pause();

        if (playView != null) {
            playView.setPlaying(false, 0);
            stopCoverAnimation();
        }

        AudioFocusHelper.INSTANCE.abandonFocus();
    }


    // ====================

    @Override
    public int getDuration() {
        return playlist.getIndex();
    }

    @Override
    public ePlayerStatus getStatus() {
        return player.getPlayerStatus();
    }

    @Override
    public void stop() {
        // Ends playback and fully resets the play view. Audio focus is not given up here.
        restoreSleepTimer();

        player.pause();

        if (playView != null) {
            playView.reset();
            stopCoverAnimation();
        }
    }

    /**
     * A null item is ignored. The position shown is read from the router right after the item is
     * handed to it.
     */
    private void playItem(PlaylistItem item, boolean start) {
        if (item != null) {
            player.playItem(item, start);
            playView.setPlayItem(item.title, item.subtitle, player.getPosition(), item.itemCount + 1);
        }
    }

    @Override
    public void seek(int index) {
        // A countdown is already running while playing, so one is started only when playback is
        // not active.
        if (player.getPlayerStatus() != ePlayerStatus.Playing) startSleepTimer();
        playlist.setIndex(index);
        loadCurrentItem(true);
    }


    /**
     * Returns false only when audio is playing and position is the index currently playing.
     */
    public boolean isNotCurrentItem(int position) {
        return !(player.getPlayerStatus() == ePlayerStatus.Playing && playlist.getIndex() == position);
    }


    @Override
    public void onStatusChanged(int position, ePlayerStatus status) {
        // The view is updated only for URL-backed items, the opposite case to onChunkReady.
        if (!TextUtils.isEmpty(playlist.getCurrentItem().audioUrl)) {
            playView.setPlaying(status == ePlayerStatus.Playing, position);
        }

        // update listening time tracking
        if (!ticker.isRunning()) ticker.setDuration(1000);

        // Example: positions 5000 then 6000 while playing add a tick. A repeated 6000, or any
        // non-playing status, finishes the ticker.
        if (status == ePlayerStatus.Playing && position != lastPosition) {
            ticker.tickWithLimit(1000L);
        } else ticker.finish();

        lastPosition = position;
    }


    @Override
    public void onStopped() {
        if (playView == null) return;

        if (playView.isPlaying()) stop();

        playView.setPlaying(false, 0);
    }

    @Override
    public String nextPath() {

        // Runs when a track ends. It saves the listening time, then either replays the same item
        // or advances, and always returns null.
        PlaylistItem currentItem = playlist.getCurrentItem();
        int duration = 0;
        // update listening time tracking
        if (player != null) {
            // Example: a ticker at 59000 gives 60000. If the router is at 62000, that is within
            // 3000, so 62000 is saved instead.
            duration =  ticker.getDuration() + 1000;
            ticker.reset();
            if(duration <= player.getPosition() + 3*1000 && duration >= player.getPosition() - 3 * 1000){
                duration = player.getPosition();
            }
        }
        if (currentItem != null) {
            // Progress is saved only for items with a lessonId, as Agc when agcAudioItems is
            // present. Otherwise the item's details are sent to the log service.
            if(currentItem.lessonId != null) {
                playbackStatusHelper.saveProgress(currentItem.lessonId, currentItem.agcAudioItems == null ? eContentType.EduLesson : eContentType.Agc, duration, playlist.getIndex());
            }else {
                StringBuilder msg = new StringBuilder();
                if (currentItem.contentId != null) {
                    msg.append("itemId: ");
                    msg.append(currentItem.contentId);
                }
                if (currentItem.title != null) {
                    msg.append("bookTitle: ");
                    msg.append(currentItem.title);
                }
                if (currentItem.subtitle != null) {
                    msg.append("lessonTitle: ");
                    msg.append(currentItem.subtitle);
                }
                Services.aliLogService.logMessage(eLogTopic.infoCollection, "MusicPlayerSubview", "empty_lessonId", msg.toString());
            }
        }else{
            Services.aliLogService.logMessage(eLogTopic.infoCollection, "MusicPlayerSubview", "empty_lessonId", "empty currentItem");
        }

        int sortIndex;
        // sortIndex is how many times the item has played, taken from the item or from
        // TaskStoryRow. It is 0 when no row exists.
        if (AppGlobals.userSession.useItemCycleCount()) {
            sortIndex = currentItem.sortIndex;
        } else {
            if (TaskStoryRow.exist(currentItem.contentId))
                sortIndex = TaskStoryRow.getDoneTiems(currentItem.contentId);
            else sortIndex = 0;
        }
        sortIndex = sortIndex + 1;
        int cycles = currentItem.cycle;
        // Example: cycle 3 and sortIndex 0 becomes 1, and 3 > 1 replays the item. After the next
        // finished play 2 becomes 3, and 3 > 3 fails, so the list moves on.
        if (cycles > sortIndex) {
            loadCurrentItem(true);
            if(AppGlobals.userSession.useTaskStoryRow()){
                TaskStoryRow.updateLeftCycle(currentItem.contentId, sortIndex);
            }else{
                currentItem.sortIndex = sortIndex;
            }
            // The same item repeats, so the listener gets its index again.
            if(playFinishListener!=null){
                playFinishListener.playFinish(playlist.getIndex());
            }
        } else {
            // The item is marked and reported before next(false), so the listener sees the
            // finished item's index. Then the new item is loaded and highlighted.
            playlist.markListened();
            if(playFinishListener!=null){
                playFinishListener.playFinish(playlist.getIndex());
            }
            playlist.next(false);
            loadCurrentItem(true);
            playlistView.setPlayingItem(playlist.getIndex());
        }
        return null;
    }

    private void loadCurrentItem(final boolean start) {
        // Loading is asynchronous; start is passed through to the router. A null result shows the
        // list description with zero position and count.
        playlist.loadCurrent(new FinishListener<PlaylistItem>() {
            @Override
            public void onFinish(PlaylistItem playlistItem) {
                onItemLoaded(playlistItem);
            }


            public void onItemLoaded(PlaylistItem item) {
                if (item != null) {
                    playItem(item, start);
                    playlistView.setPlayingItem(playlist.getIndex());
                    playlistView.refreshPlayState();
                } else {
                    playView.setPlayItem("", playlist.getDescription(), 0, 0);
                }
            }
        });
    }

    // cover animation

    @Override
    public void startCoverAnimation() {
        if(rotating){
            // One linear full turn about the view's centre every 5 seconds, repeated without end.
            // coverView is made visible first.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            rotateAnimation.setDuration(5000);//设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotateAnimation.setRepeatMode(Animation.RESTART);
            coverView.setVisibility(View.VISIBLE);
            coverView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void stopCoverAnimation() {
        if(coverView == null){
            return;
        }
        // Only the running animation is cancelled; the cover's visibility is left as is.
        Animation animation = coverView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void release() {
        // Drops the router and dialog references and releases the playlist view once.
        super.release();
        player = null;
        sleepTimerDialog = null;

        if (playlistView != null) {
            playlistView.release();
            playlistView = null;
        }

    }

    /**
     * Receives the playlist index of the item that just finished, from nextPath.
     */
    public interface PlayFinishListener {
        void playFinish(int currentIndex);
    }

    public interface HidePlayerListener{
         void hidePlayer();
    }

    // 暂停播放
    public void pausePlayer() {
        // Acts only while playing. The sleep countdown is cancelled and refilled, and both views
        // switch to the paused state.
        if (player.getPlayerStatus() == ePlayerStatus.Playing) {
            player.resume();

            restoreSleepTimer();

            playView.onPlayPaused();
            playlistView.refreshPlayState();
        }
    }

    // 点击播放按钮，播放
    public void startPlayback() {
        // Loads the current item with start passed as false. It also starts the sleep countdown,
        // if a limit is set, and switches the views to the playing state.
        loadCurrentItem(false);

        startSleepTimer();

        playView.showPauseIcon();
        playlistView.refreshPlayState();
    }

}
