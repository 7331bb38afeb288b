/*
 * Plays the voice clips of a list of Chinese words one after another, creating one AudioTrack2 per
 * word, repeating each word up to maxRepeat times and waiting between clips. Starting playback
 * (pause2) goes through seekToPage, which either starts the word's track at once or posts a
 * delayed start on the Handler. Status events from the track come back through onStatusChanged
 * into dispatchStatus, and nextPath decides whether to repeat the same word, move to the next one
 * or stop. The methods share currentIndex, repeatTimes, immediate and playFinishAll; stop and
 * pause clear pending Handler posts so that no delayed start fires afterwards.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WordPagePlayer implements com.quanevan.tyty.common.model.audioplayer.PlayerCallback, PhotoShowPlayer2 {

    static final String logTag = AppHelper.getClassSimpleName(WordPagePlayer.class);
    /**
     * Only read by onStatusChanged; while false, every status event is dropped.
     */
    private boolean running = true;
    List<ChineseWord> words = new ArrayList<>();
    private final Handler handler = new Handler();
    private int bufferSize;
    /**
     * Set true by setWords and overwritten by setLooping; nextPath uses it to choose between
     * repeating or advancing and stopping after the current clip, and isPaused returns it.
     */
    private boolean prepared;
    private boolean pendingPlay;
    private Timer timer;
    private com.quanevan.tyty.common.model.audioplayer.PlayerCallback statusListener;
    /**
     * While true, onStatusChanged ignores track events; reads and writes go through the object's
     * monitor.
     */
    private boolean busy;

    /**
     * pageInterval is the delay in milliseconds that seekToPage waits before starting a word other
     * than the current one.
     */
    private int pageElapsed, pageInterval;
    private BooleanCallback toggleListener;

    private boolean notifyEnabled = true;
    private ChunkListener progressListener;
    private AudioTrack2 pagePlayer;
    private PlayerCallback pageListener;
    /**
     * Index remembered on stop or pause; -1 means none.
     */
    private int pausedIndex = -1;
    private int currentIndex = 0;
    /**
     * repeatTimes counts how often the current word has been started in a row and is compared
     * against maxRepeat in nextPath; offsetInPage receives the remainder computed by
     * setRepeatCount.
     */
    private int repeatTimes, maxRepeat, offsetInPage;
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;
    /**
     * 是否立即播放
     */
    private boolean immediate;

    /**
     * When true, each new track is muted as soon as createPagePlayer builds it.
     */
    private boolean autoPlay = false;

    /**
     * Set by onAllFinished so the end-of-list callbacks fire only once; seekToPage and pause2
     * clear it when playback starts again.
     */
    private boolean playFinishAll = false;

    /**
     * Reported by isAutoPlay.
     */
    public boolean repeatMode = false;

    /**
     * A bufferSize of 0 is later replaced by 100 when a track is created.
     */
    public WordPagePlayer(List<ChineseWord> pages, int bufferSizeThis, int maxRepeat, int pageInterval) {
        this.bufferSize = bufferSizeThis;
        pageListener = new NoopPhotoShowListener();
        this.maxRepeat = maxRepeat;
        this.pageInterval = pageInterval;
        setWords(pages);
    }

    /**
     * Besides replacing the list, this restarts at word 0, stops any current track and timer, and
     * sets prepared so that nextPath keeps repeating and advancing by default.
     */
    public void setWords(List<ChineseWord> words) {
        // The player keeps its own copy of the supplied list; the previously held copy is cleared.
        List<ChineseWord> copy = words != null ? new ArrayList<>(words) : null;
        // The old list is the player's own copy, so clearing it leaves the caller's list
        // untouched.
        if (this.words != null) {
            this.words.clear();
            this.words = null;
        }
        this.words = copy;
        pendingPlay = false;
        pageElapsed = 0;
        busy = false;
        currentIndex = 0;
        resetPlayer();
        prepared = true;
    }

    @Override
    public void setProgressCallback(BooleanCallback listener) {
        this.toggleListener = listener;
    }

    /**
     * Writes the same flag that nextPath reads: true keeps playback moving to the repeat or the
     * next word, false stops after the current clip.
     */
    @Override
    public void setLooping(boolean loop) {
        this.prepared = loop;
    }

    @Override
    public boolean isPaused() {
        return prepared;
    }

    /**
     * pause2 sets this around its reset of playFinishAll.
     */
    public void setBusy(boolean busy) {
        synchronized (this) {
            this.busy = busy;
        }
    }

    public boolean isBusy() {
        synchronized (this) {
            return this.busy;
        }
    }

    /**
     * 单个音频文件，对应的循环次数
     */
    public void setMaxRepeat(int maxRepeat) {
        this.maxRepeat = maxRepeat;
    }

    /**
     * 间隔时长
     */
    public void setPageInterval(int duration) {
        this.pageInterval = duration;
    }

    /**
     * Called with true when a word is about to play and false on stop or pause; setMuted(false)
     * suppresses it.
     */
    public void notifyToggle(boolean started) {
        if (toggleListener != null && notifyEnabled) {
            toggleListener.onResult(started);
        }
    }


    /**
     * A null listener is swapped for a no-op one, so onPageStart and the end-of-list callbacks can
     * be called without a check.
     */
    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        if (listener == null) {
            this.pageListener = new NoopPhotoShowListener();
        } else {
            this.pageListener = listener;
        }
    }

    @Override
    public void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback listener) {
        this.statusListener = listener;
    }

    /**
     * Holds a single listener; adding another replaces the previous one.
     */
    @Override
    public void addAudioListener(ChunkListener listener) {
        progressListener = listener;
    }

    @Override
    public void removeAudioListener(ChunkListener listener) {

    }

    /**
     * Exceptions from the dispatch and from the listeners it calls are caught and printed, so they
     * do not propagate back to the caller.
     */
    @Override
    public void onStatusChanged(int position, ePlayerStatus status) {
        if (!running) return;
        if (isBusy()) return;

        try {
            dispatchStatus(position, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Nothing is forwarded when the index is out of range or the whole list has finished, and Stop
     * events are dropped. Because isCumulativeMode returns true, progress uses voice-clip
     * durations: with clips of 1200 and 1500 ms, currentIndex 1 and position 300, elapsed is 300 +
     * 1200 = 1500 and total is 2700.
     */
    public void dispatchStatus(int position, ePlayerStatus status) {
        if (currentIndex < 0 || currentIndex >= words.size() || playFinishAll)
            return;

        if (status == ePlayerStatus.Stop) {
            return;
        }

        if (progressListener != null) {
            pageElapsed = 0;
            offsetInPage = 0;
            int elapsed = isCumulativeMode() ? getElapsedAudioTime(position) : getElapsedDuration(position);
            int total = isCumulativeMode() ? getTotalAudioDuration() : getTotalDuration();
            progressListener.onChunkReady(position, elapsed, total, status, isCumulativeMode());
        }
        // onPageEnd is sent on every forwarded status event, not only when the clip ends.
        if (pageListener != null) {
            pageListener.onPageEnd(currentIndex);
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(position, status);
        }
    }

    public ePlayerStatus getPlayerStatus() {
        return pagePlayer != null ? pagePlayer.getStatus() : ePlayerStatus.Stop;

    }

    /**
     * Always returns null. immediate is cleared first, so the seek below waits before starting:
     * 2000 ms when the same word repeats, pageInterval for a new word, unless it is word 0 with no
     * plays yet.
     */
    @Override
    public String nextPath() {
        Log.i(logTag, "--onFinishPlayItem--mPlayFinishAll--" + playFinishAll + "--currentIndex--" + currentIndex);

        immediate = false;

        if (pageListener != null)
            pageListener.onPageSkip(currentIndex);

        if (currentIndex > words.size() - 1) {
            onAllFinished();
            return null;
        }

        if (currentIndex <= words.size() - 1) {

            // With maxRepeat 2, the first play sets repeatTimes to 1 and this seeks the same index
            // again; the second play raises it to 2, so the next call advances to currentIndex +
            // 1.
            if (prepared) {
                if (repeatTimes < maxRepeat) {
                    seekToPage(currentIndex);
                } else {
                    seekToPage(currentIndex + 1);
                }
            } else {
                // When prepared is false, this stops after the current clip and passes the end on
                // to the status listener.
                releasePagePlayer();
                play2();
                clearPausedIndex();

                if (statusListener != null) {
                    statusListener.nextPath();
                }
            }
        }

        return null;
    }

    @Override
    public void onStopped() {
        if (statusListener != null) {
            statusListener.onStopped();
        }
    }

    /**
     * The argument is a time offset within the current track. currentIndex is clamped to the last
     * word, and with an empty list it becomes -1, so no seek happens.
     */
    @Override
    public void setStartPage(int startTime) {
        if (pagePlayer == null) return;

        if (currentIndex >= words.size()) {
            currentIndex = words.size() - 1;
        }

        if (currentIndex >= 0) {
            pagePlayer.seekTo(startTime);
        }
    }

    /**
     * Returns false only for an out-of-range index.
     */
    @Override
    public boolean isPageLoaded(int pageIndex) {
        repeatTimes = 0;
        if (pageIndex < 0 || pageIndex >= words.size())
            return false;

        // Always resets the repeat count, but moves currentIndex only when the requested word has a
        // voice URL.
        if (isPageReady(pageIndex)) {
            currentIndex = pageIndex;
        }
        return true;
    }

    /**
     * Pending delayed starts are dropped and the word starts with no delay; with repeatTimes at 0,
     * the seek brings it to 1 whether or not the index is the current one.
     */
    public void restartPage(final int pageIndex) {
        handler.removeCallbacksAndMessages(null);
        immediate = true;
        repeatTimes = 0;
        seekToPage(pageIndex);
    }

    /**
     * Lowering the count first means the replay does not use up a repeat: with repeatTimes 2 it
     * drops to 1 and the seek of the same index brings it back to 2.
     */
    public void replayPage(final int pageIndex) {
        handler.removeCallbacksAndMessages(null);
        immediate = true;
        if (repeatTimes > 0) {
            repeatTimes--;
        }
        seekToPage(pageIndex);
    }

    /**
     * seek 到指定页，自动播放
     */
    @Override
    public void seekToPage(final int i) {

        // Handles an index past either end, a missing file, an immediate start and a delayed
        // start, in that order. Every successful path increments repeatTimes for the same word or
        // sets it to 1 for a new one before creating the track.
        Log.i(logTag, "--playPage----index--" + i + "--tepTimes--" + repeatTimes);
        clearPausedIndex();

        // Past either end, the list finishes either at once or after the reading interval from the
        // shared kids settings.
        if (i < 0 || i >= words.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAllFinished();
                }
            }, immediate ? 0 : AppGlobals.kidsSetting.currentReadWordInterval);
            return;
        }

        // getPageVoicePath returns the raw URL when the loader has no local copy, and that is
        // checked as a file path too. A missing file skips the word and immediately tries the next
        // one, recursing until a file exists or the index runs past the end.
        String localPath = getPageVoicePath(i);
        if (localPath == null || !new File(localPath).exists()) {
            if (pageListener != null)
                pageListener.onPageSkip(i);
            immediate = true;
            seekToPage(i + 1);
            return;
        }

        notifyToggle(true);
        playFinishAll = false;

        int interval = (i == currentIndex) ? 2000 : pageInterval;
        // The very first play of the list starts without a delay.
        if (i == 0 && repeatTimes == 0) immediate = true;

        if (immediate) {
            if (isPageReady(i)) {
                if (i == currentIndex) {
                    repeatTimes++;
                } else {
                    repeatTimes = 1;
                }
                currentIndex = i;
                createPagePlayer().play();
                pageListener.onPageStart(currentIndex);
            } else {
                seekToPage(i + 1);
            }
            return;
        }

        // The runnable compares i with currentIndex when it runs, not when it is posted, so a
        // change made in between decides whether this counts as a repeat.
        if (isPageReady(i)) {
            Log.i(logTag, "--playPage----interval--" + interval);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(logTag, "--playPage--postDelayed--currentIndex--" + currentIndex);
                    if (i == currentIndex) {
                        repeatTimes++;
                    } else {
                        repeatTimes = 1;
                    }
                    currentIndex = i;
                    createPagePlayer().play();
                    pageListener.onPageStart(currentIndex);
                }
            }, interval);
        } else {
            // A word without a voice URL ends the whole list here, unlike the immediate branch,
            // which moves on to the next word.
            onAllFinished();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Walks the words, subtracting each duration until the remainder goes negative, then adds that
     * word's duration back. With durations 3000 and 2000 and a position of 4000, this gives 1000
     * and then -1000, so currentIndex becomes 1 and the offset 1000. Positions of 0 or less, or
     * past the total, are ignored.
     */
    @Override
    public void setRepeatCount(int positionTime) {
        if (positionTime <= 0 || positionTime > getTotalDuration())
            return;

        // 按时长定位到所在的页，剩余部分为页内偏移
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                positionTime = positionTime - getPageDuration3(i);
                if (positionTime < 0) {
                    positionTime = positionTime + getPageDuration3(i);
                    currentIndex = i;
                    break;
                }
            }
        }

        offsetInPage = positionTime;

    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {

    }


    /**
     * Starts playback from currentIndex, resetting it to 0 when out of range. A word with no voice
     * URL advances the index before seeking.
     */
    @Override
    public void pause2() {
        Log.i(logTag, "--play()----currentIndex--" + currentIndex);

        if (currentIndex < 0 || currentIndex >= words.size()) {
            currentIndex = 0;
        }

        notifyToggle(true);

        if (isPageReady(currentIndex)) {
            setBusy(true);
            playFinishAll = false;
            setBusy(false);

            seekToPage(currentIndex);
        } else {
            Log.i("LearnWord", "无音频");
            seekToPage(++currentIndex);
        }

        clearPausedIndex();
    }

    /**
     * Pauses playback. With b true and a valid index, the current track is stopped and dropped, so
     * the pause below only cancels the timer and pausedIndex stays unchanged. Removing the Handler
     * posts keeps a delayed start from resuming playback.
     */
    @Override
    public void setAutoPlay(boolean b) {
        Log.i(logTag, "--pause()----resetPage--" + b + "--currentIndex--" + currentIndex);
        handler.removeCallbacksAndMessages(null);

        if (b) {
            if (currentIndex >= 0 && currentIndex < words.size()) {
                if (pagePlayer != null) {
                    releasePagePlayer();
                } else {
                    pageElapsed = 0;
                    cancelTimer();
                }
                playFinishAll = false;
            }
        }

        if (pagePlayer != null) {
            pausedIndex = currentIndex;
            pagePlayer.pause();
        } else {
            cancelTimer();
        }
        pendingPlay = false;
        notifyToggle(false);
    }

    @Override
    public void stop2() {

    }

    /**
     * Stops playback but, unlike releasePagePlayer, keeps the stopped track. It remembers the
     * index, clears the repeat count and drops every pending delayed start.
     */
    @Override
    public void play2() {
        Log.i(logTag, "--stop()--currentIndex--" + currentIndex);
        if (pagePlayer != null) {
            pagePlayer.stop();
        }
        pausedIndex = currentIndex;
        pendingPlay = false;
        repeatTimes = 0;
        cancelTimer();
        notifyToggle(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 正在播放则停止，否则开始播放
     */
    @Override
    public void nextPage() {
        // Stops when isPlaying is true, otherwise starts from currentIndex.
        if (isPlaying()) {
            play2();
        } else {
            pause2();
        }
    }

    @Override
    public void setVolume(int value) {
    }

    @Override
    public void setSpeed2(int value) {
    }
    
    @Override
    public void release() {

    }

    /**
     * The status listener's nextPath is called every time, while onPlayStart and onPlayEnd fire
     * once until playFinishAll is cleared.
     */
    private void onAllFinished() {
        releasePagePlayer();
        play2();
        clearPausedIndex();

        if (statusListener != null) {
            statusListener.nextPath();
        }

        if (!playFinishAll) {
            pageListener.onPlayStart();
            pageListener.onPlayEnd();
            playFinishAll = true;
        }
    }

    /**
     * Checks only that the index is in range and the word has a non-empty voice URL; seekToPage
     * checks separately whether the file exists.
     */
    @Override
    public boolean isPageReady(int i) {
        Log.i(logTag, "--hasAudioThisPage()--index--" + i + "--currentIndex--" + currentIndex);
        return words != null && words.size() > 0 && i >= 0 && i < words.size()
                && !TextUtils.isEmpty(words.get(i).getWordDescVoiceUrl());
    }

    /**
     * Without a track, only the pendingPlay flag decides the result.
     */
    @Override
    public boolean isPlaying() {
        return pagePlayer != null ? (pagePlayer.getStatus() == ePlayerStatus.Playing || pendingPlay) : pendingPlay;
    }


    @Override
    public int getCurrentPage() {
        Log.i(logTag, "--getCurrentPageIndex()--currentIndex--" + currentIndex);
        return currentIndex;
    }


    /**
     * 总段落数
     */
    @Override
    public int getDuration() {
        return words.size();
    }


    /**
     * Position inside the current word's track, or 0 when there is no track or the index is out of
     * range.
     */
    @Override
    public int getPageProgress() {
        Log.i(logTag, "--timeInCurrentPage()--currentIndex--" + currentIndex);
        if (currentIndex < 0 || currentIndex >= words.size()) {
            return 0;
        }

        if (pagePlayer == null) {
            return 0;
        }

        return pagePlayer.getCurrentPosition();
    }

    @Override
    public int getPageDuration(int i) {
        return 0;
    }

    /**
     * Returns the current track's length. Without a track, it falls back to getPageDuration3 for a
     * word without a voice URL, and to 0 otherwise.
     */
    @Override
    public int getTotalPages() {

        if (pagePlayer != null) {
            return pagePlayer.getTrackLength();
        }

        if (!isPageReady(currentIndex)) {
            if (currentIndex > 0 && currentIndex < words.size()) {
                return getPageDuration3(currentIndex);
            } else {
                return getPageDuration3(0);
            }
        } else {
            return 0;
        }
    }


    @Override
    public int getPageCount() {
        return 0;
    }


    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isAutoPlay() {
        return repeatMode;
    }


    @Override
    public void setMuted(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }


    /**
     * Used when the word list is replaced.
     */
    private void resetPlayer() {
        releasePagePlayer();
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * The reference is dropped after stopping, so the next createPagePlayer builds a fresh track.
     */
    private void releasePagePlayer() {
        if (pagePlayer != null) {
            pagePlayer.stop();
            pagePlayer = null;
        }
    }

    private void clearPausedIndex() {
        pausedIndex = -1;
    }

    /**
     * Releasing first keeps at most one track alive. This returns null when the current word has
     * no voice URL, and callers call play() on the result only after isPageReady has passed for
     * that index.
     */
    private AudioTrack2 createPagePlayer() {
        releasePagePlayer();
        if (isPageReady(currentIndex)) {
            String mp3 = getPageVoicePath(currentIndex);
            pagePlayer = new AudioTrack2(mp3, this, bufferSize == 0 ? 100 : bufferSize);
            if (autoPlay) {
                pagePlayer.mute();
            } else {
                pagePlayer.unmute();
            }
        } else {
            pagePlayer = null;
        }

        Log.i(logTag, "--getCurrentPagePlayer--currentIndex--" + currentIndex + "--player--" + pagePlayer);
        return pagePlayer;
    }

    /**
     * 取本地文件
     */
    private String getPageVoicePath(int i) {
        if (words == null || words.size() <= 0 || i < 0 || i >= words.size())
            return null;
        String localPath = AppGlobals.loaderManager.getLocalPath(words.get(i).getWordDescVoiceUrl());
        if (TextUtils.isEmpty(localPath)) {
            return words.get(i).getWordDescVoiceUrl();
        }
        return localPath;
    }

    public int getPageDuration3(int i) {
        return 0;
    }

    /**
     * Measures the clip from its URL, not from the local copy; a word without a voice URL counts
     * as 0.
     */
    public int getWordVoiceDuration(int i) {
        if (isPageReady(i)) {
            return AppHelper.getAudioDuration(words.get(i).getWordDescVoiceUrl());
        } else {
            return 0;
        }
    }

    /**
     * 总时长
     */
    public int getTotalDuration() {
        int total = 0;

        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                total += getPageDuration3(i);
            }
        }

        return total;
    }

    /**
     * Total of all voice clips, used as the progress total in dispatchStatus.
     */
    public int getTotalAudioDuration() {
        int total = 0;
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                total += getWordVoiceDuration(i);
            }
        }
        return total;
    }

    /**
     * Adds the durations of every word before currentIndex to the position inside the current
     * clip; an out-of-range index returns the position unchanged.
     */
    public int getElapsedAudioTime(int time) {
        int duration = time;
        if (words != null && words.size() > 0) {
            if (currentIndex >= 0 && currentIndex < words.size()) {
                for (int i = 0; i < currentIndex; i++) {
                    duration += getWordVoiceDuration(i);
                }
            }
        }
        return duration;
    }

    /**
     * Same accumulation as getElapsedAudioTime, but using getPageDuration3 for each earlier word.
     */
    public int getElapsedDuration(int time) {
        int duration = time;

        if (words != null && words.size() > 0) {
            if (currentIndex >= 0 && currentIndex < words.size()) {
                for (int i = 0; i < currentIndex; i++) {
                    duration += getPageDuration3(i);
                }
            }
        }

        return duration;
    }


    /**
     * Makes dispatchStatus always report progress from voice-clip durations.
     */
    public boolean isCumulativeMode() {
        return true;
    }
}
