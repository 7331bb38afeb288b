/*
 * Records narration page by page and keeps each page's recorded milliseconds in pageDurations.
 * When recording ends, it merges the takes and turns those durations into running page offsets for
 * playback. startPageRecording checks storage, creates the SectionRecorder lazily, starts a take
 * at the page's next free index and stamps startTime. pauseRecording, setPageIndex and
 * finishRecording each credit the time since startTime to the current page. The status field
 * decides whether finishRecording still has running time to add. setCallback waits on a pool
 * thread for the recorder to stop, merges the audio, computes offsets and reports the result on
 * the main thread.
 */
package com.quanevan.tyty.inst.customView.review;

import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowController2;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.model.recorder.AmplitudeSource;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;
import com.quanevan.tyty.common.model.recorder.SectionRecorder;
import com.quanevan.tyty.common.model.recorder.TextPairList;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PauseablePageRecorder extends PhotoShowController2 implements AmplitudeSource, PhotoShowData {
    public static String audioExtension = ".aac";
    private PlaybackListener playbackListener;
    private List<String> audioPaths;
    private boolean showLoading;
    /**
     * Recorded milliseconds per page, indexed by page and sized to pageCount in the constructor.
     */
    private int[] pageDurations;
    private SectionRecorder recordList;
    private int totalDuration;
    /**
     * Milliseconds added once, just before the first page with a nonzero duration, when offsets
     * are built.
     */
    private int leadInTime = 400;
    /**
     * Wall-clock milliseconds at which the current page's timing began; page changes and new
     * starts reset it.
     */
    private long startTime;
    private long elapsedTime;

    public enum eStatus {
        eAvailable,
        eRecording,
        ePause,
    }

    private eStatus status = eStatus.eAvailable;

    /**
     * Merged takes are AAC files, like the other book recordings.
     */
    public static final String AUDIO_SUFFIX = ".aac";

    public boolean isRecording() {
        return status == eStatus.eRecording;
    }

    public eStatus getStatus() {
        return status;
    }

    public PauseablePageRecorder(BaseActivity activity, String storyId, PlaybackListener listener, boolean isGroup, int pageCount) {
        super(activity, storyId, isGroup, pageCount);
        this.playbackListener = listener;
        pageDurations = new int[pageCount];

        // Registers a listener for message type 81 that opens the stop dialog, but only while the
        // activity is still alive.
        this.activity.addCancelable(81, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object o) {
                if (PauseablePageRecorder.this.activity != null && PauseablePageRecorder.this.activity.isActivityAlive()) {
                    showStopRecordDialog();
                }
            }
        });
    }

    @Override
    public ArrayList<TextPairList> getListeners() {
        // Null until the first recording creates the recorder.
        return recordList != null ? recordList.getSections() : null;
    }

    @Override
    public TextPairList getListener(int index) {
        // Bounds-checked: a negative or out-of-range index, or no recorder yet, gives null instead
        // of throwing.
        return (recordList != null && recordList.getSections().size() > index && index >= 0) ? recordList.getSections().get(index) : null;
    }

    public void recordPage(int pageIndex, PageAudioPlayer player) {
        startPageRecording(pageIndex, player);
    }

    public void startPageRecording(final int pageIndex, final PageAudioPlayer player) {
        if (recordList == null) {
            // Created once and reused across pages so earlier takes stay available; only
            // clearRecorder drops it.
            recordList = new SectionRecorder(autoPlay);
        }

        // The rest runs in the storage-check callback; if the check fails, only the indicator is
        // hidden.
        AppHelper.checkStorageSpace(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    recordList.setOutputPath(storyId);
                    recordList.setListener(new RecordCallback2() {

                        @Override
                        public void onStatus(boolean isGroupMode) {
                            // A false status cancels the recording and shows the permission
                            // dialog, whose button does nothing more.
                            if (!isGroupMode) {
                                releaseRecorder();
                                showPermissionDialog(new ButtonClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(boolean isOtherActivityOnTop) {
                            if (isOtherActivityOnTop && !activity.isActivityResumed()) {
                                AppGlobals.isFirstLaunch = true;
                            }
                        }

                    });

                    status = eStatus.eRecording;
                    // The new take's index is the number of takes the page already has, so a page
                    // with 3 takes records take 3. A page with no entry yet, or a null entry,
                    // starts at 0.
                    int index = (recordList.getSections() != null && recordList.getSections().size() - 1 >= pageIndex && recordList.getSections().get(pageIndex) != null) ? recordList.getSections().get(pageIndex).size() : 0;
                    if (recordList.startSectionAt(pageIndex, index, player)) {
                        // Timing starts only once the recorder has really started, so a failed
                        // start leaves pageDurations untouched.
                        startTime = new Date().getTime();
                        scheduleUpdate();

                        // Qualified because the parameter hides the inherited field.
                        PauseablePageRecorder.this.pageIndex = pageIndex;
                        playbackListener.onPageLoaded(PauseablePageRecorder.this.pageIndex);
                        notifyVisible(true);
                    } else {
                        showPermissionDialog(new ButtonClickListener() {
                            @Override
                            public void onClick(View button) {
                                notifyVisible(false);
                            }
                        });
                    }
                } else {
                    notifyVisible(false);
                }
            }
        });
    }

    /**
     * Only a running take adds time here; a pause has already credited its time.
     */
    public void finishRecording() {
        long stopTime = new Date().getTime();
        // Time up to a pause is already banked, so only a running take adds its time here.
        if (status == eStatus.eRecording)
            pageDurations[pageIndex] += (int) (stopTime - startTime);
        // startTime is moved to now before setPageIndex, so that call adds almost nothing again.
        // This keeps a paused stretch from being counted. setPageIndex then zeroes any pages after
        // the current one and moves pageIndex to pageDurations.length without loading a page.
        startTime = stopTime;
        setPageIndex(pageDurations.length);
        resetRecorder();
        status = eStatus.eAvailable;
        playbackListener.onPlayStateChanged(true);
    }

    public void pauseRecording() {
        // Stops the scheduled ticks so the indicator no longer blinks while paused.
        if (delayedTask != null)
            delayedTask.cancel();

        elapsedTime = new Date().getTime() - startTime;
        // startTime is left as is; the next startPageRecording stamps a new one before timing
        // resumes.
        pageDurations[pageIndex] += (int) elapsedTime;
        suspendRecorder();
        notifyVisible(false);
        status = eStatus.ePause;
    }

    @Override
    protected void onTick() {
        if (recordList != null) {
            if (pageIndex < pageCount) {
                long timeNow = new Date().getTime();
                if (scaleRatio > 0 && (timeNow - startTime) / 100 % scaleRatio == 0) {
                    toggleViewVisible();
                }
            } else {
                // pageIndex has reached pageCount, so the recorder is torn down and the listener
                // is told.
                resetRecorder();
                playbackListener.onPlayStateChanged(true);
            }
        }
    }


    private void releaseRecorder() {
        if (recordList != null)
            recordList.cancelRecording();
    }

    private void suspendRecorder() {
        if (recordList != null)
            recordList.stopRecording();
    }

    public void resetRecorder() {
        if (delayedTask != null)
            delayedTask.cancel();

        releaseRecorder();
        setViewVisible(false);
        notifyVisible(false);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Only forward moves count, and only while the current page is in range; backward moves
        // are ignored. Moving from page 1 to 4 credits page 1 with its elapsed time, sets pages 2
        // and 3 to 0 and makes 4 current.
        if (pageIndex > this.pageIndex && this.pageIndex < pageDurations.length) {
            long stopTime = new Date().getTime();

            pageDurations[this.pageIndex] += (int) (stopTime - startTime);
            if (pageIndex <= pageDurations.length) {
                int temp = this.pageIndex + 1;
                while (temp < pageIndex)
                    pageDurations[temp++] = 0;

                this.pageIndex = pageIndex;
            }
            // A target equal to the page count ends timing, so no page is loaded and startTime
            // stays.
            if (pageIndex < pageDurations.length) {
                startTime = stopTime;
                playbackListener.onPageLoaded(pageIndex);
            }
        }
    }


    public void release() {
        releaseRecorder();
    }

    @Override
    public boolean isGroupMode() {
        // True while the recorder is still recording; setCallback polls this before merging.
        return recordList != null && recordList.isRecording();
    }


    private void updatePageOffsets() {
        // Builds cumulative end offsets. For example, durations [0, 2000, 0, 1500] with a 400
        // lead-in give offsets [0, 2400, 2400, 3900] and a total of 3900. The lead-in is added at
        // the first nonzero page. With no pages, pageSizes is null and the total is 0.
        if (pageDurations != null && pageDurations.length > 0) {
            int pageOffset = 0;
            int[] offsets = new int[pageDurations.length];

            for (int i = 0; i < pageDurations.length; i++) {
                if (pageDurations[i] != 0 && pageOffset == 0)
                    pageOffset = leadInTime;

                pageOffset += pageDurations[i];
                offsets[i] = pageOffset;
            }

            totalDuration = pageOffset;

            pageSizes = offsets;

        } else {
            pageSizes = null;
            totalDuration = 0;
        }
    }

    public void setCallback(final BooleanFinishListener callback) {
        // If acquire fails, the method returns without calling the callback. Every later path
        // releases on the main thread.
        if (!AppGlobals.appState.dataStore.acquire(this))
            return;

        activity.showLoadingImmediately();

        BaseActivity topActivity = AppGlobals.appState.uiManager.getTopActivity();
        // The progress dialog is created only when showLoading is set and a top activity exists.
        final ProgressLoadingController capturedController = showLoading && topActivity != null ? new ProgressLoadingController(topActivity) : null;
        if (capturedController != null) {
            capturedController.setMessageRes(R.string.message_hbz, 0);
            capturedController.showDelayed();
        }

        // The wait and the merge run on the pool thread so the main thread is not blocked.
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            public void run() {
                // wait for the recorder to stop, with a growing delay, for about five seconds at most
                long timer = 0;
                boolean isTimeout = false;
                // Each sleep is 100 ms longer than the last, and the 5000 ms sleep ends the wait. That can
                // block the worker thread for up to 127.5 s in total. An interrupted sleep skips the
                // timeout check and tries again with a longer delay.
                while (isGroupMode()) {
                    timer += 100L;
                    try {
                        Thread.sleep(timer);
                        if (timer >= 5000L) {
                            isTimeout = true;
                        }
                    } catch (InterruptedException e) {
                        continue;
                    }
                    if (isTimeout) {
                        break;
                    }
                }

                if (recordList != null) {
                    // Merge progress goes to the dialog's downloader when there is one, otherwise
                    // it is only logged.
                    final boolean success = recordList.mergeAudio(capturedController != null ? capturedController.getDownloader() : new KeyedProgressListener() {
                        @Override
                        public void onProgress(String key, long prog, long total) {
                            Log.d("PauseablePageRecorder", "onProgress: " + key + "\t" + prog + "\t" + total);
                        }
                    });
                    // Offsets are computed before the result is posted, so getPageTotal is current
                    // when the callback runs.
                    updatePageOffsets();
                    // Cached so getTexts can still answer after clearRecorder.
                    audioPaths = recordList.getFirstTexts();

                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        public void run() {
                            activity.dismissLoading();
                            callback.onFinish(success);

                            AppGlobals.appState.dataStore.release(PauseablePageRecorder.this);
                            if (capturedController != null) {
                                capturedController.hide();
                            }
                        }
                    });
                } else {
                    // With no recorder there is nothing to merge, so the callback gets false.
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        public void run() {
                            activity.dismissLoading();
                            callback.onFinish(false);

                            AppGlobals.appState.dataStore.release(PauseablePageRecorder.this);
                            if (capturedController != null) {
                                capturedController.hide();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getPageTotal() {
        // Zero until updatePageOffsets has run in setCallback.
        return totalDuration;
    }

    @Override
    public String getPageText(int pageIndex) {
        // Take 0 of the given page.
        return recordList != null ? recordList.getText(pageIndex, 0) : null;
    }

    @Override
    public String getText(int pageIndex, int index) {
        return recordList != null ? recordList.getText(pageIndex, index) : null;
    }

    @Override
    public List<String> getTexts() {
        // Falls back to the paths cached by the last merge once the recorder is cleared.
        return recordList != null ? recordList.getFirstTexts() : audioPaths;
    }


    public void clearRecorder() {
        // Only drops the reference; the next startPageRecording builds a new, empty recorder.
        recordList = null;
    }
}
