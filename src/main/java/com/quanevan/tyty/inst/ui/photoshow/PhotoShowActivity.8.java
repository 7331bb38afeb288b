package com.quanevan.tyty.inst.ui.photoshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.LoadFailHandler;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadSource;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.PhotoRecordPresenter;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that plays a photo show, runs point reading and page reading, and records or uploads a
 * reading. It implements the host interfaces that the player, record and view controllers query
 * for state.
 */
public class PhotoShowActivity extends BaseActivity implements
        ChunkListener, PointReadCheck, PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {

    private static class EvaluateData {
        private List<String> captions;
        private List<String> audioPaths;
    }


    private final String cacheKey;
    private LoadFailHandler lessonHelper;
    private BookViewStory bookView;
    private boolean isFromCourse;
    private long pageStartTime;
    private eBVShowType showType, previousShowType;
    private boolean isAutoPlay;
    private SShow show;

    private eVoiceAssessType voiceAssessType;
    private PageRecordContext evaluateParams;

    private boolean hasScore, isAudioOn;
    private AutoReviewScoreDialog scoreDialog;
    private ShowOnlyOneDialog groupDialog;
    private ThumbnailLoader thumbnailLoader;

    private Lesson audioLesson, lesson;

    private boolean followReading, isAgcShow, isAudioPaused;
    private boolean isLessonChanged;

    private SShow lastShow;

    private boolean isPreviewMode;

    private boolean autoLoop;

    private int startPageIndex, lastPageIndex, pageCount;

    private RecordController recordController;

    private PointReadPlayer pointReadPlayer;
    private PhotoShowPlayer2 audioPlayer;
    private PhotoShowState pageState;
    private PhotoShowPlayer2 firstPageState;
    private PhotoShowControls viewHolder;
    private ePhotoShowPlayMode playMode;
    public ePhotoShowRecordMode recordMode;

    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PhotoRecordPresenter followReadHandler;
    private PageRecordController pageController;

    private String agcShowId;

    /**
     * Takes one of three paths. In point-read pause mode it only refreshes the score display. When
     * a recording has just finished and changed, it validates and saves it. Otherwise it clears
     * the recording and sets up the original track for the new mode. The listener may be null.
     */
    @Override
    public void switchRecordMode(ePhotoShowRecordMode newRecordMode, final boolean recordFinished, boolean recordChanged, final BooleanFinishListener listener) {
        // The evaluate-all button appears only after a finished continuous recording, and only
        // when evaluation is enabled.
        if (isEvaluateEnabled()) {
            if (recordFinished && newRecordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.showEvaluateAll();
            }
        }

        boolean hasRecord = false;
        // The watch buttons are offered only while recording is unfinished. An AgcShow always
        // shows the explain button instead of the my-record button.
        if (!recordFinished) {
            if (show != null && show.contentType == eContentType.AgcShow) {
                viewHolder.watchExplainButton.setVisibility(View.VISIBLE);
            } else if (evaluateParams.recordEnabled && showType == eBVShowType.Record && bookView.showRecordInPhotoshow()) {
                if (getMyRecordShow() != null && !isReviewMode()) {
                    viewHolder.watchMyAgcButton.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.refreshPlayerState(hasRecord);

        // Every mode switch leaves playback paused, and the play/pause button becomes a
        // record-again button.
        isAudioPaused = true;

        applyBackground(viewHolder.playPauseButton, R.drawable.ls_record_again_btn);

        if (viewHolder.pointReadPagePauseMode) {
            viewHolder.setControlsBusy(false);
            if (viewHolder.photoShowRecordModel.recordInfo.getRecordCount() != 0) {
                viewHolder.showEvaluateAll();
                viewHolder.showEvaluateScore(viewHolder.photoShowRecordModel.recordInfo.getRecordCount());
            }
            followReading = false;
        } else if (recordChanged && recordFinished) {
            // With no record controller there is nothing to save. This returns early and leaves
            // followReading and the busy state as they were.
            if (recordController == null) {
                return;
            }
            PhotoShowData recordData = recordController.getRecordData();
            int[] audioTimes = recordData.getPageSizes();
            String audioPath = recordData.getStoryId();
            // The file is checked against the page sizes, the total read time and the expected
            // length before anything is saved. An invalid file only resets the buttons, and the
            // listener is not called.
            boolean valid = AppHelper.checkRecordFile(self, audioPath, audioTimes, getTotalReadTime(), evaluateParams.expectedLength);
            if (!valid) {
                viewHolder.updateButtonsForPlayback(false, bookView.isPendingUploadRecord());
                return;
            }

            // The paths and captions lists are built in step. Point reading adds one entry per
            // item, or a single entry for a page whose items are null. Page reading adds one entry
            // per page text. For example, a page with 3 items followed by a page with null items
            // gives 4 entries.
            List<String> paths = new ArrayList<>();
            List<String> captions = new ArrayList<>();

            boolean hasDetail = false;
            if (pageState.getReadMode() == ePointReadMode.pointRead) {
                if (bookView.getPagePointReads() != null) {
                    for (int page = 0; page < bookView.getPagePointReads().size(); ++page) {
                        SPagePointRead pageData = bookView.getPagePointReads().get(page);

                        if (pageData.items != null) {
                            for (int item = 0; item < pageData.items.size(); ++item) {
                                String detail = recordData.getText(page, item);
                                captions.add(pageData.items.get(item).orgText);
                                // An item counts only if its page has a pageIndex and the returned
                                // path exists on disk. Otherwise an empty string keeps the indices
                                // aligned with the captions.
                                if (!TextUtils.isEmpty(pageData.pageIndex) && (detail != null && new File(detail).exists())) {
                                    paths.add(detail);
                                    hasDetail = true;
                                } else {
                                    paths.add("");
                                }
                            }
                        } else {

                            String detail = recordData.getText(page, 0);
                            if (!TextUtils.isEmpty(pageData.pageIndex) && (detail != null && new File(detail).exists())) {
                                paths.add(detail);
                                hasDetail = true;
                            } else {
                                paths.add("");
                            }
                        }

                    }
                }
            } else {
                if (bookView.getTexts() != null) {
                    for (int page = 0; page < bookView.getTexts().size(); ++page) {
                        String detail = recordData.getPageText(page);
                        // A page counts only if it has text and its recorded file exists. Pages
                        // with empty text still take a slot in paths.
                        if (!TextUtils.isEmpty(bookView.getTexts().get(page)) && (detail != null && new File(detail).exists())) {
                            paths.add(detail);
                            hasDetail = true;
                        } else {
                            paths.add("");
                        }
                    }
                }
                captions.addAll(bookView.getTexts());
            }

            // Per-item paths are passed only when at least one file was found. Otherwise
            // saveRecord receives null.
            saveRecord(audioPath, audioTimes, captions, hasDetail ? paths : null, true, listener);
            viewHolder.setControlsBusy(false);
            followReading = false;
        } else {
            // Every remaining case discards the current recording before the original track is
            // reconfigured.
            recordController.clearRecord();
            PhotoShowPlayer2 originalPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
            switch (newRecordMode) {
                case pageRecord:
                    viewHolder.refreshPlayerButtons();
                    originalPlayer.setPlaybackListener(new CheckBoxController(viewHolder.originalCheck));
                    // The original track loops in both page and continuous record modes.
                    originalPlayer.setLooping(true);
                    if (listener != null)
                        listener.onFinish(true);
                    break;
                case continueRecord:
                    // While a record is pending upload, the playback buttons are kept instead of
                    // attaching the original check box.
                    if (bookView.isPendingUploadRecord()) {
                        viewHolder.updateButtonsForPlayback(false, true);
                    } else {
                        viewHolder.refreshPlayerButtons();
                        originalPlayer.setPlaybackListener(new CheckBoxController(viewHolder.originalCheck));
                    }
                    originalPlayer.setLooping(true);
                    if (listener != null)
                        listener.onFinish(true);
                    break;
                case followReadRecord:
                    // Follow-read auto-resumes only when autoLoop is set and no listener is
                    // waiting for the result.
                    restartPlayback(listener == null && autoLoop);
                    if (listener != null)
                        listener.onFinish(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Point-read mode re-checks and commits the task. Any other mode clears recordMode and returns
     * to listen mode with page reading in both the activity and the view.
     */
    public void restartPlayback(boolean autoResume) {
        if (viewHolder.isPointReadMode()) {
            isAudioPaused = true;
            checkAndCommitTask(autoResume);
        } else {
            recordMode = null;
            switchPlayMode(ePhotoShowPlayMode.Listen, false);
            setPointReadMode(ePointReadMode.pageRead);
            viewHolder.setPointReadMode(ePointReadMode.pageRead);
        }
        viewHolder.refreshPlayerState(true);
    }

    @Override
    public EvaluateResult getEvaluator() {
        return viewHolder.getRecordResult(pageState.currentPage, pageState.savedPage);
    }

    @Override
    public boolean isRecording() {
        return isPreviewMode;
    }

    /**
     * True only when the current point-read item, or in page reading the current page, has text.
     * Here savedPage serves as the item index.
     */
    @Override
    public boolean isAutoPlay() {
        if (pageState.getReadMode() == ePointReadMode.pointRead) {
            boolean hasText = false;
            if (bookView != null) {
                SPagePointRead pointRead = bookView.getPointReadAtPage(pageState.currentPage);
                if (pointRead != null) {
                    SPointReadItem item = pointRead.getItemAtIndex(pageState.savedPage);
                    if (item != null && !TextUtils.isEmpty(item.orgText)) {
                        hasText = true;
                    }
                }
            }
            return hasText;
        }
        return hasPageText(viewHolder.getCurrentPageIndex());
    }

    @Override
    public boolean isPlayingOriginalHost() {
        // Returns false when there is no record controller or it has no player.
        PhotoShowPlayer2 originalPlayer = recordController != null ? recordController.getPlayer() : null;

        if (originalPlayer != null) {
            if (pageState.getReadMode() != ePointReadMode.pointRead) {
                return originalPlayer.isPageReady(pageState.currentPage);
            } else if (originalPlayer instanceof PointReadSource) {
                // Only a PointReadSource player can report long items. Any other player gives
                // false in point reading.
                return ((PointReadSource) originalPlayer).isLongItem(pageState.currentPage, pageState.savedPage);
            }
        }
        return false;
    }

    @Override
    public boolean isRecordingEnabledHost() {
        PhotoShowPlayer2 originalPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);

        return originalPlayer != null ? originalPlayer.isPageReady(viewHolder.getCurrentPageIndex()) : false;
    }

    @Override
    public boolean isListeningHost() {
        return audioPlayerController.hasTrack(ePhotoShowAudioType.original);
    }


    @Override
    public boolean isRepeatingHost() {
        // The record controller's player is used only in page or follow-read record mode.
        // Otherwise, or if that player is null, the record track is used.
        PhotoShowPlayer2 recordAudioPlayer = recordMode != ePhotoShowRecordMode.pageRecord && recordMode != ePhotoShowRecordMode.followReadRecord ? null :
                recordController != null ? recordController.getPlayer() : null;
        if (recordAudioPlayer == null)
            recordAudioPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);

        return recordAudioPlayer != null ? recordAudioPlayer.isFinished() : false;
    }

    @Override
    public boolean isSoundOnHost() {
        PhotoShowPlayer2 player = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
        return player != null ? player.isPageReady(viewHolder.getCurrentPageIndex()) : false;
    }

    @Override
    public boolean isPointReadingHost() {
        return show != null && show.contentType == eContentType.AgcShow && show.contentId != null;
    }

    @Override
    public boolean isPageReadFinishedHost() {
        return audioPlayerController.hasTrack(ePhotoShowAudioType.courseware);
    }

    @Override
    public ePhotoShowPlayMode getPlayMode() {
        return playMode;
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return recordMode;
    }

    @Override
    public boolean isFinished() {
        // With no record controller, "finished" means a record is pending upload.
        return recordController != null ? (recordController.getPlayer() != null && recordController.getPlayer().isFinished()) : (bookView != null && bookView.isPendingUploadRecord());
    }

    @Override
    public eBVShowType getShowType() {
        return showType;
    }

    @Override
    public boolean isDownloading() {
        return bookView != null && bookView.showRecordInPhotoshow() && previousShowType != eBVShowType.Play;
    }

    @Override
    public boolean isInteractive() {
        return isAgcShow;
    }

    @Override
    public String getStoryId2() {
        // Any exception from the lookup yields null instead of propagating.
        try {
            return pageState.getReadMode() != ePointReadMode.pointRead ?
                    bookView.getPageEvaluate(pageState.currentPage) : bookView.getPointReadEvaluateText(pageState.currentPage, pageState.savedPage);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dialog stays attached to the activity until a click or cancel detaches it. A null title
     * or message leaves the dialog's default, and the listener is optional.
     */
    public void showConfirmDialog(String title, String message, String positiveButton, final CommonDialog2.ButtonClickListener listener) {
        final CommonDialog2 dialog = new CommonDialog2(self);
        if (title != null)
            dialog.setTitleText(title);
        if (message != null)
            dialog.setMessageText(message);
        this.attachObject(dialog);
        dialog.addButton(positiveButton, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                detachObject(dialog);
                if (listener != null)
                    listener.onClick(v);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                detachObject(dialog);
            }
        });
        dialog.show();
    }

    /**
     * The chosen player is moved to the record bar's current page before it becomes the original
     * track. If no player is chosen, the existing original track is left in place.
     */
    private void bindOriginalAudio(ePointReadMode readMode) {
        PhotoShowPlayer2 player = null;
        if (readMode == ePointReadMode.pointRead) {
            pointReadPlayer.seekToPage(viewHolder.recordBarSubview.getCurrentPage());
            player = pointReadPlayer;
        } else if (readMode == ePointReadMode.pageRead) {
            if (firstPageState != null) {
                firstPageState.seekToPage(viewHolder.recordBarSubview.getCurrentPage());
                player = firstPageState;
            }
        } else {
            if (firstPageState != null) {
                firstPageState.seekToPage(viewHolder.recordBarSubview.getCurrentPage());
                player = audioPlayer;
            }
        }
        if (player != null)
            audioPlayerController.putTrack(ePhotoShowAudioType.original, player);
    }

    /**
     * The mode is set first so that the player refresh and track binding below see the new mode.
     * Entering point reading always restarts at item 0.
     */
    private void enterReadMode(ePointReadMode readMode, boolean resetPagePlayer, boolean showMessage) {
        setPointReadMode(readMode);
        if (readMode == ePointReadMode.pointRead) pointReadPlayer.setItemIndex(0);

        if (showMessage) {
            if (readMode == ePointReadMode.pointRead) {
                showShortToastRes(R.string.message_enter_point_read_mode);
            } else {
                showShortToastRes(R.string.message_enter_continue_read_mode);
            }
        }
        if (recordController != null)
            recordController.refreshPlayer();
        bindOriginalAudio(readMode);
        // Switching to the original track must follow binding. The current page is selected only
        // on request.
        audioPlayerController.switchTo(ePhotoShowAudioType.original, true);
        if (resetPagePlayer)
            audioPlayerController.selectPage(pageState.currentPage);
        viewHolder.refreshAndRecheck(recordController != null && recordController.isRecording());
    }

    @Override
    public boolean isLongItem(int page, int item) {
        if (recordController != null) {
            PhotoShowPlayer2 originalPlayer = recordController.getPlayer();
            if (originalPlayer != null && originalPlayer instanceof PointReadSource) {
                return ((PointReadSource) originalPlayer).isLongItem(page, item);
            }
        }
        return false;
    }

    /**
     * Starts the page timer from now and resets the stars given so far.
     */
    private void initSession() {
        pageStartTime = AppGlobals.appState.serverClock.getServerTime();
        bookView.resetGiveStar();
    }

    /**
     * Offers two groups of options: capture or pick a video, or record or pick audio. The upload
     * show is built once and shared by both video options. Its videoPath is set only when a
     * non-null path comes back.
     */
    private void showRecordOptions() {
        final VideoShow uploadShow = new VideoShow();
        uploadShow.sourceContentId = bookView.getLessonId();
        uploadShow.sourceContentType = bookView.getContentType();
        uploadShow.title = bookView.getTitle();
        if (getCurrentLesson() != null)
            uploadShow.agcShowContentId = getCurrentLesson().getLessonId();
        uploadShow.agcShowId = agcShowId;

        final SelectAgcTypeDialog dialog2 = new SelectAgcTypeDialog(getSelf(), AppGlobals.runtimeConfig.screen.dpToPx(700));

        dialog2.addGroup(solid.ren.skinlibrary.b.g.c(R.string.description_spms)).addOptionRes(R.string.description_p_she, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture starts only after camera permission is granted. A denial does nothing.
                PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getVideoSizeLimit(), new FinishListener() {
                                @Override
                                public void onFinish(Object result) {
                                    onVideoPicked((String) result);
                                }

                                public void onVideoPicked(String videoPath) {
                                    if (videoPath != null) {
                                        uploadShow.videoPath = videoPath;
                                        uploadVideoShow(uploadShow, true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }).addOptionRes(R.string.description_s_pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSelectorBuilder.create().setLimitSize(CameraActivity.getVideoSizeLimit()).pickVideo(getSelf(), new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        onVideoPicked((String) result);
                    }

                    public void onVideoPicked(String videoPath) {
                        if (videoPath != null) {
                            uploadShow.videoPath = videoPath;
                            uploadVideoShow(uploadShow, true);
                        }
                    }
                });
            }
        });

        dialog2.addGroupByResId(R.string.description_ypms_sub).addOptionRes(R.string.description_l_yin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only after audio permission is granted. Share, listen and
                // progress are hidden before switching to continuous record and starting. The
                // dialog is dismissed only on a grant.
                PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            setViewVisible(viewHolder.shareAgcShowButton, false);
                            viewHolder.listenMyAgcCheck.setVisibility(View.GONE);
                            viewHolder.progressSeekBar.setVisibility(View.GONE);

                            switchRecordMode(ePhotoShowRecordMode.continueRecord);


                            if (recordController != null) {
                                recordController.startRecording(getSelf());
                            }

                            dialog2.dismiss();
                        }
                    }
                });
            }
        }).addOptionRes(R.string.description_yin_pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalAudioPicker(new SelectLocalAudioDialog.LocalAudioSelectListener() {
                    @Override
                    public void onConfirm(SongModel s) {
                        // All tracks are cleared before the selection is checked, so a rejected
                        // file still leaves no tracks.
                        recordMode = ePhotoShowRecordMode.continueRecord;
                        audioPlayerController.clearTracks();

                        if (s != null)
                            Log.i("submitAudio", "--fileurl-->" + s.getFileUrl() + "==name-->" + s.getFileName());

                        if (s != null && !TextUtils.isEmpty(s.getFileUrl()) && FileUtils.fileExists(s.getFileUrl())) {
                            viewHolder.progressSeekBar.setVisibility(View.GONE);
                            viewHolder.shareAgcShowButton.setVisibility(View.GONE);
                            // With more than one picture, page-turn points are chosen in another
                            // activity, and the returned breakpoint is parsed into per-page times.
                            if (bookView.getPicturesCount() > 1) {//书页
                                PageTurningPointActivty.start(getSelf(), s, new com.google.gson.Gson().toJson(bookView.getPictures()), true, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onActivityForResult(int resultCode, Intent data) {
                                        dialog2.dismiss();
                                        if (resultCode == Activity.RESULT_OK) {
                                            SAgcAudio mSAgcAudio = AppHelper.getExtraObject(data, SAgcAudio.class);
                                            if (mSAgcAudio != null)
                                                Log.i("submitAudio", "--" + mSAgcAudio.audioUrl + "--" + mSAgcAudio.breakpoint);
                                            // A result is rejected if it is missing, has no audio
                                            // URL, or has no breakpoint.
                                            if (mSAgcAudio == null || TextUtils.isEmpty(mSAgcAudio.audioUrl) || (mSAgcAudio.breakpoint == null)) {
                                                showShortToast(solid.ren.skinlibrary.b.g.c(R.string.message_tst_select_audio_fail));
                                            }
                                            else {
                                                setRecordAudio(mSAgcAudio.audioUrl, AppHelper.parseTimeline(mSAgcAudio.breakpoint));
                                            }
                                        }
                                    }
                                });
                            } else {
                                String localAudioPath = s.getFileUrl();

                                // With a single picture, the whole file's duration becomes one
                                // page: a one-element times array.
                                int[] audioTimes = new int[]{AppHelper.getAudioDuration(localAudioPath)};
                                setRecordAudio(localAudioPath, audioTimes);
                            }

                        } else {
                            showShortToast(solid.ren.skinlibrary.b.g.c(R.string.message_tst_select_audio_fail));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onNoSelection() {

                    }
                });
            }
        });
        dialog2.show();
        // The title is set after show().
        dialog2.setTitleText(solid.ren.skinlibrary.b.g.c(R.string.title_select_explain_mode));
    }

    /**
     * Does nothing on an empty path or null times. Otherwise it installs a looping record track
     * starting at position 0, pauses playback and shows the upload-again button. It then saves
     * with no captions or per-item paths and passes false where the recording path passes true.
     */
    private void setRecordAudio(String audioPath, int[] audioTimes) {
        if (!TextUtils.isEmpty(audioPath) && audioTimes != null) {
            PhotoShowPlayer2 player = new PhotoAudioPlayer(audioPath, audioTimes, 0);
            player.setPlaybackListener(new CheckBoxController(viewHolder.recordCheck));
            player.setLooping(true);
            audioPlayerController.putTrack(ePhotoShowAudioType.record, player);

            viewHolder.refreshPlayerState(false);
            isAudioPaused = true;

            applyBackground(viewHolder.playPauseButton, R.drawable.ls_upload_again_btn);

            saveRecord(audioPath, audioTimes, null, null, false, null);
            viewHolder.setControlsBusy(false);
            followReading = false;
        }
    }

}
