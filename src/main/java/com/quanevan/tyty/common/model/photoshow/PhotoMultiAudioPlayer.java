/*
 * Plays a photo show page by page from a list of AgcAudioItem entries. A page with a non-empty
 * audioUrl is played by an AudioTrack2 built for it. A page without one is timed by a 100 ms Timer
 * that counts down the page's stored duration. Progress from the track (through updateStatus) or
 * from the timer becomes an absolute position across all pages for the ChunkListener, while page
 * events go to the photo-show page callback and track status to the PlayerCallback listener.
 * currentIndex selects the page, currentPlayer or scheduleTimer holds the active driver, tempTime
 * and seekOffset carry remaining and skipped time, and playFinishAll halts reporting once the last
 * page ends; with canValid set, pages without audio are skipped and positions count audio time
 * only.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoMultiAudioPlayer implements PlayerCallback, PhotoShowPlayer2 {
    static final String TAG = AppHelper.getClassSimpleName(PhotoMultiAudioPlayer.class);

    /**
     * Receives page start, end, skip and whole-show events; it is never null, because a null
     * argument is replaced by a NoopPhotoShowListener.
     */
    private com.quanevan.tyty.common.model.photoshow.PlayerCallback pageCallback;

    private int currentIndex = 0;

    /**
     * When true, seeking skips pages without audio and updateStatus measures positions in audio
     * time only; setAudioItems turns it off.
     */
    private boolean canValid;
    /**
     * Receives true when playback starts and false when it stops, through notifyCallback.
     */
    private BooleanCallback volumeCallback;
    /**
     * Page whose track was paused or stopped, so pause2 can resume that track instead of building
     * a new one; -1 means none.
     */
    private int pausedIndex = -1;
    /**
     * While true (Read mode), each newly created track is muted.
     */
    private boolean readMode = false;
    /**
     * Gates notifyCallback; setMuted stores its argument here, so setMuted(false) silences the
     * BooleanCallback.
     */
    private boolean callbackEnabled = true;
    // 是否播放了全部
    private boolean playFinishAll = false;

    public boolean muted = false;

    /**
     * When false, onStatusChanged drops every track report.
     */
    private boolean enabled = true;


    // region callback and listener

    private boolean autoAdvance;

    /**
     * The no-op page callback is installed first so the field is never null; setAudioItems then
     * copies the items and resets playback.
     */
    public PhotoMultiAudioPlayer(List<AgcAudioItem> audioItems, int streamType) {
        this.streamType = streamType;
        this.pageCallback = new NoopPhotoShowListener();
        setAudioItems(audioItems);

    }

    /**
     * Holds a copy of the caller's list, so later changes to that list do not affect playback.
     */
    List<AgcAudioItem> audioItems = new ArrayList<>();

    // region playMode
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;

    //endregion

    public void setAudioItems(List<AgcAudioItem> audioItems) {
        // The previous internal copy is cleared before a copy of the new list is stored.
        if (this.audioItems != null) {
            this.audioItems.clear();
            this.audioItems = null;
        }
        this.audioItems = audioItems != null ? new ArrayList<>(audioItems) : null;
        // The player returns to a stopped state on page 0: resetPlayback stops and drops any track
        // and cancels the page timer, and looping and canValid are switched off.
        playing = false;
        tempTime = 0;
        suspended = false;
        currentIndex = 0;
        resetPlayback();
        autoAdvance = false;
        canValid = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Read and written under this object's lock; while true, onStatusChanged ignores track
     * reports.
     */
    private boolean suspended;

    @Override
    public void setPlayerCallback(com.quanevan.tyty.common.model.photoshow.PlayerCallback callback) {
        if (callback == null) {
            pageCallback = new NoopPhotoShowListener();
        } else {
            pageCallback = callback;
        }
    }

    @Override
    public void setProgressCallback(BooleanCallback callback) {
        this.volumeCallback = callback;
    }

    @Override
    public void setLooping(boolean loop) {
        // Sets autoAdvance: when a page ends, nextPath moves on to the next page instead of
        // stopping.
        this.autoAdvance = loop;
    }

    @Override
    public boolean isPaused() {

        // Returns the autoAdvance flag set by setLooping.
        return autoAdvance;
    }

    public void setCanValid(boolean canValid) {
        this.canValid = canValid;
    }

    public boolean isCanValid() {
        return canValid;
    }

    public void setSuspended(boolean suspended) {
        synchronized (this) {
            this.suspended = suspended;
        }
    }

    public boolean isSuspended() {
        synchronized (this) {
            return suspended;
        }
    }

    public void notifyCallback(boolean value) {
        if (this.volumeCallback != null && callbackEnabled) {
            this.volumeCallback.onResult(value);
        }
    }

    private PlayerCallback playerListener;

    @Override
    public void setPlaybackListener(PlayerCallback listener) {
        this.playerListener = listener;
    }

    /**
     * Holds one listener: addAudioListener replaces it and removeAudioListener leaves it in place.
     */
    private ChunkListener progressListener;

    @Override
    public void addAudioListener(ChunkListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void removeAudioListener(ChunkListener listener) {
        // empty
    }

    // end region


    // region audioPlayer

    @Override
    public void setVolume(int value) {
        // empty
    }

    @Override
    public void setSpeed2(int value) {
        // empty
    }

    @Override
    public int getPageCount() {
        // Returns the current page's length in milliseconds, through getPageDuration.
        return getPageDuration(currentIndex);
    }

    /**
     * Track for the current page; null when the page has no audio or after release.
     * createCurrentPagePlayer releases the old track before making a new one, so at most one
     * exists at a time.
     */
    private AudioTrack2 currentPlayer;

    @Override
    public void onStatusChanged(final int playTime, final ePlayerStatus status) {
        // Dropping reports here means no progress or page events fire while disabled or suspended.
        if (!enabled){
            return;
        }

        if (isSuspended()) {
            return;
        }

        // Exceptions from listeners are caught and printed so they do not propagate back into the
        // caller of this callback.
        try {

            updateStatus(playTime, status);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Handles one status report from the current page's track. Stop reports, and reports after
     * finishAll, only update playTime; any other report is turned into an absolute position and
     * sent to the ChunkListener, the page callback and the PlayerCallback listener, in that order.
     */
    public void updateStatus(int playTime, ePlayerStatus status) {
        Log.i("PlayerMultiStatus", "--updateStatus--" + playTime + "--" + status+"--"+currentIndex);
        this.playTime = playTime;
        // Also catches an empty list, where index 0 is out of range.
        if (currentIndex < 0 || currentIndex >= audioItems.size()) {
            return;
        }

        if (!playFinishAll) {
            if (status != ePlayerStatus.Stop) {
                if (progressListener != null) {
                    // A track report means any timer countdown and pending seek offset are spent,
                    // so both are zeroed.
                    tempTime = 0;
                    seekOffset = 0;
                    // Adds the lengths of all earlier pages to the in-page time: with earlier
                    // pages of 3000 and 2000 ms and playTime 500, the result is 5500. Under
                    // canValid, earlier pages without audio count as 0.
                    int playTimeAtPage = (isCanValid()? toAbsoluteAudioTime(playTime) : toAbsoluteTime(playTime));
                    int totalDuration = (isCanValid()? getTotalAudioDuration() : getTotalDuration());
                    Log.i("PlayerMultiStatus", "-----------1-------------updateStatus--------");
                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer=="+"playTimeAtPage==>"+playTime+"--AtMultiPage-->"+playTimeAtPage);
                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer=="+"ePlayerStatus--"+status+"--canValid--"+isCanValid());
                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer=="+"currentIndex-->"+currentIndex+"----"+totalDuration);
                    Log.i("PlayerMultiStatus", "---------------------------updateStatus------");
                    progressListener.onChunkReady(playTime,playTimeAtPage, totalDuration,status,isCanValid());
                }
                if (pageCallback != null) {
                    // Sent on every report, so the page callback gets onPageEnd once per progress
                    // update, not once per page.
                    pageCallback.onPageEnd(currentIndex);
                }

                if (playerListener != null) {
                    playerListener.onStatusChanged(playTime, status);
                }
            }
        }

    }

    public ePlayerStatus getPlayerStatus() {
        return currentPlayer != null ? currentPlayer.getStatus() : ePlayerStatus.Stop;
    }

    /**
     * Runs when a page ends; the timer posts it when its countdown runs out. It fires onPageSkip,
     * then ends the show on the last page, advances when looping, or otherwise stops.
     */
    @Override
    public String nextPath() {
        Log.i(TAG, "--onFinishPlayItem--mPlayFinishAll--" + playFinishAll + "--currentIndex--" + currentIndex);
        if (pageCallback != null) {
            pageCallback.onPageSkip(currentIndex);
        }


        // An index past the end matches neither branch, so only onPageSkip is sent.
        if (currentIndex == audioItems.size() - 1) {
            finishAll();
        } else if (currentIndex < audioItems.size() - 1) {
            if (autoAdvance) {
                currentIndex += 1;
                seekToPage(currentIndex);
            } else {
                // Without looping, the track is dropped and play2 stops the timer; the paused
                // index play2 records is cleared again, so the next start rebuilds the same page
                // from its beginning.
                releasePlayer();

                play2();

                clearPausedIndex();

                if (playerListener != null) {
                    playerListener.nextPath();
                }

            }

        }

        return null;
    }

    @Override
    public void onStopped() {
        if (playerListener != null) {
            playerListener.onStopped();
        }
    }

    /**
     * Seeks the current track to a millisecond position within the page and does nothing without a
     * track. currentIndex is first clamped to the last page, which makes it -1 for an empty list
     * and skips the seek.
     */
    @Override
    public void setStartPage(int to) {
        Log.i(TAG, "--seekToInCurrentPageTime--" + to + "--currentIndex--" + currentIndex);
        if (currentPlayer == null) {
            return;
        }
        if (currentIndex >= audioItems.size()) {
            currentIndex = audioItems.size() - 1;
        }
        if (currentIndex >= 0) {
            Log.i("seekToInCurrentPageTime", "--seekTime--" + to);
            currentPlayer.seekTo(to);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Makes a page current without starting it, building a new stopped track for an audio page.
     * Returns false only for an index out of range. For a page without audio with canValid off,
     * the previous track stays in currentPlayer.
     */
    @Override
    public boolean isPageLoaded(int index) {
        if (index < 0 || index >= audioItems.size()) {
            return false;
        }
        Log.v(TAG, String.format("seekToPage %d", index));
        currentIndex = index;
        if (isPageReady(index)) {
            currentPlayer = createCurrentPagePlayer();
        } else if (isCanValid()) {
            // Moves to the first page with audio at or after this one, or to the last page if
            // there is none.
            currentIndex = seekValidAudioPage2(currentIndex);
            currentPlayer = createCurrentPagePlayer();
        }

        return true;
    }

    /**
     * Starts a page from its beginning; an out-of-range index means page 0. An audio page plays
     * through a new track, and a page without audio uses the timer unless canValid skips it.
     */
    @Override
    public void seekToPage(int index) {
        clearPausedIndex();
        if (index < 0 || index >= audioItems.size()) {
            index = 0;
        }
        notifyCallback(true);
        playFinishAll = false;
        Log.v(TAG, String.format("playPage %d", index));
        currentIndex = index;
        if (isPageReady(index)) {
            currentPlayer = createCurrentPagePlayer();
            currentPlayer.play();
        } else if(isCanValid()){
            if (currentIndex == audioItems.size() - 1) {
                finishAll();
                return;
            } else {
                // With audio on pages 0 and 3 only and index 1, seekValidAudioPage2 returns 3 and
                // the nested call plays page 3. If no later page has audio it returns the last
                // index, and the nested call takes the finishAll branch. Returning here leaves
                // onPageStart to the nested call, so it fires once.
                currentIndex = seekValidAudioPage2(currentIndex);
                seekToPage(currentIndex);
                return;
            }
        }else {
            startSchedule2();
        }
        pageCallback.onPageStart(currentIndex);
    }

    /**
     * Starts or resumes playback of the current page, clamping an out-of-range index to 0.
     */
    @Override
    public void pause2() {
        Log.i(TAG, "--play()----currentIndex--" + currentIndex);
        if (currentIndex < 0 || currentIndex >= audioItems.size()) {
            currentIndex = 0;
        }
        notifyCallback(true);
        if (isPageReady(currentIndex) || isCanValid()) {
            // The pair leaves suspended false, so track reports flow again.
            setSuspended(true);
            playFinishAll = false;
            setSuspended(false);
            // Resumes the existing track only if it was paused on this same page; otherwise the
            // page is rebuilt through seekToPage.
            if (currentPlayer != null && pausedIndex == currentIndex) {
                currentPlayer.play();
            } else {
                seekToPage(currentIndex);
            }
        } else {
            // A page without audio with canValid off runs on the timer, which resumes from
            // tempTime if more than 100 ms were left.
            startSchedule2();
        }

        clearPausedIndex();
    }

    /**
     * Pauses; with clear set it also discards the current track (or the timer's remaining time)
     * and the finished flag, so the next start begins the page over.
     */
    @Override
    public void setAutoPlay(boolean clear) {
        Log.i(TAG, "--pause()----resetPage--" + clear + "--currentIndex--" + currentIndex);
        if (clear) {
            if (currentIndex >= 0 && currentIndex < audioItems.size()) {
                if (currentPlayer != null) {
                    releasePlayer();
                } else {
                    tempTime = 0;
                    cancelSchedule();
                }
                playFinishAll = false;
            }
        }

        if (currentPlayer != null) {
            // Recorded so pause2 resumes this track on the same page.
            pausedIndex = currentIndex;
            currentPlayer.pause();
        } else {
            // Only the timer stops here; tempTime keeps the remaining time for startSchedule2.
            cancelSchedule();
        }
        playing = false;
        notifyCallback(false);
    }

    /**
     * Stops playback but keeps the track, and records the page in pausedIndex.
     */
    @Override
    public void play2() {
        Log.i(TAG, "--stop()--currentIndex--" + currentIndex);
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
        pausedIndex = currentIndex;
        playing = false;
        cancelSchedule();

        notifyCallback(false);
    }

    @Override
    public void stop2() {
        //empty
    }

    /**
     * Toggles: stops when playing, otherwise starts.
     */
    @Override
    public void nextPage() {
        if (isPlaying()) {
            play2();
        } else {
            pause2();
        }
    }

    /**
     * Ends the show: releases the track, stops the timer, and forwards nextPath to the listener.
     */
    private void finishAll() {
        releasePlayer();

        play2();

        clearPausedIndex();
        if (playerListener != null) {
            playerListener.nextPath();
        }

        // The whole-show start and end events fire once. Until seekToPage, pause2, release or
        // setAutoPlay(true) clears the flag, updateStatus sends nothing.
        if (!playFinishAll) {
            pageCallback.onPlayStart();
            pageCallback.onPlayEnd();
            playFinishAll = true;
        }
    }

    /**
     * True only for an index in range whose item has a non-empty audioUrl.
     */
    @Override
    public boolean isPageReady(int index) {
        Log.i(TAG, "--hasAudioThisPage()--index--" + index + "--currentIndex--" + currentIndex);
        if (audioItems == null || audioItems.size() <= 0) {
            return false;
        }
        if (index >= 0 && index < audioItems.size()) {
            return !TextUtils.isEmpty(audioItems.get(index).audioUrl);//支持没有图片也可播放音频
        } else {
            return false;
        }

    }

    @Override
    public boolean isPlaying() {
        // The playing flag covers the timer path, where there is no track.
        return (currentPlayer != null ? (currentPlayer.getStatus() == ePlayerStatus.Playing || playing) : playing);
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    /**
     * Returns the number of pages, not a time.
     */
    @Override
    public int getDuration() {
        return audioItems.size();
    }

    /**
     * get the play position in current page
     *
     * @return 0 if there is no player for current page, else position in millisecond
     */
    @Override
    public int getPageProgress() {
        Log.i(TAG, "--timeInCurrentPage()--currentIndex--" + currentIndex);
        if (currentIndex < 0 || currentIndex >= audioItems.size()) {
            return 0;
        }
        if (currentPlayer == null) {
            return 0;
        }
        return currentPlayer.getCurrentPosition();
    }

    @Override
    public int getPageDuration(int index) {
        Log.i(TAG, "--getPageTimeLength()--index--" + index + "--currentIndex--" + currentIndex);
        if (index >= 0 && index < audioItems.size()) {
            // The current page uses the live track's length; other pages use getPageDuration2.
            return index == currentIndex ? getTotalPages() : getPageDuration2(index);
        } else {
            return 0;
        }
    }

    /**
     * get the time length of current page
     *
     * @return 0 if current page has audio but no player, else total time in millisecond
     */
    @Override
    public int getTotalPages() {
        // With a track, returns its own duration. For a current page without audio, returns the
        // computed page duration, or page 0's when currentIndex is out of range. For an audio page
        // whose track is not built yet, returns 0.
        if (currentPlayer != null) {
            Log.i(TAG, "--playingCurrentFileDuration()--1--" + currentPlayer.getDuration() +
                    "currentIndex--" + currentIndex);
            return currentPlayer.getDuration();

        } else if (!isPageReady(currentIndex)) {
            Log.i(TAG, "--2--noAudio--currentIndex--" + currentIndex);
            return ((currentIndex > 0 && currentIndex < audioItems.size()) ? getPageDuration2(currentIndex) : getPageDuration2(0));
        }
        return 0;
    }

    @Override
    public boolean isAutoPlay() {

        return muted;
    }

    /**
     * Writes callbackEnabled and leaves muted unchanged.
     */
    @Override
    public void setMuted(boolean muted) {

        callbackEnabled = muted;

    }

    // endregion

    private int playTime;

    // region schedule

    private Timer scheduleTimer;
    /**
     * Milliseconds left on a timer-driven page; 100 or less means there is no countdown to resume.
     */
    private int tempTime;
    /**
     * In-page offset found by setRepeatCount, consumed by release or startSchedule2.
     */
    private int seekOffset;


    // 当前页没有音频时，按页面时长定时推进，时间到了就取下一个
    private void startSchedule2() {
        // Resetting first stops any track and any earlier timer, so only one driver runs.
        resetPlayback();
        clearPausedIndex();
        // A fresh start, or one after the countdown ran out, loads the full page; a paused
        // countdown keeps its remaining time.
        if (tempTime <= 100) {
            tempTime = getPageDuration2(currentIndex);
        }

        // A page of 2300 ms with seekOffset 1500 leaves 800 ms to count down.
        tempTime = tempTime - seekOffset;
        seekOffset = 0;

        Log.i(TAG, "--startSchedule--11111111-----------currentIndex--" + currentIndex + "--temp--" + tempTime);
        scheduleTimer = new Timer();
        playing = true;

        notifyCallback(true);
        // The task runs at once and then every 100 ms on the Timer's own thread.
        scheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!playing) {
                    cancelSchedule();
                    return;
                }
                Log.i(TAG, "--startSchedule()--2--isplaying--" + playing + "--mTempTime--" + tempTime);
                // With 2000 ms left, the twentieth tick sees 100, about 1900 ms after the start;
                // it clears playing and posts nextPath. The next tick sees playing false and
                // cancels the timer.
                if (tempTime <= 100) {
                    tempTime = 0;
                    playing = false;
                    // Work is posted to the main handler so callbacks and page changes run on the
                    // main thread, not the Timer thread.
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "--startSchedule()---3--mainthreadHandler--mTempTime--" + tempTime + "--currentIndex--" + currentIndex);
                            nextPath();
                        }
                    });

                } else {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageCallback != null) {
                                pageCallback.onPageEnd(currentIndex);
                            }
                            if (progressListener != null) {
                                // Elapsed time is the page length minus what is left, read when
                                // the posted runnable runs. With a 2000 ms page and 1400 ms left,
                                // playTime is 600; with 5000 ms of earlier pages, the absolute
                                // time is 5600.
                                int offset = getPageDuration2(currentIndex);
                                int playTime = offset - tempTime;

                                int playTimeAtPage = playTime + getPageStartTime(currentIndex);
                                Log.i("PlayerMultiStatus", "-----------1------------startSchedule---------");
                                Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer=="+"playTimeAtPage==>"+playTime+"--AtMultiPage-->"+playTimeAtPage);
                                Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer--2--"+"ePlayerStatus--"+ isPlaying()+"--canValid--"+false);
                                Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer--3--"+"MultiTotalDuration=="+getTotalDuration());
                                Log.i("PlayerMultiStatus", "-----------2------------startSchedule---------");
                                progressListener.onChunkReady(playTime,playTimeAtPage, getTotalDuration() ,ePlayerStatus.Playing,false);
                            }
                        }
                    });
                }
                tempTime -= 100;
            }
        }, 0, 100);
    }

    private void resetPlayback() {

        releasePlayer();
        cancelSchedule();

    }

    private void cancelSchedule() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
    }

    /**
     * Set while the timer drives a page; cleared by stop, pause or the end of the countdown.
     */
    private boolean playing;

    // endregion

    private void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
    }

    private void clearPausedIndex() {
        pausedIndex = -1;
    }

    private int streamType;

    /**
     * Searches forward from start for the first page with audio, beginning at 0 when start is
     * invalid; when no page qualifies, the last index is returned even though it has no audio.
     */
    private int seekValidAudioPage2(int start) {
        int i = 0;
        if (start >= 0 && start < audioItems.size()) {
            i = start;
        }
        while (i < audioItems.size()) {
            if (isPageReady(i)) {
                Log.i(TAG, "--seekValidAudioPage()--startPage--" + start + "--index--" + i);
                return i;
            }
            i++;
        }
        Log.i(TAG, "--seekValidAudioPage()--startPage--" + start + "--index--" + i);
        return audioItems.size() - 1;
    }

    private AudioTrack2 createCurrentPagePlayer() {
        releasePlayer();
        if (isPageReady(currentIndex)) {
            String path = getAudioUrl(currentIndex);
            // A stream type of 0 is replaced by 100.
            currentPlayer = new AudioTrack2(path, this, streamType == 0 ? 100 : streamType);
            if (readMode) {
                currentPlayer.mute();
            } else {
                currentPlayer.unmute();
            }
        } else {
            currentPlayer = null;
        }
        Log.i(TAG, "--getCurrentPagePlayer--currentIndex--" + currentIndex + "--player--" + currentPlayer);
        return currentPlayer;
    }

    private String getAudioUrl(int index) {
        String audioUrl = null;
        if (audioItems == null || audioItems.size() <= 0) {
            return audioUrl;
        }
        if (index >= 0 && index < audioItems.size()) {
            audioUrl = audioItems.get(index).audioUrl;
        }
        return audioUrl;
    }

    /**
     * Length of one page: the audio length for an audio page, else the item's page duration
     * rounded down to whole 100 ms timer steps, so 2350 becomes 2300. An index out of range gives
     * 0.
     */
    public int getPageDuration2(int index) {
        int durationInpage = 0;
        if (audioItems == null || audioItems.size() <= 0) {
            return durationInpage;
        }
        if (index >= 0 && index < audioItems.size()) {
            AgcAudioItem audioItem = audioItems.get(index);
            if (isPageReady(index)) {
                durationInpage = getPageAudioDuration(index);
            } else {
                durationInpage = audioItem.getPageDuraMilliSafe() / 100 * 100;
            }
            Log.i(TAG, "--getDurationInpage--" + durationInpage + "--index--" + index);
        }
        return durationInpage;
    }

    public int getPageAudioDuration(int index) {
        int durationInpage = 0;
        if (isPageReady(index)) {
            durationInpage = AppHelper.getAudioDuration(audioItems.get(index).audioUrl);
        }
        return durationInpage;
    }

    public int getTotalDuration() {
        int total = 0;
        if (audioItems != null && audioItems.size() > 0) {
            for (int i = 0; i < audioItems.size(); i++) {
                total += getPageDuration2(i);
            }
        }
        return total;
    }

    public int getTotalAudioDuration() {
        int total = 0;
        if (audioItems != null && audioItems.size() > 0) {
            for (int i = 0; i < audioItems.size(); i++) {
                total += getPageAudioDuration(i);
            }
        }
        return total;
    }

    /**
     * Adds the audio lengths of pages before currentIndex, so pages without audio count 0. With
     * audio lengths 3000, 0 and 4000, currentIndex 2 and scaledTime 1000, the result is 4000.
     */
    public int toAbsoluteAudioTime(int scaledTime) {
        int progress = 0;
        int start = 0;
        if (audioItems != null && audioItems.size() > 0) {
            if (currentIndex >= 0 && currentIndex < audioItems.size()) {
                while (start < currentIndex) {
                    progress += getPageAudioDuration(start);
                    start++;
                }
            }
        }

        return scaledTime + progress;
    }

    /**
     * Works like toAbsoluteAudioTime but uses getPageDuration2, so pages without audio count their
     * stored duration.
     */
    public int toAbsoluteTime(int scaledTime) {

        int progress = 0;
        int start = 0;
        if (audioItems != null && audioItems.size() > 0) {
            if (currentIndex >= 0 && currentIndex < audioItems.size()) {
                while (start < currentIndex) {
                    progress += getPageDuration2(start);
                    start++;
                }
            }
        }

        return scaledTime + progress;
    }

    /**
     * Maps an absolute time to a page and offset without playing, by subtracting page lengths
     * until the remainder goes negative and adding that page back. With lengths 3000, 2000 and
     * 4000 and progress 4500, page 1 becomes current with seekOffset 1500. Values of 0 or below,
     * or past the total, are ignored. Exactly the total never goes negative, so currentIndex stays
     * and seekOffset becomes 0.
     */
    @Override
    public void setRepeatCount(int progress) {
        if (progress <= 0 || progress > getTotalDuration()) {
            return;
        }
        if (audioItems != null && audioItems.size() > 0) {
            for (int i = 0; i < audioItems.size(); i++) {
                progress -= getPageDuration2(i);
                if (progress < 0) {
                    progress += getPageDuration2(i);
                    currentIndex = i;
                    break;
                }
            }
        }

        seekOffset = progress;

    }

    /**
     * Starts the current page at seekOffset: a track plays from that offset, or the timer counts
     * down the rest of the page.
     */
    @Override
    public void release() {
        clearPausedIndex();
        if (currentIndex < 0 || currentIndex >= audioItems.size()) {
            currentIndex = 0;
        }
        notifyCallback(true);
        playFinishAll = false;
        Log.v(TAG, String.format("playAtTime %d", currentIndex));

        if (isPageReady(currentIndex)) {
            currentPlayer = createCurrentPagePlayer();
            // seekOffset is not cleared here; the next non-Stop track report in updateStatus
            // zeroes it.
            currentPlayer.playFrom(seekOffset);
        } else {
            startSchedule2();
        }
        pageCallback.onPageStart(currentIndex);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * 获得指定页的起始绝对时间
     *  用于多音频播放使用
     */
    public int getPageStartTime(int page) {

        // Sums getPageDuration2 over the earlier pages; returns 0 for an invalid page or an empty
        // list.
        if (page < 0 ||
                audioItems == null || audioItems.size() == 0
                || page >= audioItems.size()) {
            return 0;
        }

        int startTime = 0;

        for (int i = 0; i < page; i++) {
            startTime += getPageDuration2(i);
        }

        return startTime;
    }
    /**
     * Maps an absolute audio time to a page and offset, counting audio lengths only, then seeks
     * there while keeping the play state; oldTime drops by the previous page's length on each
     * pass. With lengths 3000, 0 and 4000 and time 5000, the loop stops on page 2, where the
     * running end of 7000 passes 5000, and the offset is 2000.
     */
    public void seekToPagePosition(int time) {
        // 根据绝对时间计算出当前index,并获取对应相对时间
        int oldTime = time;
        int page = 0;
        if (audioItems != null && audioItems.size() > 0) {
            int start = 0;
            int end = 0;
            while (page < audioItems.size()) {
                oldTime -= start;
                start = getPageAudioDuration(page);
                end += start;
                if (end > time) {
                    break;
                }
                page++;
            }
            // A time at or past the total matches no page, so page 0 is used with the offset the
            // loop left.
            if (page >= audioItems.size()) {
                page = 0;
            }
        }
        // 转到对应页播放
        time = oldTime;

        // The playing state is read from the old player before isPageLoaded replaces it. There is
        // no player when the page has no audio or none has been created yet.
        boolean isPlaying = currentPlayer != null && currentPlayer.getStatus() == ePlayerStatus.Playing;

        // Replaces the track with a stopped one for the new page, so the earlier playing state
        // decides whether to restart it.
        isPageLoaded(page);

        if (currentPlayer != null) {
            currentPlayer.seekTo(time);

            if (isPlaying){
                currentPlayer.play();
            }
        }


    }

    /**
     * Read mode mutes the current track and sets readMode so later tracks start muted; Listen and
     * FollowRead unmute. Passing the current mode does nothing.
     */
    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {
        // change play mode
        if(playMode == this.playMode){
            return;
        }

        switch (playMode) {
            case Listen:
                this.readMode = false;
                if(currentPlayer != null)
                    currentPlayer.unmute();
                break;

            case Read:
                this.readMode = true;

                if(currentPlayer != null)
                    currentPlayer.mute();

                break;
            case FollowRead:
                this.readMode = false;

                if(currentPlayer != null)
                    currentPlayer.unmute();
                break;
        }

        this.playMode = playMode;
    }
}
