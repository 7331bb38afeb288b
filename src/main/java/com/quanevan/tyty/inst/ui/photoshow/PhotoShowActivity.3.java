package com.quanevan.tyty.inst.ui.photoshow;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.user.model.BgmModel;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.HomeworkTask;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ViewClickEvent;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResultParser;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechEvaluator;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.EvaluateRequest;
import com.quanevan.tyty.common.tools.StatEvents;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectBgmDialog;
import com.quanevan.tyty.inst.ui.photoshow.recording.ContinueRecordHelper;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.PhotoRecordPresenter;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.util.List;

/**
 * Screen for showing, playing, recording and scoring a book's pages; it listens to its own players
 * and record controllers and serves as their host.
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener, PointReadCheck, PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {

    private long pageStartTime;
    private PhotoShowData photoShowData;
    private SShow show;
    private SShow lastShow;
    private Lesson lesson;
    private Lesson lastLesson;
    private String agcShowId;
    /**
     * When true, the continue-record and rerecord buttons show the blocked message and do not
     * record; this check runs before the permission check.
     */
    private boolean recordBlocked;
    private PageRecordContext evaluateParams;
    private ContinueRecordHelper agcShowHelper;
    private PageRecordController pageRecordController;
    private RecordController recordController;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PointReadPlayer pointReadPlayer;
    private PhotoShowPlayer2 audioPlayer;
    private PhotoShowPlayer2 recordPlayer;
    private ThumbnailLoader thumbnailLoader;
    private HomeworkContentInfo homeworkHelper;
    private CompositeCallback agcUploadManager;
    private ProgressLoadingController progressLoading;
    private String cacheKey;
    /**
     * 选择BGM对话框
     */
    private SelectBgmDialog bgmDialog;
    public ePhotoShowRecordMode recordMode;
    private AutoReviewScoreDialog scoreDialog;
    private eBVShowType previousShowType;
    private eBVShowType showType;
    private BookViewStory bookView;
    private PhotoShowControls viewHolder;
    /**
     * Decides which track the play-record button toggles: page recordings when true, the whole
     * recording otherwise.
     */
    private boolean hasPageRecord;
    private boolean shareDisabled;
    private boolean autoLoop;
    private final String tag;
    private boolean autoPlayEnabled;
    private boolean agcShowEnabled;
    private int continueRecordIcon;
    private int playRecordIcon;
    private int pageRecordIcon;
    private boolean hasScore;
    private ePhotoShowPlayMode playMode;
    private PointReadState pointReadState;
    private boolean isEvaluateResultCheck;

    private static class EvaluateData {
        private List<String> audioPaths;
        private List<String> captions;
    }

    /**
     * Wires every button in viewHolder. viewHolder and the icon fields must be set before this
     * runs, because skin images are applied here from playRecordIcon, continueRecordIcon and
     * pageRecordIcon.
     */
    private void bindClickListeners() {
        viewHolder.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.confirmAction(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean z) {
                        // Exits only when the confirmation answers true; any other answer keeps
                        // the screen open.
                        if (z) {
                            PhotoShowActivity.this.onExitConfirmed();
                        }
                    }
                });
            }
        });
        for (int i = 0; i < viewHolder.playModeGroup.getChildCount(); i++) {
            View childAt = viewHolder.playModeGroup.getChildAt(i);
            // The tag holds the child's position in the group, but the click passes the view id,
            // not this position, to onPlayModeChanged.
            childAt.setTag(Integer.valueOf(i));
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    PhotoShowActivity.this.onPlayModeChanged(id);
                }
            });
        }
        viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LSLogUtils.dSource("recordLog", "\u70b9\u51fb\u4e0a\u4f20\u5f55\u97f3");
                PhotoShowActivity.this.viewHolder.hidePopups();
                PhotoShowActivity.this.uploadRecord(true, null);
                PhotoShowActivity.this.analytics.track(StatEvents.UPLOAD_RECORD);
            }
        });
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.hideOverlays();
            }
        });
        viewHolder.closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.hideOverlays();
            }
        });
        viewHolder.recordBarSubview.setOnPlayOriginalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // togglePlay reports what it did; a pause shows the stopped state, anything else
                // shows original audio playing.
                ePlayAction action = PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.original);
                PhotoShowActivity.this.viewHolder.recordBarSubview.setStatus(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop
                        : RecordBarSubview.eRecordBarStatus.playingOriginal);
            }
        });
        setSkinBackground((View) viewHolder.playRecordButton, playRecordIcon);
        viewHolder.playRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.hasPageRecord) {
                    PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.pagerecord);
                } else {
                    PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.record);
                }
            }
        });
        viewHolder.recordBarSubview.setOnPlayRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ePlayAction action = PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.pagerecord);
                PhotoShowActivity.this.viewHolder.recordBarSubview.setStatus(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop
                        : RecordBarSubview.eRecordBarStatus.playingRecord);
            }
        });
        viewHolder.playCoursewareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play state is cleared before the courseware toggle, so the type buttons are
                // updated from a clean state.
                PhotoShowActivity.this.viewHolder.clearPlayState();
                PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.courseware);
                PhotoShowActivity.this.viewHolder.updateTypeButtons(PhotoShowActivity.this.showType, PhotoShowActivity.this.playMode, false, true);
            }
        });
        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.saveRecording();
            }
        });
        viewHolder.saveAndExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit flag is set before saving so that the save path can close the screen
                // once it finishes.
                PhotoShowActivity.this.viewHolder.setExitAfterSave(true);
                PhotoShowActivity.this.saveRecording();
            }
        });
        viewHolder.recordBarSubview.setOnRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.recordController != null) {
                    PhotoShowActivity.this.recordController.startRecord(PhotoShowActivity.this.getSelf());
                }
            }
        });
        PhotoShowActivity activity = this;
        viewHolder.recordBarSubview.getEvaluateView().setOnClickListener(view -> activity.onEvaluateClicked(view));
        viewHolder.evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StoryRecordTask views may evaluate only once their evaluate records exist and
                // are ready; every other book view goes straight on.
                if (!(PhotoShowActivity.this.bookView instanceof StoryRecordTask)
                        || PhotoShowActivity.this.viewHolder.photoShowRecordModel != null && PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluateRecords != null
                        && PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluateRecords.isReady()) {
                    // With no current text nothing is shown and no evaluation starts.
                    if (PhotoShowActivity.this.recordController.getRecordStrategy().getCurrentText() == null) {
                        return;
                    }
                    PhotoShowActivity.this.viewHolder.showEvaluating();
                    PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluate(PhotoShowActivity.this.recordController.getRecordStrategy().getCurrentText(), null,
                            new FinishListener() {
                        @Override
                        public void onFinish(Object result) {
                            handleResult((EvaluateResult) result);
                        }

                        public void handleResult(EvaluateResult evaluateResult) {
                            // A null or unsuccessful result hides the evaluating state and passes
                            // the result, which may be null, to onEvaluateFailed.
                            if (evaluateResult != null && evaluateResult.isSuccess()) {
                                PhotoShowActivity.this.viewHolder.showEvaluateResult(EvaluateResultParser.parse(evaluateResult.getResult()));
                            } else {
                                PhotoShowActivity.this.viewHolder.hideEvaluating();
                                PhotoShowActivity.this.viewHolder.photoShowRecordModel.onEvaluateFailed(evaluateResult);
                            }
                        }
                    });
                }
            }
        });
        solid.ren.skinlibrary.b.g.a(viewHolder.continueRecordButton, continueRecordIcon);
        viewHolder.continueRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.recordBlocked) {
                    PhotoShowActivity.this.onRecordBlocked();
                    return;
                }
                // The story-record permission is enforced only for BVStoryBook; other book views
                // record without it.
                if (!AppGlobals.userSession.canRecordStory() && PhotoShowActivity.this.bookView instanceof BVStoryBook) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                } else {
                    // The mode is switched before startRecord so that recording begins in
                    // continue-record mode.
                    PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.continueRecord);
                    if (PhotoShowActivity.this.recordController != null) {
                        PhotoShowActivity.this.recordController.startRecord(PhotoShowActivity.this.getSelf());
                    }
                }
            }
        });
        viewHolder.rerecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.recordBlocked) {
                    PhotoShowActivity.this.onRecordBlocked();
                    return;
                }
                if (!AppGlobals.userSession.canRecordStory() && PhotoShowActivity.this.bookView instanceof BVStoryBook) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                    PhotoShowActivity.this.viewHolder.hideRecordOptions();
                } else if (PhotoShowActivity.this.recordController != null) {
                    if (PhotoShowActivity.this.recordController instanceof PhotoRecordPresenter) {
                        // asks first; records again on either answer
                        ((PhotoRecordPresenter) PhotoShowActivity.this.recordController)
                                .confirmRerecord(PhotoShowActivity.this.getSelf(), new FinishListener() {
                            @Override
                            public void onFinish(Object result) {
                                handleChoice((eChoice) result);
                            }

                            public void handleChoice(eChoice choice) {
                                // Any other answer leaves the mode and the record options as they
                                // are.
                                if (choice == eChoice.yes || choice == eChoice.no) {
                                    PhotoShowActivity.this.switchRecordMode(PhotoShowActivity.this.recordMode);
                                    PhotoShowActivity.this.viewHolder.hideRecordOptions();
                                }
                            }
                        });
                    } else {
                        PhotoShowActivity activity1 = PhotoShowActivity.this;
                        activity1.switchRecordMode(activity1.recordMode);
                        // Unlike the presenter path, this branch starts recording directly after
                        // the mode switch.
                        PhotoShowActivity.this.recordController.startRecord(PhotoShowActivity.this.getSelf());
                        PhotoShowActivity.this.viewHolder.hideRecordOptions();
                    }
                }
                // Logged on every click that is not blocked, including the not-allowed case and
                // when there is no record controller.
                LSLogUtils.saveRecordError("\u91cd\u5f55");
            }
        });
        viewHolder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.recordController != null) {
                    PhotoShowActivity.this.recordController.startRecord(PhotoShowActivity.this.getSelf());
                }
            }
        });
        viewHolder.pageRecordStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.pageRecordController != null) {
                    // Started with no completion listener.
                    PhotoShowActivity.this.pageRecordController.start((BooleanFinishListener) null);
                }
            }
        });
        setSkinImage(viewHolder.pageRecordButton, pageRecordIcon);
        viewHolder.pageRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page-read mode is set before the support check, so it stays set even when the
                // alert is shown and the method returns.
                PhotoShowActivity.this.viewHolder.recordBarSubview.setPageReadMode(true);
                // Devices without page recording get an alert pointing to continue-record, and the
                // record mode is left unchanged.
                if (!AppGlobals.deviceConfig.recordSupport.isPageRecordSupported()) {
                    PhotoShowActivity.this.showAlert(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi),
                            solid.ren.skinlibrary.b.g.c(R.string.message_dig_phone_not_support_record_page_use_continue_record),
                            solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), null);
                    return;
                }
                TrackSwitcherWithStates switcher = PhotoShowActivity.this.audioPlayerController;
                boolean z = false;
                if (switcher != null) {
                    // The track switcher is moved to no track before page recording begins.
                    PhotoShowActivity.this.audioPlayerController.switchTo(null, false);
                }
                // The second flag is true only in point-read mode; z is always false here.
                PhotoShowActivity.this.viewHolder.photoShowRecordModel.setRecordMode(true, PhotoShowActivity.this.pointReadState.getMode() == ePointReadMode.pointRead ? true : z);
                PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.pageRecord);
            }
        });
        viewHolder.pointRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordBarSubview recordBar = PhotoShowActivity.this.viewHolder.recordBarSubview;
                boolean z = false;
                recordBar.setPageReadMode(false);
                if (!AppGlobals.deviceConfig.recordSupport.isPageRecordSupported()) {
                    PhotoShowActivity.this.showAlert(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi),
                            solid.ren.skinlibrary.b.g.c(R.string.message_dig_phone_not_support_record_page_use_continue_record),
                            solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), null);
                    return;
                }
                PhotoShowActivity.this.viewHolder.photoShowRecordModel.setRecordMode(true, PhotoShowActivity.this.pointReadState.getMode() == ePointReadMode.pointRead ? true : z);
                // With autoSwitch on, point-read mode is entered after the record mode has been
                // set on the model and before the record mode is switched.
                if (PhotoShowActivity.this.pointReadState.autoSwitch) {
                    PhotoShowActivity.this.setPointReadMode(ePointReadMode.pointRead);
                }
                PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.pageRecord);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.hidePopups();
                // Order of precedence: disabled sharing shows a toast; an enabled show is shared
                // as a show; an unsubmitted homework blocks sharing; otherwise the story itself is
                // shared.
                if (PhotoShowActivity.this.shareDisabled) {
                    PhotoShowActivity.this.showShortToast(solid.ren.skinlibrary.b.g.c(R.string.title_ylmsxbnfx));
                } else if (PhotoShowActivity.this.agcShowEnabled && PhotoShowActivity.this.show != null) {
                    ShareHelper.shareShow(PhotoShowActivity.this.self, PhotoShowActivity.this.show);
                } else {
                    if (PhotoShowActivity.this.bookView instanceof HomeworkTask
                            && !((HomeworkTask) PhotoShowActivity.this.bookView).isSubmitted()) {
                        PhotoShowActivity.this.showLongToast(solid.ren.skinlibrary.b.g.c(R.string.message_tst_submit_homework_later_share));
                        return;
                    }
                    PhotoShowActivity activity = PhotoShowActivity.this;
                    // The recording is included only in Record show type; excludeBase is false, so
                    // a BVStoryBook shares with its base.
                    activity.shareStory(activity.self, PhotoShowActivity.this.showType == eBVShowType.Record, false);
                    if (PhotoShowActivity.this.showType == eBVShowType.Play) {
                        PhotoShowActivity.this.viewHolder.onShareFromPlay();
                    } else {
                        PhotoShowActivity.this.viewHolder.setBarsVisible(false, false);
                    }
                    PhotoShowActivity.this.analytics.track(StatEvents.SHARE);
                }
            }
        });
        viewHolder.shareLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of precedence: an enabled show, then the lesson if one is set, then the
                // show returned by getAgcShow.
                if (PhotoShowActivity.this.agcShowEnabled && PhotoShowActivity.this.show != null) {
                    ShareHelper.shareShow(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.show);
                } else if (PhotoShowActivity.this.lesson != null) {
                    ShareHelper.shareLesson(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.lesson, PhotoShowActivity.this.bookView.getLessonId(),
                            PhotoShowActivity.this.agcShowId, AppGlobals.userSession.user.nickname);
                } else {
                    ShareHelper.shareShow(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.getAgcShow());
                }
            }
        });
        viewHolder.pointReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.recordBarSubview.setPageReadMode(false);
                PhotoShowActivity.this.changePointReadMode(ePointReadMode.pointRead, true, true);
            }
        });
        viewHolder.pageReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.recordBarSubview.setPageReadMode(true);
                PhotoShowActivity.this.changePointReadMode(ePointReadMode.pageRead, true, true);
            }
        });
        viewHolder.leftActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                activity.onViewAction(new ViewClickEvent(activity.viewHolder.leftActionButton));
            }
        });
        viewHolder.rightActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                activity.onViewAction(new ViewClickEvent(activity.viewHolder.rightActionButton));
            }
        });
        viewHolder.replayRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.stopPlayback();
                PhotoShowActivity.this.togglePlay(ePhotoShowAudioType.record);
            }
        });
        viewHolder.recordBarSubview.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.finishPlayback();
            }
        });
        viewHolder.bgmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                // Auto-play is requested only when a record controller exists and already holds a
                // recording.
                activity.showBgmDialog(activity.recordController != null && PhotoShowActivity.this.recordController.hasRecord());
            }
        });
        viewHolder.bgmNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                activity.showBgmDialog(activity.recordController != null && PhotoShowActivity.this.recordController.hasRecord());
            }
        });
    }

    private void onEvaluateClicked(View view) {
        if (canEvaluate()) {
            SpeechEvaluator evaluator = viewHolder.getEvaluator();
            if (evaluator != null && evaluator.isRunning()) {
                viewHolder.recordBarSubview.stopEvaluate();
            } else {
                RecordController controller = recordController;
                if (controller != null && controller.getRecordStrategy() != null && !recordController.isRecording() && hasSelectedSentence()) {
                    evaluateCurrentSentence();
                } else {
                    viewHolder.recordBarSubview.showEvaluateUnavailable();
                }
            }
        }
    }

    /**
     * 点击显示选择背景音乐对话框
     */
    private void showBgmDialog(boolean isAutoPlay) {

        // The dialog and its listeners are created once and reused on later calls; only auto-play
        // is set anew each time.
        if (bgmDialog == null) {
            bgmDialog = new SelectBgmDialog(this.getSelf());
            bgmDialog.setPlayStateListener(new SelectBgmDialog.PlayStateListener() {
                @Override
                public void onPlayStart() {
                    // When the dialog starts playing, this screen's audio is paused so the two do
                    // not play together.
                    if (audioPlayerController != null && audioPlayerController.isPlaying()) {
                        audioPlayerController.pause();
                    }
                }
            });
            bgmDialog.setSelectListener(new SelectBgmDialog.SelectListener() {
                @Override
                public void onSelect(BgmModel model, boolean isRerecord) {

                    // The current recording is cleared only when the selection asks for a rerecord
                    // and a controller exists.
                    if (isRerecord && recordController != null) {
                        recordController.clearRecord();
                    }

                    // A null model or a model without a BGM type counts as no BGM, and the name is
                    // hidden.
                    if ((model == null) || (model.getBgmType() == null)) {
                        viewHolder.hideBgmName();
                    } else {
                        // The Chinese song name is shown when the app language is ch; the English
                        // name is shown for every other language.
                        viewHolder.showBgmName(AppGlobals.kidsSetting.language == eLan.ch ? model.getSongName() : model.getSongNameEn());
                        viewHolder.bindBgmDialog(bgmDialog);
                    }
                }
            });
        }
        // The global audio player is stopped before the dialog opens, whatever auto-play is set
        // to.
        AppGlobals.audioPlayer.stop();
        bgmDialog.setAutoPlay(isAutoPlay);
        bgmDialog.show();

    }

    /**
     * excludeBase is inverted for BVStoryBook, so false shares with the base; other story types
     * ignore it.
     */
    private void shareStory(BaseActivity activity, boolean withRecord, boolean excludeBase) {
        BookViewStory story = bookView;
        if (story instanceof BVStoryBook) {
            ((BVStoryBook) story).shareStoryBase(activity, withRecord, !excludeBase);
        } else {
            story.shareStory(activity, withRecord);
        }
    }

    private void saveRecording() {
        // The evaluate result is submitted only when the session holds a result and the model has
        // evaluate records; finishRecording runs in every case afterwards.
        if (evaluateParams.session.evaluateResult != null && viewHolder.photoShowRecordModel.evaluateRecords != null) {
            submitEvaluateResult();
        }
        finishRecording();
    }

    private boolean hasEvaluateResults() {
        // True only when there is at least one evaluate record; a missing model or missing records
        // give false.
        return viewHolder.photoShowRecordModel != null && viewHolder.photoShowRecordModel.evaluateRecords != null
                && viewHolder.photoShowRecordModel.evaluateRecords.getCount() > 0;
    }

    public boolean isEvaluateAvailable() {
        BookViewStory story = bookView;
        // && binds tighter than ||: story recording permission is enough on its own, while
        // follow-read permission counts only in followReadRecord mode. Every case also needs a
        // non-empty text list with at least one non-blank text, and evaluation enabled.
        return story != null && story.getTexts() != null && bookView.getTexts().size() > 0 && hasTexts() && isEvaluateEnabled()
                && (AppGlobals.userSession.canRecordStory()
                || AppGlobals.userSession.canFollowReadRecord() && recordMode == ePhotoShowRecordMode.followReadRecord);
    }

    // true when at least one text is not blank
    private boolean hasTexts() {
        BookViewStory story = bookView;
        if (story != null && story.getTexts() != null) {
            for (String text : bookView.getTexts()) {
                // Null entries are skipped, and whitespace-only text counts as blank.
                if (text != null && !TextUtils.isEmpty(text.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isStoryRecordTask() {
        BookViewStory story = bookView;
        return story != null && story instanceof StoryRecordTask;
    }

    private void evaluateCurrentSentence() {
        // The page index is derived from the point-read content index through
        // evaluateParams.contentIndexes.
        int contentIndexsPage = SElmTask.getContentIndexsPage(evaluateParams.contentIndexes, pointReadState.contentIndex);
        int sentenceIndex = pointReadState.sentenceIndex;
        String text = recordController.getRecordStrategy().getSentenceText(contentIndexsPage, sentenceIndex);
        if (text != null) {
            EvaluateRequest request = new EvaluateRequest();
            request.pending = true;
            // The request id is taken from the request's own hashCode.
            request.requestId = request.hashCode();
            // The sentence is marked as evaluating before the checks below, so it stays marked
            // even if they fail and no evaluation starts.
            viewHolder.markEvaluating(contentIndexsPage, sentenceIndex, request);
            if (evaluateParams != null && viewHolder.photoShowRecordModel != null) {
                // The score dialog is created once, on first use, and kept.
                if (scoreDialog == null) {
                    scoreDialog = new AutoReviewScoreDialog(this, R.style.LoginDialog);
                }
                PhotoShowActivity activity = this;
                // The page and sentence indexes are captured when the request is made, so the
                // result goes to that sentence even if point-read state changes before it returns.
                viewHolder.photoShowRecordModel.evaluateSentence(getEvaluateType(), contentIndexsPage, sentenceIndex, text,
                        evaluator -> activity.onSentenceEvaluated(contentIndexsPage, sentenceIndex, request, evaluator));
            }
        }
    }
}
