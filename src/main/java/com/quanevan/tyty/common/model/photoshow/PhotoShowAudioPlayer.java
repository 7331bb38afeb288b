/*
 * Plays a photo show one page at a time: a page with usable audio plays through an AudioTrack2,
 * and a page without it runs a 100 ms Timer that counts down its declared duration and then moves
 * on. initWithPages or initWithPageCount must run first to build pagePaths, pageDurations and
 * pageEndTimes; audio paths fill in later as each file is found locally or downloaded. pause2
 * starts the current page, advancePage steps to the next, and play2 resets to page 0 and stops.
 * Progress reaches the ChunkListeners from track status changes and from timer ticks, and the
 * CheckBox is updated on the main thread.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoShowAudioPlayer implements com.quanevan.tyty.common.model.audioplayer.PlayerCallback, PhotoShowPlayer2 {

    private int currentIndex = 0;
    private AudioTrack2 currentPlayer;
    PlayerCallback listener;
    BaseActivity activity;
    private Timer timer;
    /**
     * Milliseconds left on a page without audio; each timer tick takes 100 off.
     */
    private float remainingTime;//剩余时间
    private int autoPlayDelay = 5000;//自动播放延迟
    private int[] pageDurations;
    private CheckBox checkBox;
    /**
     * Set by setSpeed2 and used by setVolume as the position the new track seeks to.
     */
    private int playbackMode;
    /**
     * Timer ticks read this flag; once it is false the running timer cancels itself.
     */
    private boolean playing;
    private int totalDuration;//总时长
    /**
     * Running totals of pageDurations: durations 2000 and 3000 give end times 2000 and 5000.
     */
    private int[] pageEndTimes;
    com.quanevan.tyty.common.model.audioplayer.PlayerCallback callback;
    private ArrayList<String> pagePaths;
    /**
     * progressListener is fed from track status changes and set by addAudioListener;
     * secondaryProgressListener is fed from timer ticks and set by removeAudioListener.
     */
    private ChunkListener progressListener, secondaryProgressListener;


    public PhotoShowAudioPlayer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    @Override
    public void seekToPage(int page) {
        setCurrentIndex(page);
        pause2();
    }

    @Override
    public void setVolume(int page) {
        setCurrentIndex(page);
        AudioTrack2 player = createPlayer(currentIndex);
        // A page with no usable audio leaves current playback running and only changes the page
        // index.
        if (null == player) {
            return;
        }
        // Any running timer or track is stopped only once a new track exists, then the new one
        // starts at the playbackMode position.
        stopAll();
        currentPlayer = player;
        currentPlayer.seekTo(playbackMode);
        playing = true;
        currentPlayer.play();
        setCheckBoxChecked(true);
    }

    @Override
    public void setSpeed2(int speed) {
        playbackMode = speed;
    }

    @Override
    public void setAutoPlay(boolean stop) {
        // Only a track in Playing status is stopped; the reference stays in currentPlayer.
        if (null != currentPlayer) {
            if (currentPlayer.getStatus() == ePlayerStatus.Playing) {
                playing = false;
                currentPlayer.stop();
            }
        }
    }


    /**
     * 设定总页数
     */
    public void initWithPageCount(int pageCount) {
        // Every page gets zero duration and an empty path, so each page is timed by autoPlayDelay.
        // A count of 0 or less leaves one empty path and keeps the previous duration arrays.
        AppGlobals.audioPlayer.stop();
        pagePaths = new ArrayList<>();
        totalDuration = 0;
        if (pageCount > 0) {
            pageDurations = new int[pageCount];
            pageEndTimes = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pageDurations[i] = 0;
                totalDuration += pageDurations[i];
                pageEndTimes[i] = totalDuration;
                if (pagePaths.size() < i + 1) {
                    pagePaths.add("");
                }

            }
        } else {
            pagePaths.add("");
        }
    }

    /**
     * 加载各页的资源
     */
    public void initWithPages(List<SContentPage> pages, BooleanFinishListener finishListener) {
        AppGlobals.audioPlayer.stop();
        pagePaths = new ArrayList<>();
        totalDuration = 0;
        CompositeCallback compositeCallback = new CompositeCallback("initPlayParams");
        // Null or empty pages give a single empty path and keep the previous duration arrays.
        if (null != pages && pages.size() > 0) {
            pageDurations = new int[pages.size()];
            pageEndTimes = new int[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                float d = 0;
                if (!TextUtils.isEmpty(pages.get(i).pageDuration)) {
                    // A value Float.valueOf cannot parse throws NumberFormatException and ends the
                    // loop.
                    d = Float.valueOf(pages.get(i).pageDuration);
                }
                // Seconds are converted to ms before the cast, so "2.7" seconds gives 2700 ms.
                pageDurations[i] = (int) (d * 1000);
                totalDuration += pageDurations[i];
                pageEndTimes[i] = totalDuration;
                if (null != pages.get(i) && null != pages.get(i).items && pages.get(i).items.size() > 0) {
                    for (int j = 0; j < pages.get(i).items.size(); j++) {
                        if (pages.get(i).items.get(j).fileType == eFileType.PageAudio) {
                            String url = pages.get(i).items.get(j).contentUrl;
                            // The slot for page i must exist before the load, since loadPageAudio
                            // writes it with set(index) and does so at once for a local file.
                            if (pagePaths.size() < i + 1) {
                                pagePaths.add("");
                            }
                            // Each audio item gets its own waiter keyed by its url; several audio
                            // items on one page all write the same slot.
                            loadPageAudio(url, i, compositeCallback.newWaiter(url));
                        }
                    }
                }
                // Pages with no audio item still get an empty slot, so a path's list position
                // always equals its page index.
                if (pagePaths.size() < i + 1) {
                    pagePaths.add("");
                }

            }
        } else {
            pagePaths.add("");
        }
        compositeCallback.setCallback(finishListener);
    }

    private void loadPageAudio(String url, final int index, final BooleanFinishListener finishListener) {
        if (!TextUtils.isEmpty(url)) {
            // A url that is not an existing file is downloaded; otherwise the loader's local path
            // is used, and an empty local path still reports success with an empty slot.
            if (!FileUtils.isExistingFile(url)) {
                downloadAudio(url, null, new PairResultListener<Boolean, String>() {
                    @Override
                    public void onResult(Boolean first, String second) {
                        // A failed download leaves the slot empty, so that page later falls back
                        // to the timer.
                        pagePaths.set(index, first == false ? "" : second);
                        finishListener.onFinish(first);
                    }
                });
            } else {
                String localPath = AppGlobals.loaderManager.getLocalPath(url);
                pagePaths.set(index, TextUtils.isEmpty(localPath) ? "" : localPath);
                finishListener.onFinish(true);
            }
        } else {
            // An empty url reports failure and leaves the slot as it is.
            finishListener.onFinish(false);
        }
    }

    private void downloadAudio(String url, KeyedProgressListener progressListener, final PairResultListener<Boolean, String> resultListener) {
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, progressListener, new DownloadCallback2() {
            @Override
            public void onFinish(boolean innerSuccess, Object innerTag) {
                // The download tag carries the CachedFile whose path is handed back on success.
                handleFile(innerSuccess, (CachedFile) innerTag);
            }

            public void handleFile(boolean innerSuccess, CachedFile innerCf) {
                if (innerSuccess) {
                    resultListener.onResult(true, innerCf.path);
                } else {
                    resultListener.onResult(false, null);
                }
            }
        });
    }

    @Override
    public void setPlaybackListener(com.quanevan.tyty.common.model.audioplayer.PlayerCallback playbackListener) {
        this.callback = playbackListener;
    }

    public boolean hasAudio(int page) {
        String path = pagePaths.get(page);
        if (!TextUtils.isEmpty(path)) {
            // A path whose audio duration is 100 or less counts as no audio. page must be within
            // pagePaths.
            return AppHelper.getAudioDuration(path) > 100;
        } else {
            return false;
        }
    }

    private boolean isValidIndex(int page) {
        return pagePaths != null && page >= 0 && page < pagePaths.size();
    }

    public void setCurrentIndex(int page) {
        // An out-of-range page falls back to 0: asking for page 7 of 5 selects page 0. pagePaths
        // must already be built.
        if (page < 0 || page >= pagePaths.size()) {
            page = 0;
        }
        currentIndex = page;
    }

    public void setCheckBoxChecked(final boolean checked) {
        if (checkBox != null) {
            // Posted to the main handler because this is also called from timer ticks, which run
            // on the Timer thread.
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkBox.setChecked(checked);
                }
            });
        }
    }

    @Override
    public void pause2() {
        stopAll();
        if (isValidIndex(currentIndex)) {
            // playing is set before any timer starts, since a tick that finds it false cancels the
            // timer at once.
            playing = true;
            currentPlayer = createPlayer(currentIndex);
            if (currentPlayer != null) {
                currentPlayer.play();
            } else {
                // No usable audio, so the page is timed instead.
                playCurrentPage();
            }
            setCheckBoxChecked(true);
        }
    }

    private void playCurrentPage() {
        if (pageDurations != null) {
            // A declared 3000 is used as is, while 0 or 80 becomes autoPlayDelay, 5000. If
            // pageDurations is null the previous remainingTime is kept.
            remainingTime = pageDurations[currentIndex];
        }
        if (remainingTime <= 100) {
            remainingTime = autoPlayDelay;
        }
        startTimer();
    }

    private AudioTrack2 createPlayer(int page) {
        if (hasAudio(page)) {
            return new AudioTrack2(pagePaths.get(page), this, 5);
        } else {
            return null;
        }
    }


    private void stopAll() {
        cancelTimer();
        releasePlayer();
    }

    private void startTimer() {
        // Only one timer runs at a time; the task cancels ownTimer rather than the field, which
        // may point to a newer timer by then. The first tick runs at once, then every 100 ms.
        stopAll();
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        // The page's starting time, so each tick can report how much of it has passed.
        final float pageTime = remainingTime;
        ownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPlaying()) {
                    // At zero the advance is posted to the main thread; advancePage then stops
                    // this timer through pause2 or play2.
                    if (remainingTime <= 0) {
                        remainingTime = 0;
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                advancePage();
                            }
                        });
                    }
                    remainingTime -= 100.0f;
                    if (secondaryProgressListener != null) {
                        // Progress is measured against the time this page started with. With
                        // 3000 left of 5000, it reports 2000 ms plus the durations of earlier
                        // pages.
                        secondaryProgressListener.onChunkReady(getPageProgress(), getElapsedTime((int) (pageTime - remainingTime)), totalDuration, ePlayerStatus.Playing, false);
                    }
                } else {
                    setCheckBoxChecked(false);
                    ownTimer.cancel();
                }
            }
        }, 0, 100);
    }

    private void advancePage() {
        // With 3 pages, from page 1 it starts page 2 and reports onPageEnd(2); from page 2 the
        // index reaches 3 and play2 resets to page 0. listener must already be set through
        // setPlayerCallback.
        currentIndex++;
        if (currentIndex >= 0 && currentIndex < pagePaths.size()) {
            pause2();
            listener.onPageEnd(currentIndex);
        } else {
            play2();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
    }

    @Override
    public void onStatusChanged(int totalDuration, ePlayerStatus status) {
        if (null != callback) {
            callback.onStatusChanged(totalDuration, status);
        }
        if (null != progressListener) {
            // The value the track reports is added to the durations of earlier pages to give
            // progress across the whole show.
            progressListener.onChunkReady(getPageProgress(), getElapsedTime(totalDuration), this.totalDuration, status, false);
        }
        // Once playback has been stopped, any status change from the track unchecks the box.
        if (!playing) {
            setCheckBoxChecked(false);
        }
    }

    @Override
    public void stop2() {
        // Stops the track and drops the reference.
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
    }

    @Override
    public void play2() {
        // Resets to page 0, clears playing, stops the timer and track, unchecks the box and
        // reports onPlayStart.
        remainingTime = 0;
        currentIndex = 0;
        playing = false;
        stopAll();
        setCheckBoxChecked(false);
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int[] getPageEndTimes() {
        return pageEndTimes;
    }

    private int getElapsedTime(int time) {
        // Sums the durations of pages before currentIndex: with 2000, 3000, 4000 at page 2 and
        // time 500 it gives 5500.
        int duration = 0;
        for (int i = 0; i < currentIndex; i++) {
            duration += pageDurations[i];
        }
        return duration + time;
    }

    @Override
    public void setPlayerCallback(PlayerCallback playerCallback) {
        if (playerCallback == null) {
            listener = new NoopPhotoShowListener();
        } else {
            listener = playerCallback;
        }
    }

    @Override
    public String nextPath() {
        // While the index lies inside pagePaths this advances a page; the method always returns
        // null.
        if (currentIndex < pagePaths.size()) {
            advancePage();
        } else if (currentIndex == pagePaths.size() - 1) {
            play2();
        }
        return null;
    }

    @Override
    public int getTotalPages() {
        // Returns the current page's audio duration, not a page count.
        return getPageDuration(currentIndex);
    }

    @Override
    public int getPageDuration(int page) {
        // 0 for an out-of-range page or one with no path; otherwise the duration AppHelper reads
        // from the file.
        if (pagePaths != null && page >= 0 && pagePaths.size() > page && !TextUtils.isEmpty(pagePaths.get(page))) {
            return AppHelper.getAudioDuration(pagePaths.get(page));
        } else {
            return 0;
        }
    }

    @Override
    public void addAudioListener(ChunkListener chunkListener) {
        progressListener = chunkListener;
    }

    @Override
    public void removeAudioListener(ChunkListener chunkListener) {
        secondaryProgressListener = chunkListener;
    }

    @Override
    public void setProgressCallback(BooleanCallback callback) {

    }

    @Override
    public int getDuration() {
        // currentPlayer must be set, as after setVolume or pause2 on a page with audio.
        return currentPlayer.getTrackLength();
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode easiness) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void setMuted(boolean enabled) {

    }

    @Override
    public void setStartPage(int startPage) {

    }

    @Override
    public boolean isPageLoaded(int pageIndex) {
        return false;
    }

    @Override
    public void setRepeatCount(int repeatCount) {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isPageReady(int pageIndex) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getPageProgress() {
        // Always 0, so the first argument of every progress report from this class is 0.
        return 0;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void nextPage() {

    }
}
