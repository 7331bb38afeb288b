package com.quanevan.tyty.inst.ui.photoshow;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewLessonTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ActivityHolder;
import com.quanevan.tyty.common.model.photoshow.LoadFailHandler;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoShowDialogs;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectBgmDialog;
import com.quanevan.tyty.inst.ui.photoshow.recording.ContinueRecordHelper;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.PhotoRecordPresenter;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen player for one BookViewStory. It reacts to app-wide messages for story switching,
 * sharing, saving, recording, homework info and closing, and sets the screen orientation when it
 * starts.
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener, PointReadCheck, PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {
    private final String logTag = AppHelper.getClassSimpleName(PhotoShowActivity.class);
    private final String cacheKey = "重录";

    private eVoiceAssessType voiceAssessType;
    public ePhotoShowRecordMode recordMode;

    private PhotoShowState pageState = new PhotoShowState();
    private boolean hasScore = false;
    private boolean allowNewStory;
    private boolean isAudioPaused;
    private boolean isAgcShow = true;
    private boolean autoLoop = true;

    // 播放模式
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;

    private PageRecordContext evaluateParams;
    private PageRecordController pageController;
    private RecordController recordController;
    private PhotoRecordPresenter followReadHandler;
    private ContinueRecordHelper agcShowHelper;

    private boolean isFromCourse;
    private boolean followReading = false;
    boolean isFromAudio = false;
    boolean isFromRecord = false;
    private boolean isStopped = false;
    private boolean isSaved = false;

    private ProgressLoadingController loadingDialog2;
    private ThumbnailLoader loadingDialog;

    private int currentPage = 0;
    private int currentPointRead = 0;
    private int currentItem = 0;

    private long pageStartTime;
    private Handler handler = new Handler();

    private SShow show;
    private SShow lastShow;
    private String agcShowId;
    private boolean agcShowEnabled;

    // controls
    private PhotoShowControls viewHolder;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PhotoShowPlayer2 audioPlayer;
    private PointReadPlayer pointReadPlayer;
    private PhotoShowPlayer2 firstPageState;
    private LoadFailHandler lessonHelper;

    private eBVShowType showType;
    private eBVShowType previousShowType;
    // 本地数据
    private BookViewStory bookView;
    private boolean isAudioOn = false;

    private boolean isPreviewMode;

    private ShowOnlyOneDialog groupDialog;
    private SelectBgmDialog bgmDialog;
    private AutoReviewScoreDialog dialog3;
    private CompositeCallback agcUploadManager;

    private Lesson audioLesson;
    private Lesson lesson;
    private HomeworkContentInfo homeworkHelper;
    private boolean isReadOnly;

    private StudyTimer audioPlayerHelper;

    private String cachedAudioPath;

    private enum ePreferOrientation {
        landscape, portrait, sensor
    }

    private ePreferOrientation preferOrientation = ePreferOrientation.sensor;

    private static class EvaluateData {
        private List<String> captions;
        private List<String> audioPaths;
    }

    @Override
    public void onPageChange(int selected, boolean manual) {
        // hasScore is a one-shot guard here. The first orientation callback switches to sensor
        // rotation and later callbacks are ignored. onCreate also sets it up front when
        // auto-rotate is off or an orientation is locked, so then this does nothing.
        if (isActivityAlive() && !hasScore) {
            Log.v("Photoshow", String.format("ori: %d updated %s", selected, manual ? "true" : "false"));

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            hasScore = true;
        }
    }

    /**
     * Resets the reading state to page 0 and gives the controls that same state object. onCreate
     * calls this before setupShow, so the story opens against a fresh state.
     */
    private void initPlayers(final int pageCount) {
        viewHolder = new PhotoShowControls();
        viewHolder.initViews(self, new WeakPhotoShowHost(this));

        // 纪录绘本阅读状态
        pageState.pageCount = pageCount;
        pageState.currentPage = 0;
        pageState.savedPage = 0;
        viewHolder.playState = pageState;

        // 核心控制模块
        this.initViewPager();
        this.bindListeners();

        // A payload that is not a BookViewStory, null included, closes the page. A valid story
        // keeps the current showType.
        addCancelable(ActionTypes.SwitchStory, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object obj) {
                if (obj != null && obj instanceof BookViewStory) {
                    setupShow((BookViewStory) obj, showType);
                } else {
                    exitPage();
                }
            }
        });

        lessonHelper = new LoadFailHandler(self);
        lessonHelper.bindLoadListener();

        // 分享
        addCancelable(29, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object obj) {
                if (bookView != null && obj instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) obj;

                    if (AppGlobals.userSession.isTeacher() && getAgcShow() != null) {
                        ShareHelper.shareContent(PhotoShowActivity.this.getSelf(), getAgcShow().contentId, PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getCoverUrl(),
                                UserNameHelper.getDisplayName(AppGlobals.userSession.user.toSUser()), eContentType.AgcShow, solid.ren.skinlibrary.b.g.c(R.string.description_j_jie),
                                AppGlobals.subjectConfig.isHasAchievement(), "");
                    } else if (lesson != null) {
                        ShareHelper.shareContent(PhotoShowActivity.this.getSelf(), lesson.getLessonId(), PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getCoverUrl(),
                                UserNameHelper.getDisplayName(AppGlobals.userSession.user.toSUser()), eContentType.AgcShow, solid.ren.skinlibrary.b.g.c(R.string.description_j_jie),
                                AppGlobals.subjectConfig.isHasAchievement(), "");
                    } else {
                        shareStory(holder.activity, showType == eBVShowType.Record, true);
                    }
                }
            }
        });

        // 保存故事
        addCancelable(30, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object obj) {
                if (bookView != null && obj != null && obj instanceof ActivityHolder) {
                    final ActivityHolder holder = (ActivityHolder) obj;
                    syncPageIndex();
                    bookView.uploadStory(holder.activity, false, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOK) {
                            if (holder.listener != null) {
                                holder.listener.onFinish(isOK);
                            }
                        }
                    });
                }
            }
        });

        // Fires only while a recording is active. It closes the recorder and re-enters the current
        // record mode without the extra options.
        addCancelable(36, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object data) {
                if (bookView != null && recordController != null && recordController.isActive()) {
                    recordController.close();
                    switchRecordMode(getRecordMode(), false, false, null);
                }
            }
        });

        // 监听作业信息加载的Handler消息
        addCancelable(60, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object data) {
                if (data instanceof HomeworkContentInfo) {
                    homeworkHelper = (HomeworkContentInfo) data;

                    final String contentId = homeworkHelper.contentId;
                    if (contentId != null) {
                        String showId = homeworkHelper.showId;
                        if (lastShow == null) {
                            lastShow = new SShow();
                        }
                        lastShow.contentId = contentId;
                        lastShow.id = showId;
                    }

                    final SShow agcShow = getAgcShow();
                    startAgcShow(PhotoShowActivity.this.getSelf(), agcShow != null ? agcShow.id : null, agcShow != null ? agcShow.contentId : null, true);
                }
            }
        });

        // 监听关闭Activity的消息
        addCancelable(63, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object data) {
                finish();
            }
        });

        addCancelable(82, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object data) {
                if (isActivityAlive() && data != null && data instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) data;
                    shareShow(holder.activity);
                }
            }
        });
    }

    /**
     * The lesson takes priority over the teacher's agc show. If neither applies, a ShareParamter
     * with null id and null name is still passed on.
     */
    private void shareShow(BaseActivity activity) {
        List<ShareParamter> params = new ArrayList<>();
        String contentId = null;
        String name = null;

        if (this.lesson != null) {
            contentId = this.lesson.getLessonId();
            name = this.lesson.getTitle();
        } else if (getAgcShow() != null && AppGlobals.userSession.isTeacher()) {
            contentId = getAgcShow().contentId;
            name = getAgcShow().title;
        }

        params.add(new ShareParamter(contentId, name, eContentType.AgcShow, eAgcType.tutorial));
        ShareHelper.shareWithParams(activity,
                false,
                true,
                AppGlobals.userSession.isTeacher(),
                false,
                params, name,
                null,
                AppGlobals.userSession.user.nickname,
                eContentType.Agc,
                solid.ren.skinlibrary.b.g.c(ProductShare.shareDescription),
                AppGlobals.userSession.isTeacher(),
                "");
    }

    @Override
    protected void onCreate(Bundle state) {
        // Keeps the screen awake for as long as this window is shown, during playback and
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(state);

        // 设置内容
        setContentView(R.layout.activity_player);
        AppGlobals.runtimeConfig.pendingPhotoShow = null;

        // 辅助类
        audioPlayerHelper = new StudyTimer();

        // 参数读取
        PhotoShowParams params = new PhotoShowParams();
        params.parseIntent(getIntent());
        isPreviewMode = params.pointReadEnabled;

        // 图书起始参数
        BookViewStory bookViewStory = params.photoshowParameter.createPhotoshow();

        // 故事信息无效, 直接关闭
        if (!bookViewStory.isContentValid()) {
            LSLogUtils.dAli("打开一个无效内容");
            finish();
            return;
        }

        // 移动到有效页码
        bookViewStory.checkValidPage();

        // Intent载入的初始数据
        previousShowType = params.showType;
        show = params.show;
        lastShow = params.backupShow;
        isAudioOn = params.repeatEnabled;
        autoLoop = params.recordEnabled;
        lesson = params.lesson;
        audioLesson = params.backupLesson;
        agcShowEnabled = params.finishedFlag;
        agcShowId = params.title;
        isAgcShow = params.paused;
        isReadOnly = params.replayed;

        evaluateParams = new PageRecordContext();
        evaluateParams.lessonId = bookViewStory.getLessonId();
        evaluateParams.isLessonTask = bookViewStory instanceof BookViewLessonTask;
        evaluateParams.validPages = bookViewStory.getValidPages();
        // A null picture list counts as 0 pictures.
        evaluateParams.pictureCount = bookViewStory.getTotalPictures() != null ? bookViewStory.getTotalPictures().size() : 0;
        evaluateParams.host = this;
        evaluateParams.activity = self;
        voiceAssessType = params.assessType;
        // Explain mode applies only to teachers outside preview mode. isPreviewMode comes from
        // pointReadEnabled.
        evaluateParams.explainMode = AppGlobals.userSession.isTeacher() && !isPreviewMode;
        if (evaluateParams.explainMode) {
            // In both branches these fields hold drawable resource ids for the mode's buttons, not
            // page or item indexes.
            currentPage = R.drawable.ls_explain_btn_photoshow;
            currentPointRead = R.drawable.checkbox_play_course_ware;
            evaluateParams.label = solid.ren.skinlibrary.b.g.c(R.string.description_j_jie);
            evaluateParams.maxDuration = 100;
            currentItem = R.drawable.ls_paging_explain_btn;
        } else {
            currentPage = R.drawable.ls_microphone;
            currentPointRead = R.drawable.checkbox_play_record;
            evaluateParams.label = solid.ren.skinlibrary.b.g.c(R.string.button_l_yin);
            // 5 * 1000 = 5000 here, against 100 in explain mode.
            evaluateParams.maxDuration = 5 * 1000;
            currentItem = R.drawable.ls_paging_record_btn;
        }

        // Builds the controls and registers the message listeners. The page count comes from the
        // story after checkValidPage.
        initPlayers(bookViewStory.getPicturesCount());

        audioPlayerController = new TrackSwitcherWithStates<>();
        audioPlayerController.setPlayerCallback(this);
        audioPlayerController.addAudioListener(this);

        evaluateParams.helper = helper;
        evaluateParams.autoStart = false;

        helper.start();

        evaluateParams.controls = viewHolder;
        evaluateParams.trackSwitcher = audioPlayerController;

        // Shown only for out-of-time books, and only until the user ticks the "only once" box.
        if (bookViewStory instanceof BVStoryBook && ((BVStoryBook) bookViewStory).getOpenMode() == eOpenMode.outTime) {
            if (!AppGlobals.kidsSetting.not_showAgain_outtime_review) {
                groupDialog = new ShowOnlyOneDialog(getSelf());
                groupDialog.setMessage(solid.ren.skinlibrary.b.g.c(R.string.message_exercise_out_time_only_review));
                groupDialog.setButtonText(solid.ren.skinlibrary.b.g.c(R.string.button_zdl));
                groupDialog.setCloseListener(new ShowOnlyOneDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // Closing the dialog selects track 0.
                        if (audioPlayerController != null) {
                            audioPlayerController.selectIndex(0);
                        }

                        // The choice is saved only when the box is checked. An unchecked close
                        // shows the dialog again next time.
                        if (groupDialog.isOnlyOneChecked()) {
                            AppGlobals.kidsSetting.not_showAgain_outtime_review = true;
                            AppGlobals.kidsSetting.save();
                        }

                    }
                });
                groupDialog.show();

            }
        }

        // Stays true unless the show is a Record show with a non-null, invalid time array.
        boolean isTimesOk = true;

        if (previousShowType == eBVShowType.Record) {
            // 判断时间数组是否正确
            int[] times = bookViewStory.getAudioTimes();
            if (times != null) {
                isTimesOk = PhotoShowDialogs.isValidTimes(times);
            }
        }

        // 打开显示页面
        if (isTimesOk) {
            // isFromCourse and pageStartTime are set only on the path where the show opens.
            isFromCourse = params.autoPlayEnabled;

            setupShow(bookViewStory, previousShowType);

            pageStartTime = AppGlobals.appState.serverClock.getServerTime();
        } else {
            // Bad audio times block playback. The message names the mode label and the lesson id,
            // and confirming leaves the page.
            showConfirmDialog(solid.ren.skinlibrary.b.g.c(R.string.title_ccl), String.format(solid.ren.skinlibrary.b.g.c(R.string.message_dig_lesson_can_not_please_call_administrator), evaluateParams.label, bookViewStory.getLessonId()), solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    exitPage();
                }
            });
        }

        // Orientation is requested only when listenEnabled is false.
        if (!params.listenEnabled) {
            // With auto-rotate on and a locked orientation of -1, the preferred orientation is
            // used. Otherwise sensor rotation is forced and hasScore is set, so onPageChange will
            // not request it again.
            if (AppGlobals.runtimeConfig.orientationMonitor.isAutoRotateEnabled() && AppGlobals.runtimeConfig.orientationMonitor.getLockedOrientation() == -1) {
                Log.v("Photoshow", "change prefer: " + preferOrientation.toString());

                switch (preferOrientation) {
                    case landscape:
                        self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case portrait:
                        self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    default:
                        self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                }
            } else {
                self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                hasScore = true;
            }
        }


        // Registered on every path that gets this far, including the bad-times dialog path. The
        // cast picks the PageChangeListener role, since this activity implements several listener
        // interfaces.
        AppGlobals.runtimeConfig.orientationMonitor.addListener((PageChangeListener) this);
    }
}
