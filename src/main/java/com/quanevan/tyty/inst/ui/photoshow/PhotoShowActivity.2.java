package com.quanevan.tyty.inst.ui.photoshow;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.DurationScroller;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewLessonTask;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.photoshow.LoadFailHandler;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.photoshow.recording.ContinueRecordHelper;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.PhotoRecordPresenter;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import github.chrisbanes.photoview.j;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 绘本页面播放器
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener,
        PointReadCheck, PageChangeListener, PlayerCallback,
        RecordHost, PhotoShowHost {

    private eBVShowType showType, previousShowType;
    private boolean isPreviewMode;
    private ThumbnailLoader loadingDialog;
    private ProgressLoadingController loadingDialog2;
    private final String logTag = AppHelper.getClassSimpleName(PhotoShowActivity.class);
    private final String sourceTag;
    // region UI components
    private PhotoShowControls viewHolder;
    // endregion
    // region specific
    private SShow show, lastShow;
    private LoadFailHandler lessonHelper;
    private AutoReviewScoreDialog dialog3;
    private Lesson lesson, audioLesson;
    private HomeworkContentInfo homeworkHelper;
    // endregion
    private boolean isReadOnly;
    private boolean hidePageRecord;
    // region state
    private PhotoShowState pageState;
    // endregion
    // region player
    private boolean isAudioOn;
    private BookViewStory bookView;
    private PageRecordContext evaluateParams;
    private CompositeCallback agcUploadManager;
    private boolean allowNewStory, hasScore, canSubmit;
    // endregion
    // region record
    private ShowOnlyOneDialog groupDialog;
    private RecordController recordController;
    private PhotoRecordPresenter followReadHandler;
    private PageRecordController pageController;
    private boolean followReading, isAutoPlay,
            isAudioPaused, isRecordEnabled;
    // endregion
    // region options
    public ePhotoShowRecordMode recordMode;
    private eVoiceAssessType voiceAssessType;
    private ePhotoShowPlayMode playMode;
    private ePreferOrientation preferOrientation;
    // endregion
    // region helpers
    private StudyTimer audioPlayerHelper;
    private ContinueRecordHelper agcShowHelper;
    /**
     * 音频播放器控制器
     */
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PhotoShowPlayer2 firstPageState;
    private PointReadPlayer pointReadPlayer;

    /**
     * Rebinds the activity to a new story and resets page state to the first page. The audio
     * players are set up before the pager adapter and the play/record branches, because those
     * branches query and switch tracks.
     */
    private void setupShow(BookViewStory story, eBVShowType showType) {
        allowNewStory = story.hasRecord();
        isAutoPlay = false;
        bookView = story;
        if (story instanceof BVStoryBook) {
            BVStoryBook storyBook = (BVStoryBook) story;
            storyBook.setMyRecordShow(lastShow);
        }
        this.showType = showType;
        viewHolder.setBookViewData(this.bookView);
        // Starts as "finished" only when the book has point reads. In standalone mode outside
        // preview, Record mode clears it again.
        pageState.finished = bookView.hasPointReads();
        if (AppGlobals.userSession.isStandaloneMode() && !isPreviewMode) {
            pageState.finished &= (this.showType != eBVShowType.Record);
        }
        pageState.setReadMode(ePointReadMode.pageRead);
        pageState.pageCount = bookView.getPicturesCount();
        pageState.savedPage = 0;
        pageState.currentPage = 0;
        viewHolder.refreshAfterDestroy();
        // Clears the pending tap, record and playback state left from the previous page before
        // anything reads the new one.
        if (bookView != null) {
            lessonHelper.setLessonId(bookView.getLessonId());
        }
        if (BookViewLessonTask.class.isInstance(story)) {
            BookViewLessonTask taskStory = (BookViewLessonTask) bookView;
            taskStory.mIsPreviewMode = isPreviewMode;
            // Submitting is only possible for lesson tasks and never in preview. Every other story
            // gets the upload icon instead of submit.
            canSubmit = !isPreviewMode;
            setButtonImage(viewHolder.uploadRecordButton, R.drawable.ls_submit_btn);
            viewHolder.setFollowingPause(taskStory.isAnswerValid());
        } else {
            viewHolder.setFollowingPause(false);
            canSubmit = false;
            setButtonImage(viewHolder.uploadRecordButton, R.drawable.ls_upload_btn);
        }
        setupAudioPlayers();
        viewHolder.setRecordBarVisible(canEvaluateVoice());
        viewHolder.updatePageNumber();
        // A missing picture list becomes an empty list, so the adapter never receives null.
        viewHolder.imagesPagerAdapter = new ImageViewPagerAdapter(self, this,
                (bookView.getPicturesBitmap() != null ? bookView.getPicturesBitmap()
                        : new ArrayList<>()), bookView.getPagePointReads());
        viewHolder.imagesViewPager.setAdapter(viewHolder.imagesPagerAdapter);
        viewHolder.imagesPagerAdapter.setTapListener(new j() {
            @Override
            public void a(View view, float x, float y) {
                viewHolder.toggleRecordTip();
            }
        });
        viewHolder.imagesPagerAdapter.setPointClickListener(new OnPointClickListener() {
            @Override
            public boolean onPointClick(int index) {
                return onPageTapped(index);
            }
        });
        // region click events
        viewHolder.recordingExplainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoUploadDialog();
            }
        });// endregion
        // This is handed the raw list, which may be null. calcPreferOrientation maps null to
        // sensor.
        preferOrientation = calcPreferOrientation(bookView.getPicturesBitmap());
        // Non-AGC shows load their audio here. AGC shows instead get the watch icon below.
        if (show != null && !(show.contentType == eContentType.AgcShow)) {
            loadShowAudio(show);
        }
        if (audioLesson != null || lesson != null) {
            setupLessonViews();
        }
        initSeekBarListener();
        if (show != null && show.contentType == eContentType.AgcShow) {
            viewHolder.watchExplainIcon.setVisibility(View.VISIBLE);
            viewHolder.watchExplainIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAgcVideo(getAgcShow().contentId);
                }
            });
        } else {
            viewHolder.watchExplainIcon.setVisibility(View.GONE);
        }
        if (evaluateParams.hasRecordSupport && showType == eBVShowType.Record) {
            if (AppGlobals.subjectConfig.hasVideoExplain) {
                viewHolder.recordingExplainIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recordingExplainIcon.setVisibility(View.GONE);
            }
            if (story.showRecordInPhotoshow() && hasAgcContent()) {
                viewHolder.watchMyAgcButton.setVisibility(View.VISIBLE);
                viewHolder.watchMyAgcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAgcVideo(getAgcShow().contentId);
                    }
                });
            }
            // apply permissions
            if (!hasAgcContent() || !AppGlobals.userSession.isOwner(getAgcShow().user)) {
                if (lesson != null && lesson.getContentType() == eContentType.AgcShow) {
                    viewHolder.shareAgcShowButton.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.shareAgcShowButton.setVisibility(View.VISIBLE);
            }
        }
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.attach(AppGlobals.appState.audioManager.getPlayer());
            if (isAudioOn && show != null) {
                viewHolder.refreshForPlayMode();
            } else {
                viewHolder.setRadioPlaying(true);
                viewHolder.refreshForPlayMode();
                // The read-only view plays courseware audio and the normal view plays original
                // audio. Nothing autoplays when that track is absent.
                if (audioPlayerController.getTrack(isReadOnly ? ePhotoShowAudioType.courseware : ePhotoShowAudioType.original) != null) {
                    audioPlayerController.switchTo(isReadOnly ? ePhotoShowAudioType.courseware : ePhotoShowAudioType.original, false);
                    // For out-of-time books, page 0 is not autoplayed while the group dialog is on
                    // screen, so audio never starts under it.
                    if (bookView instanceof BVStoryBook && ((BVStoryBook) bookView).getOpenMode() == eOpenMode.outTime) {
                        if (groupDialog == null || !groupDialog.isShowing()) {
                            audioPlayerController.playPage(0);
                        }
                    } else {
                        audioPlayerController.playPage(0);
                    }
                    viewHolder.hideBottomControls();
                }
            }
        } else {
            viewHolder.refreshPlayerButtons();
            if (hidePageRecord) {
                viewHolder.pageRecordButton.setVisibility(View.GONE);
            }
        }
        evaluateParams.evaluateEnabled = canEvaluateVoice();
        evaluateParams.audioTimes = bookView.getAudioTimes();
        // Pending uploads are only handled while online. An offline record asks whether to submit
        // now. Any other pending record is discarded at once.
        if (bookView.isPendingUploadRecord() && AppGlobals.appState.isStarted()) {
            if (bookView.isRecordOffline()) {
                CommonDialog2 dialog = new CommonDialog2(self);
                dialog.setTitleText(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi));
                dialog.setMessageText(String.format(solid.ren.skinlibrary.b.g.c(R.string.message_find_offline_confirm_submit_now_enq_s), evaluateParams.pendingCount));
                dialog.addCancelButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        discardRecord();
                        refreshControls();
                    }
                });
                dialog.addButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        submitRecordWithRetry(false, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // A failed submit discards the record too, so the user is not
                                // asked again for the same record.
                                if (success) {
                                    refreshControls();
                                } else {
                                    discardRecord();
                                    refreshControls();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            } else {
                discardRecord();
                refreshControls();
            }
        }
    }

    @Override
    public boolean isLessonTask() {
        return bookView instanceof BookViewLessonTask;
    }

    /**
     * Needs an AGC show with a non-empty contentId. Callers check this before using
     * getAgcShow().contentId.
     */
    private boolean hasAgcContent() {
        return hasAgcShow() && !TextUtils.isEmpty(getAgcShow().contentId);
    }

    private boolean hasAgcShow() {
        return (show != null && show.contentType == eContentType.AgcShow) || (lastShow != null && lastShow.contentType == eContentType.AgcShow);
    }

    /**
     * Prefers the current show when it is AGC and falls back to lastShow. The result is only
     * meaningful when hasAgcShow() is true.
     */
    private SShow getAgcShow() {
        return (show != null && show.contentType == eContentType.AgcShow) ? (show) : (lastShow);
    }

    private SShow getMyRecordShow() {
        return lastShow;
    }

    private Lesson getCurrentLesson() {
        return lesson == null ? audioLesson : lesson;
    }

    /**
     * Returns false and ignores the tap while recording is in progress. Otherwise it selects the
     * tapped item, resets the recorder and plays the item on the original track.
     */
    private boolean onPageTapped(int index) {
        if (recordController != null && recordController.isRecording()) {
            return false;
        }
        if (pointReadPlayer != null) {
            // The item index is set before playItem, so playback starts from the tapped item.
            pointReadPlayer.setItemIndex(index);
        }
        viewHolder.setSubPosition(index);
        if (recordController != null) {
            recordController.reset();
            viewHolder.recordBarSubview.setPlayEnabled(isLongItem(pageState.currentPage, pageState.savedPage));
        }
        audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        if (pointReadPlayer != null) {
            pointReadPlayer.playItem(pageState.currentPage, pageState.savedPage);
        }
        return true;
    }

    /**
     * Deletes the record files, resets the story's record and removes the record track, so the
     * player can no longer switch to it.
     */
    private void discardRecord() {
        FileUtils.clearDirectory(bookView.getRecord());
        bookView.resetRecord();
        audioPlayerController.removeTrack(ePhotoShowAudioType.record);
    }

    private void refreshControls() {
        if (showType == eBVShowType.Record) {
            viewHolder.refreshPlayerButtons();
        } else {
            viewHolder.refreshForPlayMode();
        }
    }

    /**
     * Picks the orientation most pages share. row > column counts as landscape and row < column as
     * portrait; equal sizes count for neither. Example: 3 landscape and 2 portrait pages give
     * landscape. A tie, an empty list or a null list gives sensor.
     */
    private ePreferOrientation calcPreferOrientation(ArrayList<BitmapTask> bitmaps) {
        if (bitmaps == null) {
            return ePreferOrientation.sensor;
        } else {
            int landscape = 0;
            int portrait = 0;
            for (BitmapTask task : bitmaps) {
                IndexPair size = task.getSize();
                if (size.row > size.column) {
                    landscape++;
                } else if (size.row < size.column) {
                    portrait++;
                }
            }
            if (landscape > portrait) {
                return ePreferOrientation.landscape;
            } else if (landscape < portrait) {
                return ePreferOrientation.portrait;
            } else {
                return ePreferOrientation.sensor;
            }
        }
    }

    /**
     * Swaps the ViewPager's private mScroller through reflection so page turns take 400 ms with
     * acceleration. If reflection fails, the exception is only printed and the default scroller
     * stays.
     */
    private void initViewPager() {
        try {
            final Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DurationScroller durationScroller = new DurationScroller(viewHolder.imagesViewPager.getContext(), new AccelerateInterpolator());
            durationScroller.setDuration(400);
            scrollerField.set(viewHolder.imagesViewPager, durationScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.v(logTag, String.format("onPageScrolled %d, %f, %d", i, v, i1));
            }

            @Override
            public void onPageSelected(final int newPage) {
                // Clears pending state first, before the new page's state is written.
                clearPendingState();
                boolean needPlay = false;
                // In point-read mode without valid pages, page state, recorder and audio stay
                // untouched. Only the page number and buttons refresh.
                if (!viewHolder.isPointReadMode()
                        || bookView.getValidPages() != null) {
                    pageState.savedPage = 0;
                    pageState.currentPage = newPage;
                    viewHolder.setSubPosition(0);
                    viewHolder.refreshPointReadPage();
                    if (recordController != null) {
                        recordController.reset();
                    }
                    if (pointReadPlayer != null) {
                        pointReadPlayer.setItemIndex(0);
                    }
                    isAudioPaused = false;
                    if (showType == eBVShowType.Record) {
                        if (recordController != null && recordController.isRecording()) {
                            // Follow reading pins the pager to the page being recorded, and
                            // nothing autoplays.
                            if (followReading) {
                                needPlay = false;
                                if (newPage != recordController.getRecordPosition()) {
                                    int recordPage = recordController.getRecordPosition();
                                    viewHolder.gotoPage(recordPage);
                                }
                            } else {
                                // In continuous recording, paging back snaps to the record page.
                                // Paging forward moves the record controller to the new page.
                                if (newPage < recordController.getRecordPosition()) {
                                    int recordPage = recordController.getRecordPosition();
                                    viewHolder.gotoPage(recordPage);
                                } else {
                                    recordController.getPageController().setPage(newPage);
                                }
                            }
                        } else {
                            // When not recording, audio continues on the new page only if it was
                            // already playing.
                            if (!followReading) {
                                needPlay = audioPlayerController.isPlaying();
                            } else {
                                viewHolder.updateRecordButtons(false, false, false);
                            }
                        }
                    } else {
                        // In play mode, follow-read with point or page read mode always autoplays.
                        // Any other mode keeps playing only if audio was already playing.
                        needPlay = ((pageState.getReadMode() == ePointReadMode.pointRead || pageState.getReadMode() == ePointReadMode.pageRead) && playMode == ePhotoShowPlayMode.FollowRead);
                        if (!needPlay) {
                            needPlay = audioPlayerController != null && audioPlayerController.isPlaying();
                        }
                    }
                    if (audioPlayerController != null) {
                        ePhotoShowAudioType currentAudioType = audioPlayerController.getCurrentTrack();
                        // A replay track is never carried to the next page. It is stopped, and the
                        // page is only selected.
                        boolean isNeedReset = currentAudioType == ePhotoShowAudioType.replay_courseware ||
                                currentAudioType == ePhotoShowAudioType.replay_original ||
                                currentAudioType == ePhotoShowAudioType.replay_record;
                        // Plays only when the page has its own audio or the audio is ready.
                        // Otherwise playback stops and the record bar shows stopped.
                        if (!isNeedReset && needPlay &&
                                (audioPlayerController.hasPageAudio(newPage) || audioPlayerController.isAudioReady())) {
                            audioPlayerController.playPage(newPage);
                        } else {
                            audioPlayerController.stopCurrent();
                            audioPlayerController.selectPage(newPage);
                            viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
                        }
                    }
                    // Shows the stored evaluation result for the new page, if any.
                    SpeechResult result = (SpeechResult) viewHolder.getCurrentRecordResult();
                    if (result != null) {
                        viewHolder.updateRecordResult(pageState.currentPage, pageState.savedPage, result);
                    }
                }
                viewHolder.updatePageNumber();
                if (showType == eBVShowType.Play) {
                    viewHolder.updateButtonsForMode(false, true, playMode);
                } else if (isLessonTask() && showType == eBVShowType.Record) {
                    if (recordController != null) {
                        // Continuous record enables the first flag only while a page is playable.
                        // Page record always enables it.
                        if (recordController.getRecordMode() == ePhotoShowRecordMode.continueRecord) {
                            viewHolder.updateButtonsForMode(isRecordInProgress(), false, playMode);
                        } else if (recordController.getRecordMode() == ePhotoShowRecordMode.pageRecord) {
                            viewHolder.updateButtonsForMode(true, false, playMode);
                        }
                    } else {
                        viewHolder.updateButtonsForMode(false, false, playMode);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.v(logTag, String.format("setOnPageChangeListener %d", i));
            }
        });
    }

    /**
     * True only when a record controller exists and its page controller reports playable.
     */
    private boolean isRecordInProgress() {
        return recordController != null && recordController.getPageController() != null && recordController.getPageController().isPlayable();
    }

    private enum ePreferOrientation {
        landscape, portrait, sensor
    }
}
