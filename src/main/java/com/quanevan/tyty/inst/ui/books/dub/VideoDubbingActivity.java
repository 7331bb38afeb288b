/*
 * Runs a sentence-by-sentence video dubbing session. It downloads the video and optional
 * background audio, builds a caption pager over the timeline items, and lets the user play the
 * original clip, record their voice over each item's time window, replay and score it, merge every
 * recording into a new video, and submit it. A ProgressTimer tick drives most transitions: each
 * tick compares the player position with the current item's start and end, either advancing
 * recording progress or rewinding when the item ends. The eState field, currentIndex, the
 * recorder's segment list and recordedTracks are shared by the button handlers and the tick, while
 * mergeState, previewing and hasMerged track the merged-video preview. setupPager only runs after
 * both downloads report back, so the pager exists only from then on.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.evaluate.SpeechEvaluateManager;
import com.quanevan.tyty.common.model.holder.ActivityHolder;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;
import com.quanevan.tyty.common.model.audio.codec.AudioRecorder;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.dub.playback.DubPlayer;
import com.quanevan.tyty.inst.ui.books.dub.playback.DubRecorder;
import com.quanevan.tyty.inst.ui.books.dub.playback.DubSegment;
import com.quanevan.tyty.inst.ui.books.dub.playback.PlaybackCallback;
import com.quanevan.tyty.inst.ui.books.dub.playback.ProgressTimer;
import com.quanevan.tyty.inst.ui.common.tools.guide.GuidePackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoDubbingActivity extends BaseActivity implements PlaybackCallback, DubControlListener {

    /**
     * Created in initDubbing, after the guide callback rather than in onCreate, so it stays null
     * until then; this is why the lifecycle methods check it for null.
     */
    private VideoDubbingView controlPanel;
    public DubCaptionPager pagerAdapter;

    /**
     * Built in initDubbing from the intent's BVPhotoshowParameter; its item count fixes how many
     * captions, recordings and scores are expected.
     */
    private DubTimelineModel session;
    /**
     * Holds one entry per session item, in item order, so a list index equals a pager position and
     * currentIndex.
     */
    private List<DubbingItem> dubbingItems = new ArrayList<>();

    private SpeechEvaluateManager evaluator = new SpeechEvaluateManager(this);
    /**
     * Created lazily in prepareRecorder on the first recording and null before that; many checks
     * use it to mean that nothing has been recorded yet.
     */
    private DubRecorder recordManager;
    /**
     * Created together with recordManager and wraps it, so replay can reach the segments recorded
     * there.
     */
    private DubPlayer recordPlayer;
    /**
     * Rebuilt from the original video on every merge in onPreviewClick.
     */
    private AudioRecorder dubbingMerger;

    private String videoPath;
    private String backgroundAudioPath;
    private String mergedVideoPath;
    private String contentId;

    /**
     * Maps an item index to the window length in ms recorded for it; an entry is written when a
     * recording reaches the item end, then summed and cleared in reportUsage.
     */
    private SparseIntArray recordedDurations = new SparseIntArray();
    /**
     * Maps an item index to its finished evaluation. An entry is removed when the item is
     * re-recorded or scoring fails, and a missing entry shows the evaluate label instead of a
     * score.
     */
    private SparseArray<EvaluateResult> recordedTracks = new SparseArray<>();

    private ProgressTimer dubbingTimer = new ProgressTimer();

    /**
     * Index of the caption being worked on; the page listener, selectItem and the caption buttons
     * write it, and most other methods read it.
     */
    private int currentIndex = 0;
    /**
     * True while the merged video is shown; it stops preparePlayback and startPlayback from
     * rescheduling the tick.
     */
    private boolean previewing = false;
    /**
     * Set when a recording completes and cleared after a successful merge, so onPreviewClick
     * merges again only when something new was recorded.
     */
    private boolean hasMerged;
    /**
     * 0 while editing and 1 after the merged video is applied; showQuitDialog picks its message by
     * this value, and hasUnsavedDubbing compares it with 2.
     */
    private int mergeState = 0;

    /**
     * Opens the activity only after the record-audio permission is granted and the network is
     * available; without the network it shows a one-button dialog, and a refused permission does
     * nothing.
     */
    public static void start(final BaseActivity activity, final BVPhotoshowParameter param) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success){
                    if (AppGlobals.runtimeConfig.isNetworkAvailable) {
                        Intent intent = new Intent(activity, VideoDubbingActivity.class);
                        // Read back under the same key in initDubbing.
                        intent.putExtra("videoDubbingParam", param);
                        activity.startActivity(intent);
                    }else{
                        CommonDialog2.showTwoButtonDialog(activity, "", SkinFacade.getSkinString( R.string.message_unsupport_function), SkinFacade.getSkinString(R.string.button_q_ding), null);
                    }
                }
            }
        });
    }

    /**
     * Returns exactly getItemCount entries, with null for items that have no finished score, so
     * each position lines up with its item index when passed to setDubbed.
     */
    public List<EvaluateResult> getRecordedTracks() {
        List<EvaluateResult> resultList = new ArrayList<>();
        for (int i = 0; i < session.getItemCount(); i++) {
            resultList.add(recordedTracks.get(i));
        }
        return resultList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dubbing);

        // Dubbing setup waits for the guide to close, and initDubbing runs whatever the success
        // flag is.
        GuidePackageManager.showGuideAndWait(getSelf(), "promptDubbing", new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                initDubbing();
            }
        });
    }

    private void initDubbing() {
        controlPanel = new VideoDubbingView(this, this);
        controlPanel.setupListeners();

        // Shares the source story when message 41 arrives with an activity: task dubs go through
        // shareStory, and anything else is cast to BVStoryBook and shared with shareDubbing.
        addCancelable(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int id, Object param) {
                ActivityHolder holder = (ActivityHolder) param;
                BaseActivity activity = holder.activity;
                if (activity != null && VideoDubbingActivity.this.session != null && VideoDubbingActivity.this.session.getSource() != null) {
                    if (VideoDubbingActivity.this.session.isTaskDub()) {
                        VideoDubbingActivity.this.session.getSource().shareStory(activity, false);
                    } else {
                        ((BVStoryBook) VideoDubbingActivity.this.session.getSource()).shareDubbing(activity);
                    }
                }
            }
        });

        BVPhotoshowParameter param = (BVPhotoshowParameter) getIntent().getSerializableExtra("videoDubbingParam");
        BookViewStory story = param.createPhotoshow();
        session = new DubTimelineModel(story);
        this.contentId = param.getContentId();

        // A source with no timeline or no items has nothing to dub, so the activity closes before
        // any download starts.
        if (session.getSource().getUgcTimeline() == null || session.getSource().getUgcTimeline().items == null) {
            finish();
            return;
        }

        controlPanel.showLoading();
        // Both downloads report to one composite callback, whose listener runs once both waiters
        // have finished.
        CompositeCallback compositeCallback = new CompositeCallback("loadLocalFile");
        final BooleanFinishListener bgAudioWaiter = compositeCallback.newWaiter("waitBgAudio");
        final BooleanFinishListener videoWaiter = compositeCallback.newWaiter("waitVideo");

        // Background audio is optional; without a URL its waiter is completed at once, so only the
        // video download is awaited.
        if (session.getSource().getUgcTimeline() != null && !TextUtils.isEmpty(session.getSource().getUgcTimeline().backgroundAudioUrl)) {
            DownloadCallback2<CachedFile> bgAudioCallback = new DownloadCallback2<CachedFile>() {
                @Override
                public void onFinish(boolean success, CachedFile file) {
                    VideoDubbingActivity.this.backgroundAudioPath = file.path;
                    bgAudioWaiter.onFinish(success);
                }
            };
            AppGlobals.loaderManager.downloadWithRefresh(session.getSource().getUgcTimeline().backgroundAudioUrl, false, eDownloadQuene.priority, null, null, bgAudioCallback);
        } else {
            bgAudioWaiter.onFinish(true);
        }

        DownloadCallback2<CachedFile> videoCallback = new DownloadCallback2<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile file) {
                VideoDubbingActivity.this.videoPath = file.path;
                videoWaiter.onFinish(success);
            }
        };
        AppGlobals.loaderManager.downloadWithRefresh(session.getVideoUrl(), false, eDownloadQuene.priority, null, null, videoCallback);

        // On success the pager is built in a posted main-thread task, and only if the activity is
        // still alive; if either download fails the activity closes.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                VideoDubbingActivity.this.controlPanel.hideLoading();
                if (success) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (VideoDubbingActivity.this.isActivityAlive() && VideoDubbingActivity.this.self != null) {
                                VideoDubbingActivity.this.setupPager();
                            }
                        }
                    });
                } else {
                    if (VideoDubbingActivity.this.isActivityAlive() && VideoDubbingActivity.this.self != null) {
                        VideoDubbingActivity.this.finish();
                    }
                }
            }
        });
        dubbingTimer.setListener(new ProgressTimer.Listener() {
            @Override
            public void onTick() {
                long currentPosition = controlPanel.getCurrentPosition();

                // While the user records or replays a recording, this calls pausePlayer on every
                // tick.
                if (VideoDubbingActivity.this.isRecordingState() || VideoDubbingActivity.this.isRecordPlaying()) {
                    controlPanel.pausePlayer();
                }

                // Item window in ms from the timeline seconds, for example an item from 2.0 to 5.0
                // s gives 2000 and 5000.
                long start = VideoDubbingActivity.this.getStartTime(VideoDubbingActivity.this.currentIndex);
                long end = VideoDubbingActivity.this.getEndTime(VideoDubbingActivity.this.currentIndex);

                // Recording states receive the position relative to the window, for example
                // position 3500 with that window gives progress 1500 of 3000; in other states
                // reaching the end rewinds to the item start, so the original never plays into the
                // next item.
                if (state == eState.clickrecord || state == eState.recording) {
                    VideoDubbingActivity.this.updateRecordProgress((int) (currentPosition - start), (int) (end - start));
                } else if (currentPosition >= end) {
                    VideoDubbingActivity.this.startPlaybackFromCurrent();
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds one DubbingItem per session item with no score, attaches the caption pager and starts
     * playback at the first item.
     */
    private void setupPager() {
        for(SDubItem item : session.getItems()) {
            this.dubbingItems.add(new DubbingItem(item, null));
        }

        this.pagerAdapter = new DubCaptionPager(this.getSelf(), this.controlPanel.captionViewPager, this.dubbingItems);
        this.controlPanel.dubCaptionPager = this.pagerAdapter;
        this.pagerAdapter.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing pages is the main way to switch items: it stops replay, cancels the
                // tick and rewinds to the new item's start with the original audio unmuted;
                // preparePlayback then reschedules the tick.
                VideoDubbingActivity.this.currentIndex = position;
                VideoDubbingActivity.this.stopRecordPlayback();
                dubbingTimer.cancelTick();
                controlPanel.showPauseButton();
                VideoDubbingActivity.this.preparePlayback(false);
                VideoDubbingActivity.this.refreshUi();
                controlPanel.updatePage(position, session.getItemCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startPlayback();
    }

    /**
     * Used for first setup and when returning from the merged preview: it loads the original
     * video, schedules the tick unless previewing, and goes back to item 0.
     */
    private void startPlayback() {
        refreshUi();
        controlPanel.playVideo(videoPath);

        if (!previewing) dubbingTimer.scheduleTick();

        controlPanel.setVideoPlaying(false);
        resetToFirstItem();
    }

    private void resetToFirstItem() {
        currentIndex = 0;
        controlPanel.updatePage(0, session.getItemCount());

        // setCurrentPage fires onPageSelected, which already rewinds and refreshes; when the pager
        // is already at 0 no event fires, so the same steps run here.
        if (pagerAdapter.getCurrentPage() != 0) {
            pagerAdapter.setCurrentPage(0);
        } else {
            controlPanel.showPauseButton();
            preparePlayback(false);
            refreshUi();
        }
    }

    private void refreshUi() {
        updateNavigationButtons();
        updatePlayRecordButton();
        updateRecordState();
        updateMergeButton();
    }

    /**
     * Timeline values are seconds, so 2.5 becomes 2500 ms; an empty session starts at 0.
     */
    private long getStartTime(int index) {
        if (session.getItemCount() == 0) {
            return 0;
        } else {
            return (long) (session.getTimelineIn(index) * 1000);
        }
    }

    /**
     * With no items the window ends at the full video duration.
     */
    private long getEndTime(int index) {
        if (session.getItemCount() == 0) {
            return controlPanel.getDuration();
        } else {
            return (long) (session.getTimelineOut(index) * 1000);
        }
    }

    @Override
    public void onPlayOriginalClick() {
        if (isRecordingState()) {
            return;
        }

        if (controlPanel.isPlayerPlaying() && !isRecordPlaying()) {
            stopRecordPlayback();
            controlPanel.pausePlayer();
            state = eState.pauseOriginal;
            startPlaybackFromCurrent();
        } else {
            stopRecordPlayback();
            controlPanel.showPauseButton();
            state = eState.playOriginal;
            preparePlayback(false);
        }
    }

    @Override
    public void onRecordClick() {
        if (isRecordingState()) {
            return;
        }
        this.stopRecordPlayback();
        PermissionHelper.instance.requestPermissions(getSelf(), new String[0], new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    VideoDubbingActivity.this.controlPanel.setEvaluateEnabled(false);
                    VideoDubbingActivity.this.controlPanel.showEvaluateLabel();
                    VideoDubbingActivity.this.startRecording();
                }
            }
        });
    }

    /**
     * Drops the old score for this item, sets state to clickrecord and seeks muted to the item
     * start. The recorder itself is not started here: updateRecordProgress starts it on the first
     * tick whose relative position is above zero, so the recording lines up with the item start.
     */
    private void startRecording() {
        if (isRecordingState()) {
            return;
        }
        recordedTracks.remove(currentIndex);

        controlPanel.disableRecording();
        controlPanel.setEvaluateEnabled(false);
        updatePlaybackState();

        state = eState.clickrecord;
        controlPanel.setRestartRequested(true);

        preparePlayback(true);
    }

    /**
     * Creates the recorder and its player on first use; a failure status is shown as a toast.
     */
    private void prepareRecorder() {
        controlPanel.fadeOutRecordingIcon();

        if (recordManager == null) {
            recordManager = new DubRecorder(true);
            recordPlayer = new DubPlayer(recordManager, controlPanel.playRecordAnim, this);
        }

        recordManager.setListener(new RecordCallback2() {
            @Override
            public void onError(boolean success) {}

            @Override
            public void onStatus(boolean success) {
                if (!success) {
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_record_failed));
                }
            }
        });

        // When restartAt refuses the current index, a recording-permission dialog is shown and the
        // progress bar is not reset.
        if (!recordManager.restartAt(currentIndex)) {
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.title_kqlyqx));
            dialog.setMessageText(String.format(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_dig_has_no_permission_try_it_to_set), AppGlobals.runtimeConfig.appName));
            dialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_wzdl_le), null);
            dialog.show();
            return;
        }

        long duration = getEndTime(currentIndex) - getStartTime(currentIndex);
        controlPanel.progressBar.setMax((int) duration);
        controlPanel.progressBar.setProgress(0);
    }

    /**
     * Last relative position seen by updateRecordProgress; 0 means none yet, and it is reset to 0
     * when an item finishes recording.
     */
    private long lastPosition = 0;

    /**
     * Ticks in the first half of the window that jump more than 50 ms past the last position are
     * skipped but remembered. For example, with last 100, current 200 and duration 3000, 200 is
     * below 1500 and above 150, so that tick is dropped; a following 220 is not above 250 and is
     * processed.
     */
    private void updateRecordProgress(int currentPosition, int duration) {
        // 过滤掉与上次位置相差较大的时间
        if(lastPosition == 0) lastPosition = currentPosition;
        if (currentPosition < duration / 2 && currentPosition > lastPosition + 50) {
            Log.i("VideoDubbingActivity", "checkRecordState: 过滤掉相差大的时间:" + controlPanel.getCurrentPosition() + ", du:" + duration);
            lastPosition = currentPosition;
            return;
        }
        lastPosition = currentPosition;

        // The end of the window finishes the item: rewind, stop the recorder, mark the merge
        // stale, clear any old score from the caption and store the window length for the usage
        // report.
        if (currentPosition >= duration) {
            Log.i("VideoDubbingActivity", "run: " + currentPosition + ", dur:" + duration);
            lastPosition = 0;
            startPlaybackFromCurrent();
            stopRecording();
            hasMerged = true;

            if (dubbingItems.get(currentIndex).evaluateResult != null) {
                dubbingItems.get(currentIndex).evaluateResult = null;
                pagerAdapter.clearCaptions();
            }
            recordedDurations.put(currentIndex, duration);
            state = eState.normal;
        } else {
            // A position at or before the window start hides the bar; the first positive position
            // while in clickrecord starts the recorder and moves to recording.
            if (currentPosition <= 0) {
                controlPanel.progressBar.setVisibility(View.INVISIBLE);
            } else {
                // check state clickrecord
                if (state == eState.clickrecord) {
                    this.prepareRecorder();
                    controlPanel.startRecording();
                    state = eState.recording;
                }

                controlPanel.progressBar.setVisibility(View.VISIBLE);
            }

            Log.d("VideoDubbingActivity", "run progress: " + currentPosition + ", dur:" + duration + ", curpostion:" + controlPanel.getCurrentPosition());
            controlPanel.progressBar.setMax(duration);
            controlPanel.progressBar.setProgress(currentPosition);
        }
    }

    /**
     * Does nothing unless a recording is in progress, which lets the lifecycle methods call it at
     * any time.
     */
    private void stopRecording() {
        if (!isRecordingState()) return;

        recordManager.stopRecording();

        state = eState.normal;

        controlPanel.enableRecording();
        updateRecordState();
        updatePlayRecordButton();
        updateMergeButton();
    }

    private boolean isRecordingState() {
        return state == eState.clickrecord || state == eState.recording;
    }

    private boolean isRecordPlaying() {
        return recordPlayer != null && recordPlayer.isPlaying();
    }

    @Override
    public void onPlayRecordClick() {
        if (recordPlayer != null) {
            controlPanel.pausePlayer();
            if (recordPlayer.isPlaying()) {
                stopAndPlayback();
            } else {
                playRecord(currentIndex);
            }
        }
    }

    @Override
    public void onBackModifyClick() {
        mergeState = 0;
        previewing = false;
        controlPanel.resetPlayIcon();

        startPlayback();
    }

    private eState state = eState.normal;

    private enum eState {
        normal,
        clickrecord,
        recording,
        playOriginal,
        pauseOriginal,
        playRecord
    }

    /**
     * Seeks muted to the item start so the video lines up with the recorded segment, then asks the
     * player to play segment index.
     */
    private void playRecord(int index) {
        state = eState.playRecord;
        preparePlayback(true);
        controlPanel.startPlayRecordAnim();
        if (recordPlayer != null) recordPlayer.play(index);
    }

    private void stopRecordPlayback() {
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            controlPanel.stopPlayRecordAnim();
            recordPlayer.stop();
        }
    }

    private void stopAndPlayback() {
        stopRecordPlayback();
        startPlaybackFromCurrent();
    }

    @Override
    public void onPreviewClick() {
        controlPanel.onStopPlayback();
        stopRecordPlayback();

        if (recordManager == null || recordManager.getSegments().size() < session.getItemCount()) {
            return;
        }

        if (hasMerged || mergedVideoPath == null) {
            if(dubbingMerger == null){
                dubbingMerger = new AudioRecorder(videoPath);
            }else{
                dubbingMerger = new AudioRecorder(videoPath);
            }

            // Each recorded segment is added at its item start with the window length; hehe is how
            // far the audio runs past the window, for example a 2000–5000 window gives 3000, audio
            // of 3400 gives hehe 400 and audio of 2800 gives 0.
            for (int i = 0; i < recordManager.getSegments().size(); i++) {
                DubSegment segment = recordManager.segmentAt(i);
                if (segment.hasPath()) {
                    int aduioDur = AppHelper.getAudioDuration(segment.path);
                    long end = getEndTime(i);
                    long start = getStartTime(i);
                    long silenceDuration = (int)(end - start);
                    long aduioDurLont = aduioDur;
                    long hehe = aduioDurLont > silenceDuration ? (aduioDurLont - silenceDuration) : 0;
                    dubbingMerger.addSegment(segment.path, hehe, start, silenceDuration);
                }
            }

            if (backgroundAudioPath != null) {
                dubbingMerger.setAccompanimentPath(backgroundAudioPath);
            }

            final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getSelf(), R.layout.dialog_login_layout);
            loadingDialog.show();
            loadingDialog.setLoginText(SkinFacade.getSkinString(R.string.description_jzz_so));

            // A null path from export means the merge failed and only a toast is shown; a path is
            // stored, clears hasMerged and switches the screen to the merged video.
            dubbingMerger.export(new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    String path = (String) data;
                    onMergeFinished(path);
                }

                public void onMergeFinished(String path) {
                    loadingDialog.dismiss();
                    if (path != null) {
                        mergedVideoPath = path;
                        hasMerged = false;
                        applyMergedVideo();
                    } else {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_merge_video_dub_failed));
                    }
                }
            });
        } else {
            applyMergedVideo();
        }
    }

    /**
     * Switches to the merged result: mergeState 1, previewing on and the tick cancelled, so the
     * item windows no longer stop playback; the merged video is loaded paused at 0.
     */
    private void applyMergedVideo() {
        mergeState = 1;
        previewing = true;
        dubbingTimer.cancelTick();
        controlPanel.showDubDoneState();
        controlPanel.stopPlayer();
        controlPanel.playVideo(mergedVideoPath);
        controlPanel.seekTo(0);
        controlPanel.pausePlayer();
        controlPanel.setVideoPlaying(true);
    }

    @Override
    public void onCommitClick() {
        this.controlPanel.onStopPlayback();

        if (AppGlobals.userSession.isPreviewAccount()
                && session.isTaskDub()) {
            showLongToast(SkinFacade.getSkinString(R.string.message_tst_preview_mode_cannt_commit_task));
            return;
        }
        session.getSource().setDubbed(this, mergedVideoPath, contentId, true, getRecordedTracks(), session.getOrgTexts(), recordManager.getAllPaths());
        reportUsage();
    }

    /**
     * Logs the recorded durations, then sums them over the items; items with no entry count as 0.
     * For example 3000 + 4500 = 7500 ms gives dubbingDur 7, since integer division drops the
     * remainder. Clearing afterwards means a later commit reports only new recordings.
     */
    private void reportUsage() {
        Services.aliLogService.logMessage(eLogTopic.infoCollection, getClass().getSimpleName(), "API_/Usage", "--Item.size-->" + session.getItemCount() + "--times--" + recordedDurations.size() + "-->" + recordedDurations.toString() + "-lessonId->" + (session.getSource() != null ? session.getSource().getLessonId() : "story为空"));
        int sum = 0;
        for (int i = 0; i < session.getItemCount(); i++) {
            sum += recordedDurations.get(i);
        }
        recordedDurations.clear();

        SUsageArgu argu = new SUsageArgu();
        argu.contentId = session.getSource().getLessonId();
        argu.dubbingDur = sum / 1000;
        argu.contentType = session.getSource().getContentType();

        Services.socialPostService.postUsage(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu));
            }
        });
    }

    /**
     * The preview button is enabled only when there is at least one segment per item and every
     * segment has a path.
     */
    private void updateMergeButton() {
        if (recordManager == null || recordManager.getSegments().size() < session.getItemCount()) {
            controlPanel.setButtonEnabled(controlPanel.previewButton, false);
            return;
        }

        for (DubSegment segment : recordManager.getSegments()) {
            if (!segment.hasPath()) {
                controlPanel.setButtonEnabled(controlPanel.previewButton, false);
                return;
            }
        }

        controlPanel.setButtonEnabled(controlPanel.previewButton, true);
    }

    /**
     * Negative indexes are ignored. When changed is true the page is set even if the index is
     * unchanged; this matters because the caption buttons update currentIndex before calling it.
     * The page change is posted to the main handler, and the pager listener then does the rewind
     * and refresh.
     */
    private void selectItem(final int index, boolean changed) {
        if (index < 0) return;
        if (currentIndex != index || changed) {
            currentIndex = index;
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    controlPanel.setCaptionPage(index, session.getItemCount());
                }
            });
        }
    }

    @Override
    public void onEvaluateClick() {
        if (!TextUtils.isEmpty(session.getItem(currentIndex).orgText) && recordedTracks.get(currentIndex) == null) {
            if (isRecordingState()) {
                return;
            }
            if (session.getItemCount() > currentIndex && this.recordManager != null && this.recordManager.getPathAt(currentIndex) != null) {
                final AutoReviewScoreDialog scoreDialog = new AutoReviewScoreDialog(getSelf());
                scoreDialog.show();
                this.evaluator.evaluateSentenceText(session.getSource().getLessonId(), session.getItem(currentIndex).orgText, this.recordManager.getPathAt(currentIndex), new FinishListener() {
                    @Override
                    public void onFinish(Object data) {
                        onSentenceResult((EvaluateResult) data);
                    }

                    public void onSentenceResult(EvaluateResult result) {
                        VideoDubbingActivity.this.evaluator.reportSentenceResult(result);
                        scoreDialog.dismiss();
                        if (result != null && result.isFinished()) {
                            dubbingItems.get(currentIndex).evaluateResult = result;
                            pagerAdapter.clearCaptions();
                            recordedTracks.put(currentIndex, result);
                            updateRecordState();
                        } else {
                            recordedTracks.remove(currentIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Evaluation is enabled only when the current item has a recorded segment.
     */
    private void updateRecordState() {
        boolean currentAvailable = hasRecordedItem(currentIndex);
        controlPanel.setEvaluateEnabled(currentAvailable);
        updatePlaybackState();
    }

    /**
     * With no score for the item the evaluate label is shown; otherwise the stored result is
     * converted with SpeechText.floatToScore and displayed.
     */
    private void updatePlaybackState() {
        if (recordedTracks.get(currentIndex) == null) {
            controlPanel.showEvaluateLabel();
        } else {
            float show = (float) SpeechText.floatToScore(recordedTracks.get(currentIndex).getScore());
            controlPanel.setEvaluateScore(show);
        }
    }

    @Override
    public void onNextCaption() {
        if (currentIndex + 1 <= session.getItemCount() - 1) {
            selectItem(++currentIndex, true);
        }
    }

    @Override
    public void onPreviousCaption() {
        if (currentIndex - 1 >= 0) {
            selectItem(--currentIndex, true);
        }
    }

    /**
     * Rewinds to the current item's start and leaves the player paused, muted when recording or
     * replaying and unmuted for the original; ticks restart unless the merged preview is shown.
     */
    private void preparePlayback(boolean muteOriginal) {
        if (!previewing) dubbingTimer.scheduleTick();
        controlPanel.setPlayerMuted(muteOriginal);
        controlPanel.seekTo(getStartTime(currentIndex));
        controlPanel.pausePlayer();
    }

    // 停止播放并回到当前句的开始位置
    private void startPlaybackFromCurrent() {
        controlPanel.stopPlayer();
        dubbingTimer.cancelTick();
        controlPanel.seekTo(getStartTime(currentIndex));
    }

    // The video has buffered for the first time: caption navigation follows the current caption.
    public void onVideoReady() {
        updateNavigationButtons();
    }

    /**
     * The first flag marks the first item and the second the last; with a single item both are
     * set.
     */
    private void updateNavigationButtons() {
        if (session.getItemCount() > 1) {
            if (currentIndex == 0) {
                controlPanel.setNavigationBounds(true, false);
            } else if (currentIndex >= session.getItemCount() - 1) {
                controlPanel.setNavigationBounds(false, true);
            } else {
                controlPanel.setNavigationBounds(false, false);
            }
        } else {
            controlPanel.setNavigationBounds(true, true);
        }
    }

    public void updatePlayRecordButton() {
        controlPanel.setPlayRecordEnabled(hasRecordedItem(currentIndex));
    }

    /**
     * True only if the recorder exists, its segment list reaches index and the segment at index
     * has a non-empty path.
     */
    private boolean hasRecordedItem(int index) {
        return recordManager != null && recordManager.getSegments() != null && recordManager.getSegments().size() - 1 >= index
                && recordManager.getSegments().size() > 0 && recordManager.getSegments().get(index) != null
                && !TextUtils.isEmpty(recordManager.getSegments().get(index).path);
    }

    @Override
    public void onPlayStart(int index) {

    }

    @Override
    public void onPlayCompleted() {
        if (!previewing) {
            stopRecording();
            startPlaybackFromCurrent();
        } else {
            controlPanel.setPlayerMuted(false);
            controlPanel.stopPlayer();
            controlPanel.seekTo(0);
        }
    }

    @Override
    public void onPlayInterrupted(int index) {
        controlPanel.stopPlayRecordAnim();
    }

    @Override
    public void onPlayStopped() {
        controlPanel.stopPlayRecordAnim();
    }

    @Override
    public void onPlayComplete(int index) {
        controlPanel.stopPlayRecordAnim();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        String typeStr = data.getStringExtra("actiontype");
        if (typeStr == null) {
            return;
        }
        eScoreActionType type = eScoreActionType.valueOf(typeStr);

        switch (type) {
            case BackToBookView:
                finish();
                break;
             default:break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isPreviewMode() && hasUnsavedDubbing()) {
            this.showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isPreviewMode() {
        return AppGlobals.userSession.isPreviewAccount() && this.session.isTaskDub();
    }

    private boolean hasUnsavedDubbing() {
        return this.mergeState != 2 && this.recordManager != null && this.recordManager.getSegments() != null && this.recordManager.getSegments().size() > 0;
    }

    /**
     * The message depends on mergeState being 0 or 1; for any other value no dialog is built.
     */
    private void showQuitDialog() {
        final CommonDialog2 dialog = new CommonDialog2(this.getSelf());
        if (mergeState == 0) {
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_quit_while_dubbing));
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);

            CommonDialog2.ButtonClickListener quitlistener = new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    VideoDubbingActivity.this.finish();
                }
            };

            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), quitlistener);
            dialog.show();
        } else if (mergeState == 1) {
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_quit_while_video_dubbing_merged));
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);

            CommonDialog2.ButtonClickListener quitlistener = new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    VideoDubbingActivity.this.finish();
                }
            };

            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), quitlistener);
            dialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoPath != null && !new File(videoPath).exists()) {
            finish();
        }

        if (controlPanel != null) controlPanel.resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecording();
        stopRecordPlayback();
        if (controlPanel != null) {
            controlPanel.onPausePlayback();
            dubbingTimer.cancelTick();
            updateMergeButton();
        }
    }

    @Override
    protected void onStop() {
        stopRecording();
        stopRecordPlayback();
        if (controlPanel != null) {
            controlPanel.onStopPlayback();
            dubbingTimer.cancelTick();
            updateMergeButton();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        stopRecordPlayback();
        if (controlPanel != null) controlPanel.release();
        dubbingTimer.cancelTick();
        super.onDestroy();
    }
}
