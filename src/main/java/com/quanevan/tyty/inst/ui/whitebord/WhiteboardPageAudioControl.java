/*
 * Plays narration audio for a paged whiteboard document and keeps a seek bar, its time labels, the
 * play button and the shown page in step with it. startPlayback picks the mode: SINGLE plays one
 * track and the position decides the page, while MULTIPLE plays one track per page and runs a
 * CountDownTimer for pages without audio. pageDurations holds each page's end time, so
 * getPageIndexAtTime, getPageStartTime and getAbsoluteTime convert between absolute time,
 * page-relative time and page index. playerStatus is state shared by every control method. The
 * public seekBar and bgmPlayer must be assigned before startPlayback is called.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alvanex.core.Logger2;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardSeekbar;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;

import java.io.File;

public class WhiteboardPageAudioControl extends WhiteboardPageNavBar {

    private PageChangeListener pageListener;
    public LiveTrtcManager bgmPlayer;
    private AudioInfo audioInfo;
    private CountDownTimer pageTimer;
    /**
     * Cumulative end time of each page in ms, e.g. [3000, 7000, 10000] means page 1 runs from 3000
     * to 7000.
     */
    private int[] pageDurations;
    /**
     * Index of the page whose audio or timer is active; in SINGLE mode it is rederived from each
     * progress value.
     */
    int currentPage = 0;
    String logTag = "WhitebordPageAudioContorl";
    AudioInfo.AudioType audioType;
    public WhiteBoardSeekbar seekBar;
    private TRTCCloud.BGMNotify bgmNotify;
    private ePlayerStatus playerStatus;
    /**
     * Set after a seek while playing so stale progress callbacks do not pull the seek bar back to
     * the old position.
     */
    private boolean skipProgressFrame = false;
    private long lastSeekTime;

    /**
     * 为 true 时不更新 seekbar 进度
     */
    private boolean seekbarLocked = false;

    public void setSeekbarLocked(boolean seekbarLocked) {
        this.seekbarLocked = seekbarLocked;
    }

    public interface PageChangeListener {
        void onPageChanged(int pageIndex);
    }

    /**
     * Resets to the first page and sets the seek bar range to 0..total duration before starting; a
     * type other than SINGLE or MULTIPLE stores the data but plays nothing.
     */
    public void startPlayback(AudioInfo audioInfo, TRTCCloud.BGMNotify bgmNotify, PageChangeListener pageListener) {
        currentPage = 0;
        this.pageListener = pageListener;
        this.audioType = audioInfo.getType();
        this.pageDurations = audioInfo.getTimes();
        this.audioInfo = audioInfo;
        this.bgmNotify = bgmNotify;
        seekBar.setTotalTime(TimeFormatter.formatMillis(audioInfo.getDuration()));
        seekBar.setSeekbar(0, audioInfo.getDuration());
        if (!TextUtils.isEmpty(audioInfo.getAudioUrl()))
            Logger2.debugObject((Object) ("audioInfo:" + audioInfo + ", duration" + AppHelper.getAudioDuration(audioInfo.getAudioUrl()) + ", file exists：" + new File(audioInfo.getAudioUrl()).exists()));
        else
            Logger2.debugObject((Object) ("audioInfo:" + audioInfo));
        if (audioInfo.getType() == AudioInfo.AudioType.SINGLE) {
            playSingleTrack();
        } else if (audioInfo.getType() == AudioInfo.AudioType.MULTIPLE) {
            playMultipleTracks();
        }
    }

    private void playMultipleTracks() {
        // Any running timer from the previous page is dropped first so two pages never drive
        // progress at once.
        cancelPageTimer();
        if (bgmNotify == null || audioInfo == null) return;
        // A page with no audio URL is played as silence: a timer for the page's length advances
        // progress and the page instead.
        if (audioInfo.getPageAudioUrls().get(currentPage) == null) {
            createPageTimer(getPageDuration());
            startPageTimer();
            return;
        } else playerStatus = ePlayerStatus.Playing;
        bgmPlayer.playMusic(audioInfo.getPageAudioUrls().get(currentPage), new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onStart(int i, int errorCode) {
                Logger2.debugObject((Object) ("onBGMStart: " + errorCode));
                bgmNotify.onBGMStart(errorCode);
                // An error code of -1 stops playback and moves the bar to its end.
                if (errorCode == -1) {
                    playerStatus = ePlayerStatus.Stop;
                    updateProgress(errorCode);
                }

            }

            @Override
            public void onPlayProgress(int i, long l, long l1) {
                Logger2.debugObject((Object) ("onBGMProgress: " + l));
                if (!skipProgressFrame) {
                    // The player reports time within the current page's track; it is shifted by
                    // the page start so the bar shows document time.
                    bgmNotify.onBGMProgress(getAbsoluteTime(currentPage, l), audioInfo.getDuration());
                    onSeekProgress((int) (getAbsoluteTime(currentPage, l)));
                } else {
                    // Callbacks are skipped until 50 ms after the seek; the one that clears the
                    // flag is still skipped.
                    if (System.currentTimeMillis() - lastSeekTime > 50)
                        skipProgressFrame = false;
                    Log.e(logTag, "onBGMProgress: 过滤一帧，防止seekbar滑动闪烁");
                }
            }

            @Override
            public void onComplete(int i, int errorCode) {
                Logger2.debugObject((Object) ("onBGMComplete: " + errorCode));
                // Playback finishes on an error or after the last page's track; otherwise the next
                // page's track starts and listeners see the page change.
                if (errorCode == -1 || currentPage >= pageDurations.length - 1) {
                    bgmNotify.onBGMComplete(errorCode);
                    playerStatus = ePlayerStatus.Stop;
                    updateProgress(errorCode);
                } else {
                    currentPage++;
                    if (pageListener != null) pageListener.onPageChanged(currentPage);
                    playMultipleTracks();
                }

            }
        });
    }

    /**
     * Length of the current page, e.g. page 2 of [3000, 7000, 10000] gives 10000 - 7000 = 3000; a
     * page past the end gives 0.
     */
    private int getPageDuration() {
        int duration = 0;
        if (currentPage <= 0) {
            currentPage = 0;
            duration = pageDurations[0];
        } else if (currentPage <= pageDurations.length - 1) {
            duration = pageDurations[currentPage] - pageDurations[currentPage - 1];
        }
        return duration;
    }

    private void createPageTimer(long duration) {
        cancelPageTimer();
        // Ticks every 100 ms; the duration may be shorter than the page when resumed mid-page.
        pageTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Page length minus time left gives the position inside the page even for a
                // shortened timer: page 1 of [3000, 7000], started at 5000 with 2000 ms, shows
                // 4000 - 1500 = 2500 at 1500 ms left, absolute 5500.
                long currentProgress = getPageDuration() - millisUntilFinished;
                Log.e(logTag, "totalTimer:" + duration + "millisUntilFinished:" + millisUntilFinished);
                bgmNotify.onBGMProgress(getAbsoluteTime(currentPage, currentProgress), audioInfo.getDuration());
                onSeekProgress((int) (getAbsoluteTime(currentPage, currentProgress)));
            }

            @Override
            public void onFinish() {
                // When a silent page ends, the next page starts the same way a finished track
                // would; on the last page playback completes with code 0.
                if (currentPage < pageDurations.length - 1) {
                    currentPage++;
                    if (pageListener != null) pageListener.onPageChanged(currentPage);
                    playMultipleTracks();
                } else {
                    bgmNotify.onBGMComplete(0);
                    playerStatus = ePlayerStatus.Stop;
                    updateProgress(0);
                }
            }
        };
    }

    private void startPageTimer() {
        if (pageTimer != null) {
            // Stops any track so audio from another page does not overlap a silent page.
            bgmPlayer.stopMusic();
            pageTimer.cancel();
            pageTimer.start();
            playerStatus = ePlayerStatus.Playing;
        }
    }

    private void restartTimerAtSeek() {
        Log.e(logTag, "blockPoint[currentPage]: " + pageDurations[currentPage] + "whiteBoardSeekbar.getCurrentProgress():" + seekBar.getCurrentProgress());
        // Resumes a silent page from the seek bar position: the timer runs for the time left until
        // the page's end time.
        createPageTimer(pageDurations[currentPage] - seekBar.getCurrentProgress());
        startPageTimer();
    }

    private void cancelPageTimer() {
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    // pageDurations 中存放的是各页的结束时间点
    private long getAbsoluteTime(int currentPage, long pageRelativeTime) {
        // Page start is the previous page's end time, e.g. page 1 with 2000 ms in gives 3000 +
        // 2000 = 5000.
        int pageStartTime = currentPage != 0 ? pageDurations[currentPage - 1] : 0;
        return (int) (pageStartTime + pageRelativeTime);
    }

    /**
     * Time last written to the start label; -1000 makes the first update at time 0 pass the
     * one-second threshold.
     */
    private int lastDisplayedTime = -1000;


    private void playSingleTrack() {
        if (bgmNotify == null || audioInfo == null) return;
        playerStatus = ePlayerStatus.Playing;
        bgmPlayer.playMusic(audioInfo.getAudioUrl(), new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onStart(int i, int errorCode) {
                Logger2.debugObject((Object) ("onBGMStart: " + errorCode));
                bgmNotify.onBGMStart(errorCode);
                // The single track covers all pages, so a (re)start resets the page to the first.
                currentPage = 0;
                if (errorCode == -1) {
                    playerStatus = ePlayerStatus.Stop;
                    updateProgress(errorCode);
                }
            }

            @Override
            public void onPlayProgress(int i, long l, long l1) {
                Logger2.debugObject((Object) ("onBGMProgress: " + l + "currentPage:" + currentPage + "getcurrentPageNum" + getPageIndexAtTime((int) l)));
                if (!skipProgressFrame) {
                    bgmNotify.onBGMProgress(l, l1);
                    onSeekProgress((int) l);
                } else {
                    // Same frame filter as the per-page tracks, but with a 100 ms window.
                    if (System.currentTimeMillis() - lastSeekTime > 100)
                        skipProgressFrame = false;
                    Log.e(logTag, "onBGMProgress: 过滤一帧，防止seekbar滑动闪烁");
                }
            }

            @Override
            public void onComplete(int i, int i1) {
                Logger2.debugObject((Object) ("onBGMComplete: " + i1));
                bgmNotify.onBGMComplete(i1);
                playerStatus = ePlayerStatus.Stop;
                updateProgress(i1);
            }
        });
    }

    /**
     * In SINGLE mode the page follows the position, so every progress value can change the page
     * shown.
     */
    public void onSeekProgress(int progress) {
        if (audioType == AudioInfo.AudioType.SINGLE) {
            int pageIndex = getPageIndexAtTime(progress);
            currentPage = pageIndex;
            pageListener.onPageChanged(pageIndex);
        }
        updateProgress(progress);
    }

    /**
     * Pause resumes the track, or restarts the timer from the bar position on a silent page. Stop
     * restarts from the first page when the bar is at its end, otherwise restarts and seeks to the
     * bar position.
     */
    public void togglePlayPause() {
        if (playerStatus == ePlayerStatus.Playing) {
            pause();
        } else if (playerStatus == ePlayerStatus.Pause) {
            if (audioType == AudioInfo.AudioType.MULTIPLE && audioInfo.getPageAudioUrls().get(currentPage) == null)
                restartTimerAtSeek();
            else bgmPlayer.resumeMusic();
            playerStatus = ePlayerStatus.Playing;
            seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        } else if (playerStatus == ePlayerStatus.Stop) {
            playerStatus = ePlayerStatus.Playing;
            if (seekBar.getCurrentProgress() == seekBar.getMax()) {
                if (pageListener != null && currentPage != 0) pageListener.onPageChanged(0);
                currentPage = 0;
                if (audioType == AudioInfo.AudioType.SINGLE) {
                    playSingleTrack();
                } else playMultipleTracks();
            } else {
                if (audioType == AudioInfo.AudioType.SINGLE) {
                    playSingleTrack();
                } else playMultipleTracks();
                seekToTime(seekBar.getCurrentProgress());
            }
            seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        }
    }

    public void pause() {
        if (audioInfo == null || audioType == null || bgmPlayer == null) return;
        // A silent page's timer cannot be paused, so it is cancelled; resuming rebuilds it from
        // the seek bar position.
        if (audioType == AudioInfo.AudioType.MULTIPLE && audioInfo.getPageAudioUrls().get(currentPage) == null) {
            cancelPageTimer();
        } else bgmPlayer.pauseMusic();
        playerStatus = ePlayerStatus.Pause;
        seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
    }

    /**
     * The label changes only when the time moves by at least one second unless forced, which keeps
     * text updates infrequent during playback.
     */
    private void updateStartTimeLabel(int currentTime, boolean force) {
        int delta = Math.abs(currentTime - lastDisplayedTime);
        if (delta >= 1000 || force) {
            lastDisplayedTime = currentTime;
            seekBar.setStartTime(TimeFormatter.formatMillis(currentTime));
        }
    }

    public void updateProgress(int currentTime) {
        Log.e(logTag, "updatePagesProgress: " + currentTime + playerStatus);
        // Playing follows the given time; Stop fills the bar to its maximum; Pause shows the given
        // time and forces the label.
        if (playerStatus == ePlayerStatus.Playing) {
            setSeekbarProgress(currentTime);
            updateStartTimeLabel(currentTime, false);
            seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        } else if (playerStatus == ePlayerStatus.Stop) {
            setSeekbarProgress(seekBar.getSeekbar().getMax());
            updateStartTimeLabel(seekBar.getSeekbar().getMax(), true);
            seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
        } else if (playerStatus == ePlayerStatus.Pause) {
            setSeekbarProgress(currentTime);
            updateStartTimeLabel(currentTime, true);
            seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
        }
    }

    private void setSeekbarProgress(int currentTime) {
        if (!seekbarLocked) seekBar.getSeekbar().setProgress(currentTime);
    }


    /**
     * Moves playback to an absolute time and returns the page at that time; seeking to the bar's
     * maximum stops playback.
     */
    public int seekToTime(int seekTime) {
        Log.e(logTag, "playBySeekTimeAtPage: " + seekTime + "getMax" + seekBar.getMax());
        int oldPage = currentPage;
        if (getPageIndexAtTime(seekTime) != oldPage) {
            currentPage = getPageIndexAtTime(seekTime);
            if (pageListener != null) pageListener.onPageChanged(currentPage);
        }
        if (seekTime == seekBar.getMax()) {
            playerStatus = ePlayerStatus.Stop;
            updateProgress(seekTime);
            bgmPlayer.pauseMusic();
            cancelPageTimer();
        } else if (audioType == AudioInfo.AudioType.SINGLE) setBgmPosition(seekTime);
        else if (audioType == AudioInfo.AudioType.MULTIPLE) {
            if (audioInfo.getPageAudioUrls().get(currentPage) != null) {
                int startTimeAtPage;
                // playMultipleTracks sets Playing, so the prior status is saved and restored to
                // keep a paused player paused after loading the new page's track.
                ePlayerStatus p = playerStatus;
                if (getPageIndexAtTime(seekTime) != oldPage) playMultipleTracks();
                playerStatus = p;
                if (currentPage <= 0) {
                    startTimeAtPage = 0;
                } else if (currentPage < pageDurations.length) {
                    startTimeAtPage = pageDurations[currentPage - 1];
                } else {
                    currentPage = pageDurations.length - 1;
                    startTimeAtPage = seekTime;
                }
                // The track is seeked relative to its page, e.g. 5000 on page 1 of [3000, 7000]
                // seeks to 2000.
                setBgmPosition(seekTime - startTimeAtPage);
            } else {
                // On a silent page the timer is rebuilt for the time left in the page but only
                // started if already playing.
                createPageTimer(pageDurations[currentPage] - seekTime);
                if (playerStatus == ePlayerStatus.Playing) startPageTimer();
            }
        }
        seekBar.setStartTime(TimeFormatter.formatMillis(seekTime));
        return getPageIndexAtTime(seekTime);
    }

    /**
     * Counts end times strictly below the time: with [3000, 7000, 10000], 5000 gives page 1,
     * exactly 3000 still gives page 0, and 12000 gives 3.
     */
    private int getPageIndexAtTime(int seekTime) {
        int newPage = 0;
        for (int i = 0; i < pageDurations.length; i++) {
            if (seekTime > pageDurations[i]) newPage++;
        }
        return newPage;
    }

    /**
     * Ignores pages outside the document. In SINGLE mode it seeks to the page start. In MULTIPLE
     * mode a player that is not playing loads the page then pauses at its start; a playing one
     * notifies the listener and plays the page from its start.
     */
    public void switchToPage(int destPage) {
        if (audioType == AudioInfo.AudioType.SINGLE) {
            if (getPageStartTime(destPage) != -1) {
                this.currentPage = destPage;
                setBgmPosition(getPageStartTime(destPage));
                updateProgress(getPageStartTime(destPage));
            }
        } else if (audioType == AudioInfo.AudioType.MULTIPLE) {
            if (getPageStartTime(destPage) != -1) {
                this.currentPage = destPage;
                if (playerStatus != ePlayerStatus.Playing) {
                    playMultipleTracks();
                    cancelPageTimer();
                    bgmPlayer.pauseMusic();
                    playerStatus = ePlayerStatus.Pause;
                    updateProgress(getPageStartTime(destPage));
                } else {
                    pageListener.onPageChanged(this.currentPage);
                    playMultipleTracks();
                }
            }
        }
    }

    public boolean isPlaying(){
        return playerStatus == ePlayerStatus.Playing;
    }

    private void setBgmPosition(int position) {
        Log.e(logTag, "setBgmPosition: " + position + playerStatus);
        // A stopped player has no loaded track, so playback is restarted to load one and the Stop
        // status is kept for the check below.
        if (playerStatus == ePlayerStatus.Stop) {
            if (audioType == AudioInfo.AudioType.SINGLE) {
                playSingleTrack();
            } else if (audioType == AudioInfo.AudioType.MULTIPLE) {
                playMultipleTracks();
            }
            playerStatus = ePlayerStatus.Stop;
        }
        bgmPlayer.seekMusic(position);
        // Seeking while stopped or paused leaves the player paused at the new position.
        if (playerStatus == ePlayerStatus.Stop || playerStatus == ePlayerStatus.Pause) {
            bgmPlayer.pauseMusic();
            playerStatus = ePlayerStatus.Pause;
        } else {
            skipProgressFrame = true;
            lastSeekTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns -1 for any page outside 0..pageDurations.length - 1, including negatives, which
     * callers use to reject the page.
     */
    public int getPageStartTime(int page) {
        int startTime;
        if (page == 0) startTime = 0;
        else if (page >= 0 && page <= pageDurations.length - 1) {
            Log.e(logTag, page + "getcurrentPageTime: " + pageDurations[page - 1]);
            startTime = pageDurations[page - 1];
        } else startTime = -1;
        return startTime;
    }

    private boolean boardVisible;
    private boolean seekbarShown;

    /**
     * The seek bar is shown only while both the board is visible and the bar is enabled.
     */
    public void setBoardVisible(boolean boardVisible) {
        this.boardVisible = boardVisible;
        if (seekBar != null)
            seekBar.setVisibility(boardVisible && seekbarShown ? View.VISIBLE : View.GONE);
    }

    public void setSeekbarShown(boolean seekbarShown) {
        this.seekbarShown = seekbarShown;
        if (seekBar != null)
            seekBar.setVisibility(boardVisible && seekbarShown ? View.VISIBLE : View.GONE);
    }


    /**
     * Stop and Pause share the play icon; Playing shows the other image.
     */
    public void updatePlayIcon(ePlayerStatus ePlayerStatus) {
        if (ePlayerStatus == null || seekBar == null) return;
        switch (ePlayerStatus) {
            case Stop:
            case Pause:
                seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
                break;
            case Playing:
                seekBar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
                break;
        }
    }

    @Override
    public void setNavVisible(boolean visible) {
        super.setNavVisible(visible);
        // Hiding the navigation also stops audio and resets the seek bar.
        if (!visible) release();
    }

    private void release() {
        try {
            // Exceptions from stopping the player are ignored so the timer and seek bar are still
            // reset.
            bgmPlayer.stopMusic();
        } catch (Exception e) {
        }
        cancelPageTimer();
        if (audioType != null) audioType = null;
        playerStatus = ePlayerStatus.Stop;
        resetSeekbar();
    }

    /**
     * Clears both visibility flags, so the bar stays hidden until both setters are called again;
     * the bar's maximum is kept.
     */
    public void resetSeekbar() {
        boardVisible = false;
        seekbarShown = false;
        if (seekBar != null) {
            seekBar.setSeekbar(0, seekBar.getMax());
            seekBar.setStartTime("00:00");
            seekBar.setVisibility(boardVisible && seekbarShown ? View.VISIBLE : View.GONE);
        }
    }
}
