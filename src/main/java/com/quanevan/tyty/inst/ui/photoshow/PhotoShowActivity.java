/*
 * Runs the full-screen picture-book player. It shows a story's pages in a pager and plays the
 * story's sounds through one track switcher keyed by ePhotoShowAudioType. It also lets the reader
 * record, score, save, upload and share takes. onCreate reads the intent into fields and a
 * PageRecordContext, initPlayers builds the controls and message listeners, and setupShow loads a
 * story by rebuilding the tracks, the pager adapter and the buttons; the SwitchStory message
 * reruns setupShow for another story. Recording goes through one RecordController at a time, which
 * switchRecordMode picks and creates on first use, and which calls back through the RecordHost
 * methods.
 */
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
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import androidx.viewpager.widget.ViewPager;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.customView.DurationScroller;
import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import github.chrisbanes.photoview.OnViewTapListener;
import java.lang.reflect.Field;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.user.model.BgmModel;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.ViewClickEvent;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRequest;
import android.content.Intent;
import android.widget.Toast;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.StoryTask;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer;
import com.quanevan.tyty.common.tools.UiStrings;
import android.widget.RelativeLayout;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.tyty.common.model.photoshow.PageRecords;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import java.io.File;
import android.app.Activity;
import android.content.DialogInterface;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadSource;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import android.Manifest;
import com.google.gson.Gson;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShowDelegate;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The activity is the callback target for many parts at once. onCreate registers it with the track
 * switcher as both player callback and audio listener, and setupRecordAudio does the same on each
 * record player. Recorders reach it through evaluateParams.host, and photoShowManager reaches it
 * as a PageChangeListener. Player events such as onPlayStart, onPageEnd and onChunkReady therefore
 * land here no matter which track is playing.
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener, PointReadCheck, PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {
    /**
     * Tag for the pager scroll logs and the local audio list log; it is taken from the class's
     * simple name.
     */
    private final String logTag = AppHelper.getClassSimpleName(PhotoShowActivity.class);
    private final String cacheKey = "重录";

    /**
     * Copied from the intent in onCreate; canEvaluateVoice allows scoring only when it equals
     * eVoiceAssessType.ok.
     */
    private eVoiceAssessType voiceAssessType;
    /**
     * The active recording mode, or null when no recorder is in use. switchRecordMode sets it, and
     * switchPlayMode (Read and Listen) and restartPlayback clear it. saveRecord, submitRecord,
     * startEvaluate and confirmBeforeExit branch on its value.
     */
    public ePhotoShowRecordMode recordMode;

    /**
     * The same object is handed to viewHolder as playState, so page, read mode and item changes
     * made here are seen by the controls without copying. In this file savedPage serves as the
     * item index within the current page in point-read mode, and it is reset to 0 on every page
     * change.
     */
    private PhotoShowState pageState = new PhotoShowState();
    /**
     * Set to true the first time the requested orientation is handed to the sensor, either in
     * onPageChange or in onCreate when auto-rotate is off. It makes onPageChange act only once.
     */
    private boolean hasScore = false;
    /**
     * Taken from story.hasRecord() in setupShow. For institution accounts it makes submitRecord
     * ask before a record is submitted again.
     */
    private boolean allowNewStory;
    /**
     * Tells resolvePlayAction to restart from the first playable page instead of the pager's page.
     * Saving a take, switching record mode and the non-auto branch of onPlayStart set it to true;
     * any play action clears it.
     */
    private boolean isAudioPaused;
    /**
     * Copied from params.paused and reported back through isInteractive.
     */
    private boolean isAgcShow = true;
    /**
     * Copied from params.recordEnabled. It is the auto-continue flag passed to checkAndCommitTask
     * and restartPlayback after a follow-read take or a finished listen.
     */
    private boolean autoLoop = true;

    // 播放模式
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;

    /**
     * The context shared by all three recorders. onCreate fills the lesson and page fields before
     * initPlayers, and controls and audioSwitcher after it, so the context is complete before
     * switchRecordMode creates the first recorder. finish clears it.
     */
    private PageRecordContext evaluateParams;
    private PageRecordController pageController;
    /**
     * Points at whichever of pageController, agcShowHelper or followReadHandler is active.
     * setupAudioPlayers closes it and sets it to null, but leaves those three fields alone, so the
     * next switchRecordMode reuses the existing instance.
     */
    private RecordController recordController;
    private PhotoRecordPresenter followReadHandler;
    /**
     * The continuous recorder. Like pageController and followReadHandler, it is built on first use
     * in switchRecordMode and released in finish.
     */
    private ContinueRecordHelper agcShowHelper;

    /**
     * Copied from params.autoPlayEnabled, and only when the audio timeline is valid. When true,
     * prepareLessonPlayback and setPlayPosition skip saving study time.
     */
    private boolean isFromCourse;
    /**
     * True only while the FollowRead play mode is active. While a take is recording,
     * onPageSelected uses it to keep the pager on the recorder's page.
     */
    private boolean followReading = false;
    boolean isFromAudio = false;
    boolean isFromRecord = false;
    private boolean isStopped = false;
    private boolean isSaved = false;

    /**
     * Progress dialog made anew for each AGC upload in uploadAgcFiles. uploadFileList and
     * uploadFile report per-file progress to its downloader, keyed by file path.
     */
    private ProgressLoadingController loadingDialog2;
    /**
     * Created on first use by uploadVideoShow and kept for later uploads; it produces the video
     * thumbnail before an AGC is created.
     */
    private ThumbnailLoader loadingDialog;

    /**
     * Despite its name, this field and currentPointRead and currentItem hold drawable resource
     * ids. onCreate picks them by explainMode before initPlayers runs, and bindClickListeners
     * applies them to recordAgcShowButton, the recordCheck background and pageRecordButton, so the
     * order in onCreate must stay as it is.
     */
    private int currentPage = 0;
    private int currentPointRead = 0;
    private int currentItem = 0;

    /**
     * Server time at which the current reading started. checkAndCommitTask compares the elapsed
     * time with getTotalReadTime to decide whether the book counts as read; initSession resets it
     * for a new pass.
     */
    private long pageStartTime;
    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity, the
     * main thread. onPlayStart and checkAndCommitTask post through it so their work runs after the
     * current player callback returns.
     */
    private Handler handler = new Handler();

    /**
     * The show passed in the intent. When its content type is AgcShow it counts as the AGC show;
     * otherwise setupShow asks loadShowAudio to download its courseware audio.
     */
    private SShow show;
    /**
     * Backup show from the intent. The handler registered under 60 creates or fills it, and
     * getAgcShow falls back to it whenever show is not an AGC show.
     */
    private SShow lastShow;
    /**
     * Starts as params.title. submitAgcShow creates a new content when it is empty and stores the
     * returned id; otherwise it adds the new AGC to this id.
     */
    private String agcShowId;
    /**
     * Copied from params.finishedFlag. It sends uploadStory down the AGC publishing path and
     * decides the seek bar layout and which share call the share buttons use.
     */
    private boolean agcShowEnabled;

    // controls
    private PhotoShowControls viewHolder;
    /**
     * One player per ePhotoShowAudioType slot. setupAudioPlayers, setupLessonViews, loadShowAudio
     * and setupRecordAudio fill the slots, and bindOriginalAudio swaps which player sits in the
     * original slot.
     */
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    /**
     * The looping continuous-read player that setupAudioPlayers builds; bindOriginalAudio puts it
     * in the original slot for continueRead.
     */
    private PhotoShowPlayer2 audioPlayer;
    private PointReadPlayer pointReadPlayer;
    /**
     * The non-looping player built next to audioPlayer. It fills the replay_original slot, and
     * bindOriginalAudio also puts it in the original slot for pageRead.
     */
    private PhotoShowPlayer2 firstPageState;
    /**
     * Bound to load events in initPlayers; setupShow gives it the lesson id of each story it
     * loads.
     */
    private LoadFailHandler lessonHelper;

    /**
     * The current Play or Record show. switchToPlay and the Record result action change it, and
     * setupAudioPlayers must run after each change because the track set depends on it.
     */
    private eBVShowType showType;
    /**
     * The show type the intent asked for. It stays unchanged after onCreate, so isDownloading
     * still sees the requested type after showType changes.
     */
    private eBVShowType previousShowType;
    // 本地数据
    private BookViewStory bookView;
    /**
     * Copied from params.repeatEnabled. When set and a show exists, setupShow does not start the
     * original track in Play mode, because loadShowAudio starts the courseware once it has
     * downloaded.
     */
    private boolean isAudioOn = false;

    /**
     * Copied from params.pointReadEnabled. It blocks submitting, stops tasks from being marked
     * read, turns off explainMode, and lets confirmBeforeExit leave without dialogs.
     */
    private boolean isPreviewMode;

    /**
     * The out-of-time review notice. setupShow skips seeking to page 0 while it is showing,
     * because closing it seeks there.
     */
    private ShowOnlyOneDialog groupDialog;
    private SelectBgmDialog bgmDialog;
    /**
     * Created on first use by evaluateCurrentSentence and dismissed whenever a sentence result
     * comes back.
     */
    private AutoReviewScoreDialog dialog3;
    /**
     * Made anew for each AGC upload. Each file upload takes a waiter from it, and its callback
     * runs the upload's final step.
     */
    private CompositeCallback agcUploadManager;

    /**
     * Copied from params.backupLesson. setupLessonViews serves it before lesson, while
     * getCurrentLesson prefers lesson.
     */
    private Lesson audioLesson;
    /**
     * Copied from params.lesson. When it is null, createAgcShow fills it from the server's AGC
     * response.
     */
    private Lesson lesson;
    /**
     * Set by the handler registered under 60; the BackToBookView result action sends it on before
     * exiting.
     */
    private HomeworkContentInfo homeworkHelper;
    /**
     * Copied from params.replayed. In Play mode it picks the courseware track instead of the
     * original, and it stops checkAndCommitTask from marking the book read.
     */
    private boolean isReadOnly;

    /**
     * Study timer. It is attached in Play mode, paused and resumed with the activity, and saved by
     * prepareLessonPlayback and setPlayPosition.
     */
    private StudyTimer audioPlayerHelper;

    private String cachedAudioPath;

    private boolean hidePageRecord;
    /**
     * True only for a BookViewLessonTask opened outside preview. confirmBeforeExit uses it to
     * decide whether the task still counts as unfinished.
     */
    private boolean canSubmit;
    /**
     * Set to true by page and follow-read recording and by the LoopPlay result; onPlayModeChanged,
     * setupShow and continuous recording clear it. In onPlayStart it sends the original track over
     * to switchToPlay.
     */
    private boolean isAutoPlay;
    /**
     * When true, both record buttons show the not-allowed toast and do nothing else.
     */
    private boolean recordBlocked;
    private boolean hasPageRecord;
    /**
     * When true, the share button only shows a toast.
     */
    private boolean shareDisabled;

    /**
     * Remote path that the audio upload callback sets for an AGC upload. uploadAgcFiles treats a
     * null value as failure even when every upload reported success, and submitAgcShow sends it to
     * the server.
     */
    private String contentPath;

    /**
     * Orientation the pages suggest; see calcPreferOrientation.
     */
    private enum ePreferOrientation {
        landscape, portrait, sensor
    }

    /**
     * Stays sensor until setupShow computes it from the story's bitmaps. onCreate reads it only
     * after setupShow, so when the timeline check fails the value is still sensor.
     */
    private ePreferOrientation preferOrientation = ePreferOrientation.sensor;

    /**
     * Holder that collectEvaluateData returns. In page mode captions are the page texts; in
     * point-read mode they are the item texts, each matched by an entry in audioPaths.
     */
    private static class EvaluateData {
        private List<String> captions;
        private List<String> audioPaths;
    }

    /**
     * Called by photoShowManager, with which onCreate registers the activity. Only the first call
     * while the activity is alive has an effect; the page index and manual flag are only logged.
     */
    @Override
    public void onPageChange(int selected, boolean manual) {
        if (isActivityAlive() && !hasScore) {
            Log.v("Photoshow", String.format("ori: %d updated %s", selected, manual ? "true" : "false"));

            // Hands the orientation to the sensor once paging starts; hasScore then blocks any
            // repeat.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            hasScore = true;
        }
    }

    /**
     * Builds the controls and registers every message listener. onCreate calls it after the
     * drawable id fields are set and before the track switcher exists, so none of the listeners
     * registered here may run during setup.
     */
    private void initPlayers(final int pageCount) {
        viewHolder = new PhotoShowControls();
        // The controls reach the activity only through a WeakPhotoShowHost wrapper instead of a
        // direct reference.
        viewHolder.initViews(self, new WeakPhotoShowHost(this));

        // 纪录绘本阅读状态
        pageState.pageCount = pageCount;
        pageState.currentPage = 0;
        pageState.savedPage = 0;
        // Sharing this object keeps the controls and the activity reading the same page, item and
        // read mode.
        viewHolder.playState = pageState;

        // 核心控制模块
        this.initViewPager();
        this.bindClickListeners();

        // A BookViewStory payload reloads the screen with that story, keeping the current
        // showType; any other payload closes the screen.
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

        // Each story loaded by setupShow gives this handler its lesson id.
        lessonHelper = new LoadFailHandler(self);
        lessonHelper.bindLoadListener();

        // 分享
        addCancelable(29, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object obj) {
                // A teacher with an AGC show shares that show's content id; otherwise a lesson's
                // id is shared. Without either, the story's own share runs, including the record
                // when the screen is in Record mode and leaving out the base story.
                if (bookView != null && obj instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) obj;

                    if (AppGlobals.userSession.isTeacher() && getAgcShow() != null) {
                        ShareHelper.shareStory(PhotoShowActivity.this.getSelf(), getAgcShow().contentId, PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getCoverUrl(),
                                UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()), eContentType.AgcShow, SkinFacade.getSkinString(R.string.description_j_jie),
                                AppGlobals.subjectConfig.isHasAchievement(), "");
                    } else if (lesson != null) {
                        ShareHelper.shareStory(PhotoShowActivity.this.getSelf(), lesson.getLessonId(), PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getCoverUrl(),
                                UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()), eContentType.AgcShow, SkinFacade.getSkinString(R.string.description_j_jie),
                                AppGlobals.subjectConfig.isHasAchievement(), "");
                    } else {
                        // excludeBase true is passed on as false to shareStoryBase for book
                        // stories.
                        shareStory(holder.activity, showType == eBVShowType.Record, true);
                    }
                }
            }
        });

        // 保存故事
        addCancelable(30, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object obj) {
                // Saves the reader's place through syncPageIndex first, then uploads without a
                // progress dialog and passes the outcome to the holder's listener, if one is set.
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

        addCancelable(36, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object data) {
                // Acts only while a recorder is active. After closing it, calling the
                // four-argument switchRecordMode with both flags false takes its last branch: the
                // record file is cleared and the current mode's buttons are reset, unless the
                // controls are in the following-pause state.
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
                // Any payload other than a HomeworkContentInfo is ignored. This matters because
                // startAgcShow itself sends 60 with an empty string, and the type check keeps that
                // from looping back here.
                if (data instanceof HomeworkContentInfo) {
                    homeworkHelper = (HomeworkContentInfo) data;

                    // The info's url becomes the content id and its subtitle the show id of
                    // lastShow, which is created first if needed. Both are left alone when url is
                    // null.
                    final String contentId = homeworkHelper.url;
                    if (contentId != null) {
                        String showId = homeworkHelper.subtitle;
                        if (lastShow == null) {
                            lastShow = new SShow();
                        }
                        lastShow.contentId = contentId;
                        lastShow.id = showId;
                    }

                    // The show's id goes in as the lesson id and its contentId as the user id, in
                    // that order; both are null when there is no AGC show.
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
                // Shares the product list only while the activity is alive and the payload carries
                // an activity.
                if (isActivityAlive() && data != null && data instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) data;
                    shareShow(holder.activity);
                }
            }
        });
    }

    /**
     * The lesson takes priority for content id and name; a teacher's AGC show is the fallback.
     * With neither, both stay null and the list is still shared with those values.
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

        // The one share entry is always typed AgcShow and tutorial, whichever source gave the id.
        params.add(new ShareParamter(contentId, name, eContentType.AgcShow, eAgcType.tutorial));
        ShareHelper.shareProductList(activity,
                false,
                true,
                AppGlobals.userSession.isTeacher(),
                false,
                params, name,
                null,
                AppGlobals.userSession.profile.nickname,
                eContentType.Agc,
                SkinFacade.getSkinString(ProductShare.TITLE_C_ZUO),
                AppGlobals.userSession.isTeacher(),
                "");
    }

    @Override
    protected void onCreate(Bundle state) {
        // Keeps the display on for as long as the player window is shown; the flag is added before
        // super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(state);

        // 设置内容
        setContentView(R.layout.activity_player);
        // Clears the app-wide pending photo show now that this screen has taken it.
        AppGlobals.runtimeConfig.pendingPhotoShow = null;

        // 辅助类
        audioPlayerHelper = new StudyTimer();

        // 参数读取
        PhotoShowParams params = new PhotoShowParams();
        params.parseIntent(getIntent());
        // Preview mode comes from the intent's point-read flag.
        isPreviewMode = params.pointReadEnabled;

        // 图书起始参数
        BookViewStory bookViewStory = params.photoshowParameter.createPhotoshow();

        // 故事信息无效, 直接关闭
        if (!bookViewStory.isContentValid()) {
            // An invalid story closes the screen before any controls or tracks are built; the
            // return keeps the rest of onCreate from running.
            LSLogUtils.dAli("打开一个无效内容");
            finish();
            return;
        }

        // 移动到有效页码
        bookViewStory.checkValidPage();

        // Intent载入的初始数据
        previousShowType = params.showType;
        // Each params field is copied onto the field on the left. The pairs are fixed and do not
        // follow the names, for example finishedFlag enables AGC publishing and title seeds
        // agcShowId.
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

        // The recorder context is filled from the story before initPlayers; its controls and audio
        // switcher are added after those exist.
        evaluateParams = new PageRecordContext();
        evaluateParams.lessonId = bookViewStory.getLessonId();
        // Assignment mode holds only for lesson tasks.
        evaluateParams.assignmentMode = bookViewStory instanceof BookViewLessonTask;
        evaluateParams.pageIndexMap = bookViewStory.getValidPages();
        // totalPages becomes 0 when the story has no picture list.
        evaluateParams.totalPages = bookViewStory.getTotalPictures() != null ? bookViewStory.getTotalPictures().size() : 0;
        evaluateParams.host = this;
        evaluateParams.activity = self;
        voiceAssessType = params.assessType;
        // A teacher outside preview gets explain mode. That picks the explain drawables and a
        // record limit of 100; everyone else gets the microphone drawables and 5 * 1000 = 5000.
        // The limit is later passed to AppHelper.checkRecordFile when a take is validated.
        evaluateParams.explainMode = AppGlobals.userSession.isTeacher() && !isPreviewMode;
        if (evaluateParams.explainMode) {
            currentPage = R.drawable.ls_explain_btn_photoshow;
            currentPointRead = R.drawable.checkbox_play_course_ware;
            evaluateParams.pageName = SkinFacade.getSkinString(R.string.description_j_jie);
            evaluateParams.recordLimit = 100;
            currentItem = R.drawable.ls_paging_explain_btn;
        } else {
            currentPage = R.drawable.ls_microphone;
            currentPointRead = R.drawable.checkbox_play_record;
            evaluateParams.pageName = SkinFacade.getSkinString(R.string.button_l_yin);
            evaluateParams.recordLimit = 5 * 1000;
            currentItem = R.drawable.ls_paging_record_btn;
        }

        // Runs after the icon ids above are chosen, because bindClickListeners applies them while
        // initPlayers runs.
        initPlayers(bookViewStory.getPicturesCount());

        // The switcher is created after initPlayers but before setupShow, whose setupAudioPlayers
        // fills its slots; the ShowOnlyOneDialog close handler below guards against it being null.
        audioPlayerController = new TrackSwitcherWithStates<>();
        audioPlayerController.setPlayerCallback(this);
        audioPlayerController.addAudioListener(this);

        // helper is started here so the click handlers can log events through it.
        evaluateParams.eventLogger = helper;
        evaluateParams.autoStart = false;

        helper.start();

        // These two fields complete the context; no recorder exists yet, because switchRecordMode
        // has not run.
        evaluateParams.controls = viewHolder;
        evaluateParams.audioSwitcher = audioPlayerController;

        // Only books opened in outTime mode show the review-only notice, and only until the user
        // ticks the show-once box.
        if (bookViewStory instanceof BVStoryBook && ((BVStoryBook) bookViewStory).getOpenMode() == eOpenMode.outTime) {
            if (!AppGlobals.kidsSetting.not_showAgain_outtime_review) {
                groupDialog = new ShowOnlyOneDialog(getSelf());
                groupDialog.setMessage(SkinFacade.getSkinString(R.string.message_exercise_out_time_only_review));
                groupDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
                groupDialog.setCloseListener(new ShowOnlyOneDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // Closing the dialog goes back to page 0.
                        if (audioPlayerController != null) {
                            // Closing the notice seeks to page 0, which is why setupShow holds
                            // back its own seek while the notice is on screen.
                            audioPlayerController.seekToPage(0);
                        }

                        // The tick is saved only when the dialog closes, so dismissing it without
                        // the box leaves the notice on for next time.
                        if (groupDialog.isOnlyOneChecked()) {
                            AppGlobals.kidsSetting.not_showAgain_outtime_review = true;
                            AppGlobals.kidsSetting.save();
                        }

                    }
                });
                groupDialog.show();

            }
        }

        // Stays true unless a Record show has an audio timeline that PhotoShowDialogs.isValidTimes
        // rejects; a missing timeline passes.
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
            // isFromCourse is set only on this path, so a rejected timeline leaves it false.
            isFromCourse = params.autoPlayEnabled;

            // setupShow must run before the orientation block below, which reads the
            // preferOrientation that it computes.
            setupShow(bookViewStory, previousShowType);

            // Reading time is measured from here, after the story and its tracks are set up.
            pageStartTime = AppGlobals.appState.serverClock.getServerTime();
        } else {
            // The story is never loaded on this path, so bookView stays null, and confirming the
            // dialog closes the screen. The message is formatted with the page name and the lesson
            // id.
            showConfirmDialog(SkinFacade.getSkinString(R.string.title_ccl), String.format(SkinFacade.getSkinString(R.string.message_dig_lesson_can_not_please_call_administrator), evaluateParams.pageName, bookViewStory.getLessonId()), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    exitPage();
                }
            });
        }

        // Orientation is set here only when the intent did not enable listen mode.
        if (!params.listenEnabled) {
            // -1 means no orientation is locked. With auto-rotate on, the page shapes choose the
            // orientation; otherwise the sensor is used and hasScore is set so onPageChange leaves
            // it alone.
            if (AppGlobals.runtimeConfig.photoShowManager.isAutoRotateEnabled() && AppGlobals.runtimeConfig.photoShowManager.getLockedOrientation() == -1) {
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


        // Registered last, so page-change calls cannot arrive before the story and controls are
        // ready.
        AppGlobals.runtimeConfig.photoShowManager.addListener((PageChangeListener) this);
    }

    /**
     * Loads a story into the screen. onCreate and the SwitchStory message both call it, and each
     * call resets pageState and rebuilds the tracks, the pager adapter, the buttons for the show
     * type and any pending-record prompt. showType is assigned before setupAudioPlayers because
     * the track set depends on it.
     */
    private void setupShow(BookViewStory story, eBVShowType showType) {
        // Measured on the incoming story before anything is reset; submitRecord later uses it to
        // ask about resubmitting.
        allowNewStory = story.hasRecord();
        isAutoPlay = false;
        bookView = story;
        if (story instanceof BVStoryBook) {
            ((BVStoryBook) story).setMyRecordShow(lastShow);
        }
        this.showType = showType;
        viewHolder.setBookViewData(this.bookView);
        // The finished flag starts as whether the book has point reads. In standalone mode outside
        // preview a Record show clears it: a standalone reader recording a point-read book gets
        // false. switchPlayMode(FollowRead) uses it to choose point-read or page-read.
        pageState.finished = bookView.hasPointReads();
        if (AppGlobals.userSession.isStandaloneMode() && !isPreviewMode) {
            pageState.finished &= (this.showType != eBVShowType.Record);
        }
        // Every story starts in page-read mode on page 0, item 0.
        pageState.setReadMode(ePointReadMode.pageRead);
        pageState.pageCount = bookView.getPicturesCount();
        pageState.savedPage = 0;
        pageState.currentPage = 0;
        if (bookView != null) {
            lessonHelper.setLessonId(bookView.getLessonId());
        }
        // A lesson task learns the preview flag, allows submitting only outside preview, shows the
        // submit icon, and sets the following-pause state from whether its answer is valid.
        if (BookViewLessonTask.class.isInstance(story)) {
            BookViewLessonTask taskStory = (BookViewLessonTask) bookView;
            taskStory.mIsPreviewMode = isPreviewMode;
            canSubmit = !isPreviewMode;
            SkinFacade.setImageViewSrc(viewHolder.uploadRecordButton, R.drawable.ls_submit_btn);
            viewHolder.setFollowingPause(taskStory.isAnswerValid());
        } else {
            viewHolder.setFollowingPause(false);
            canSubmit = false;
            SkinFacade.setImageViewSrc(viewHolder.uploadRecordButton, R.drawable.ls_upload_btn);
        }
        // The tracks are rebuilt here and the pager below, so a new story never plays the previous
        // story's audio.
        setupAudioPlayers();
        viewHolder.setRecordBarVisible(canEvaluateVoice());
        viewHolder.updatePageNumber();
        // A story without a bitmap list gets an empty page list instead of null; its point reads
        // go to the adapter as well.
        viewHolder.imagesPagerAdapter = new ImageViewPagerAdapter(self, this,
                (bookView.getPicturesBitmap() != null ? bookView.getPicturesBitmap()
                        : new ArrayList<>()), bookView.getPagePointReads());
        viewHolder.imagesViewPager.setAdapter(viewHolder.imagesPagerAdapter);
        // Clears the tap, record and playback state left from the previous story; it runs once the new
        // story's pages are in the pager, since the reset sets the pager's points.
        viewHolder.refreshAfterDestroy();
        // A plain tap on a page toggles the record tip; a tap on a point-read spot goes to
        // onPageTapped.
        viewHolder.imagesPagerAdapter.setTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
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
        // Recomputed for each story; onCreate applies it only on the first load.
        preferOrientation = calcPreferOrientation(bookView.getPicturesBitmap());
        // A non-AGC show brings its courseware audio, downloaded in the background.
        if (show != null && !(show.contentType == eContentType.AgcShow)) {
            loadShowAudio(show);
        }
        // Lesson extras, such as courseware from a lesson or a video button, exist only when a
        // lesson came with the intent.
        if (audioLesson != null || lesson != null) {
            setupLessonViews();
        }
        initSeekBarListener();
        // An AGC show gets the watch button, which fetches that show's video by content id.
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
        // Record-mode extras appear only when the context reports record support.
        if (evaluateParams.hasRecordSupport && showType == eBVShowType.Record) {
            if (AppGlobals.subjectConfig.hasVideoExplain) {
                viewHolder.recordingExplainIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recordingExplainIcon.setVisibility(View.GONE);
            }
            // The watch-my-AGC button needs both permission from the story and an AGC with a
            // content id.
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
                // If the AGC is missing or is not the user's own, the share button appears only
                // for a lesson of type AgcShow; the owner always gets it.
                if (lesson != null && lesson.getContentType() == eContentType.AgcShow) {
                    viewHolder.shareAgcShowButton.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.shareAgcShowButton.setVisibility(View.VISIBLE);
            }
        }
        // Play mode attaches the study timer to the shared player before anything plays.
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.attach(AppGlobals.audioPlayer);
            // With auto-repeat on and a show present, playback waits for loadShowAudio to start
            // the courseware; otherwise the original track, or the courseware when read-only,
            // starts at page 0.
            if (isAudioOn && show != null) {
                viewHolder.refreshForPlayMode();
            } else {
                viewHolder.setRadioPlaying(true);
                viewHolder.refreshForPlayMode();
                // A story without that track gets no automatic playback and the bottom controls
                // stay as they were.
                if (audioPlayerController.getTrack(isReadOnly ? ePhotoShowAudioType.courseware : ePhotoShowAudioType.original) != null) {
                    audioPlayerController.switchTo(isReadOnly ? ePhotoShowAudioType.courseware : ePhotoShowAudioType.original, false);
                    // For an out-of-time book the seek waits until the notice is gone, since
                    // closing it seeks to page 0 itself.
                    if (bookView instanceof BVStoryBook && ((BVStoryBook) bookView).getOpenMode() == eOpenMode.outTime) {
                        if (groupDialog == null || !groupDialog.isShowing()) {
                            audioPlayerController.seekToPage(0);
                        }
                    } else {
                        audioPlayerController.seekToPage(0);
                    }
                    viewHolder.hideBottomControls();
                }
            }
        } else {
            // Record mode only refreshes the player buttons and may hide the page record button.
            viewHolder.refreshPlayerButtons();
            if (hidePageRecord) {
                viewHolder.pageRecordButton.setVisibility(View.GONE);
            }
        }
        // Set after the tracks, from the same canEvaluateVoice rules the record bar used.
        evaluateParams.evaluateEnabled = canEvaluateVoice();
        evaluateParams.timeline = bookView.getAudioTimes();
        // A recording still waiting to upload is handled only while the app is started. An offline
        // recording asks before submitting; any other pending recording is dropped quietly.
        if (bookView.isPendingUploadRecord() && AppGlobals.appState.isStarted()) {
            if (bookView.isRecordOffline()) {
                CommonDialog2 dialog = new CommonDialog2(self);
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_find_offline_confirm_submit_now_enq_s), evaluateParams.pendingCount));
                // Cancel drops the local recording and its track, then redraws the buttons for the
                // show type.
                dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        discardRecord();
                        refreshControls();
                    }
                });
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        // submitRecordWithRetry keeps offering a retry after each failure, so
                        // false arrives only when the user cancels that retry; the recording is
                        // then dropped.
                        submitRecordWithRetry(false, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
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

    /**
     * True for lesson tasks, including a StoryRecordTask when it is one.
     */
    public boolean isLessonTask() {
        return bookView instanceof BookViewLessonTask;
    }

    /**
     * Needs an AGC show with a non-empty content id.
     */
    private boolean hasAgcContent() {
        return hasAgcShow() && !TextUtils.isEmpty(getAgcShow().contentId);
    }

    /**
     * Either show may be the AGC; show is checked first.
     */
    private boolean hasAgcShow() {
        return (show != null && show.contentType == eContentType.AgcShow) || (lastShow != null && lastShow.contentType == eContentType.AgcShow);
    }

    /**
     * Returns show when it is an AGC, otherwise lastShow whatever its type, which may be null; use
     * hasAgcShow where the type matters.
     */
    private SShow getAgcShow() {
        return (show != null && show.contentType == eContentType.AgcShow) ? (show) : (lastShow);
    }

    /**
     * The user's own record show is the backup show from the intent or from the homework message.
     */
    private SShow getMyRecordShow() {
        return lastShow;
    }

    /**
     * Prefers the main lesson and falls back to the backup lesson.
     */
    private Lesson getCurrentLesson() {
        return lesson == null ? audioLesson : lesson;
    }

    /**
     * Handles a tap on a point-read spot. The result tells the adapter whether the tap was taken:
     * false while a take is recording, so taps cannot cut a recording.
     */
    private boolean onPageTapped(int index) {
        if (recordController != null && recordController.isRecording()) {
            return false;
        }
        if (pointReadPlayer != null) {
            pointReadPlayer.setItemIndex(index);
        }
        viewHolder.setSubPosition(index);
        // Resetting the recorder drops any take for the previous item, and the play button is
        // enabled only for long items.
        if (recordController != null) {
            recordController.reset();
            viewHolder.recordBarSubview.setPlayEnabled(isLongItem(pageState.currentPage, pageState.savedPage));
        }
        // The original track plays the tapped item at the current page and item index.
        audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        if (pointReadPlayer != null) {
            pointReadPlayer.playItem(pageState.currentPage, pageState.savedPage);
        }
        return true;
    }

    /**
     * The record path is read before resetRecord, so the files in the old folder are still found
     * and deleted. The record track is removed so no play button can reach the deleted audio.
     */
    private void discardRecord() {
        FileUtils.clearDirectory(bookView.getRecord());
        bookView.resetRecord();
        audioPlayerController.removeTrack(ePhotoShowAudioType.record);
    }

    /**
     * Redraws the buttons that fit the current show type.
     */
    private void refreshControls() {
        if (showType == eBVShowType.Record) {
            viewHolder.refreshPlayerButtons();
        } else {
            viewHolder.refreshForPlayMode();
        }
    }

    /**
     * Votes on page shape. A size whose row is larger than its column counts for landscape, and
     * the reverse counts for portrait. Example: sizes (800,600), (800,600) and (600,800) give 2 to
     * 1, so landscape. A tie, including all square pages, or a null list gives sensor.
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
     * Sets the pager's slide animation and its page-change handling. The scroller swap goes
     * through reflection on ViewPager's private mScroller field, with a 400 ms accelerate curve.
     */
    private void initViewPager() {
        try {
            final Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DurationScroller durationScroller = new DurationScroller(viewHolder.imagesViewPager.getContext(), new AccelerateInterpolator());
            durationScroller.setDuration(400);
            scrollerField.set(viewHolder.imagesViewPager, durationScroller);
        } catch (Exception e) {
            // If the reflection fails, the stack trace is printed and the pager keeps its default
            // scroller.
            e.printStackTrace();
        }
        viewHolder.imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.v(logTag, String.format("onPageScrolled %d, %f, %d", i, v, i1));
            }

            @Override
            public void onPageSelected(final int newPage) {
                // Runs before any other page-change work.
                clearPendingState();
                boolean needPlay = false;
                // The page state is reset unless the controls are in point-read mode and the story
                // has no valid-page list; in that case only the page number and buttons update.
                if (!viewHolder.isPointReadMode()
                        || bookView.getValidPages() != null) {
                    // The item index goes back to the first item of the new page.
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
                    // While a take is recording in a Record show, the pager may only move the way
                    // the recorder allows. Follow-read pins it to the recording page. Continuous
                    // recording sends a backward swipe back and lets a forward swipe move the
                    // recorder: recording page 3, a swipe to 2 returns to 3, a swipe to 4 moves
                    // the recorder to 4.
                    if (showType == eBVShowType.Record) {
                        if (recordController != null && recordController.isRecording()) {
                            if (followReading) {
                                needPlay = false;
                                if (newPage != recordController.getRecordPosition()) {
                                    int recordPage = recordController.getRecordPosition();
                                    viewHolder.gotoPage(recordPage);
                                }
                            } else {
                                if (newPage < recordController.getRecordPosition()) {
                                    int recordPage = recordController.getRecordPosition();
                                    viewHolder.gotoPage(recordPage);
                                } else {
                                    recordController.getPageController().setPage(newPage);
                                }
                            }
                        } else {
                            // Outside recording, playback continues on the new page only if it was
                            // already playing; in follow-read the record buttons are reset
                            // instead.
                            if (!followReading) {
                                needPlay = audioPlayerController.isPlaying();
                            } else {
                                viewHolder.updateRecordButtons(false, false, false);
                            }
                        }
                    } else {
                        // In Play shows, follow-read always plays the new page in point-read or
                        // page-read mode; otherwise playback continues only if a track was already
                        // playing.
                        needPlay = ((pageState.getReadMode() == ePointReadMode.pointRead || pageState.getReadMode() == ePointReadMode.pageRead) && playMode == ePhotoShowPlayMode.FollowRead);
                        if (!needPlay) {
                            needPlay = audioPlayerController != null && audioPlayerController.isPlaying();
                        }
                    }
                    if (audioPlayerController != null) {
                        ePhotoShowAudioType currentAudioType = audioPlayerController.getCurrentTrack();
                        // Replay tracks play one page only, so they are never carried over to the
                        // next page.
                        boolean isNeedReset = currentAudioType == ePhotoShowAudioType.replay_courseware ||
                                currentAudioType == ePhotoShowAudioType.replay_original ||
                                currentAudioType == ePhotoShowAudioType.replay_record;
                        // Playing needs audio for that page or a whole-file player that is ready;
                        // otherwise the track stops, the switcher only selects the page, and the
                        // record bar shows stopped.
                        if (!isNeedReset && needPlay &&
                                (audioPlayerController.hasPageAudio(newPage) || audioPlayerController.isAudioReady())) {
                            audioPlayerController.playPage(newPage);
                        } else {
                            audioPlayerController.stopCurrent();
                            audioPlayerController.selectPage(newPage);
                            viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
                        }
                    }
                    // Shows any stored score for the new page again.
                    SpeechResult result = (SpeechResult) viewHolder.getCurrentRecordResult();
                    if (result != null) {
                        viewHolder.updateRecordResult(pageState.currentPage, pageState.savedPage, result);
                    }
                }
                // The page label and buttons update even when the page state was left alone above.
                viewHolder.updatePageNumber();
                if (showType == eBVShowType.Play) {
                    viewHolder.updateButtonsForMode(false, true, playMode);
                } else if (isLessonTask() && showType == eBVShowType.Record) {
                    if (recordController != null) {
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
     * True only while a page controller exists and reports that it can play.
     */
    private boolean isRecordInProgress() {
        return recordController != null && recordController.getPageController() != null && recordController.getPageController().isPlayable();
    }

    /**
     * Wires every button in viewHolder. viewHolder and the icon fields must be set before this
     * runs, because skin images are applied here from currentPointRead, currentPage and
     * currentItem.
     */
    private void bindClickListeners() {
        // Back asks confirmBeforeExit first and leaves only when it answers true.
        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.confirmBeforeExit(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean z) {
                        if (z) {
                            PhotoShowActivity.this.exitPage();
                        }
                    }
                });
            }
        });
        // Every radio child is tagged with its position, but the click handler passes the view id,
        // which onPlayModeChanged matches against the radio ids.
        for (int i = 0; i < viewHolder.radioGroup.getChildCount(); i++) {
            View childAt = viewHolder.radioGroup.getChildAt(i);
            childAt.setTag(Integer.valueOf(i));
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    PhotoShowActivity.this.onPlayModeChanged(id);
                }
            });
        }
        // Upload hides any open popup, then uploads with a progress dialog.
        viewHolder.uploadRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LSLogUtils.dSource("recordLog", "\u70b9\u51fb\u4e0a\u4f20\u5f55\u97f3");
                PhotoShowActivity.this.viewHolder.hidePopups();
                PhotoShowActivity.this.uploadStory(true, null);
                PhotoShowActivity.this.helper.logEvent(UiStrings.uploadRecordingSubmit);
            }
        });
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.hidePopups();
            }
        });
        viewHolder.closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.hidePopups();
            }
        });
        // The record bar shows stopped after a pause and original playing after any other action.
        viewHolder.recordBarSubview.setOriginalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ePlayAction action = PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.original);
                PhotoShowActivity.this.viewHolder.recordBarSubview.updateStatus(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop
                        : RecordBarSubview.eRecordBarStatus.playingOriginal);
            }
        });
        // The player bar's 听原音 (shown in place of the listen radio after a take or once the sound
        // has ended) plays and pauses the book's sound as the record bar's original button does.
        viewHolder.originalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar's original button plays or pauses the original track without updating
                // the record bar.
                PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.original);
            }
        });
        // The background comes from the drawable id chosen in onCreate.
        SkinFacade.setViewBackground((View) viewHolder.recordCheck, currentPointRead);
        viewHolder.recordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a page record present, its track is played instead of the continuous record
                // track.
                if (PhotoShowActivity.this.hasPageRecord) {
                    PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.pagerecord);
                } else {
                    PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.record);
                }
            }
        });
        viewHolder.recordBarSubview.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ePlayAction action = PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.pagerecord);
                PhotoShowActivity.this.viewHolder.recordBarSubview.updateStatus(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop
                        : RecordBarSubview.eRecordBarStatus.playingRecord);
            }
        });
        viewHolder.coursewareCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play state is cleared before the courseware track is started, then the type
                // buttons are redrawn for courseware.
                PhotoShowActivity.this.viewHolder.clearPlayState();
                PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.courseware);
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
                // The exit flag must be set before saving, because saveRecording reads it to
                // decide whether finishing the take closes the screen.
                PhotoShowActivity.this.viewHolder.setExitAfterSave(true);
                PhotoShowActivity.this.saveRecording();
            }
        });
        viewHolder.recordBarSubview.setRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a take only when a recorder has been chosen.
                if (PhotoShowActivity.this.recordController != null) {
                    PhotoShowActivity.this.recordController.startRecording(PhotoShowActivity.this.getSelf());
                }
            }
        });
        PhotoShowActivity activity = this;
        // The record bar's evaluate view toggles sentence scoring through onEvaluateClicked.
        viewHolder.recordBarSubview.getEvaluateView().setOnClickListener(view -> activity.onEvaluateClicked(view));
        viewHolder.evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whole-page scoring runs for any story except a StoryRecordTask, which must first
                // have a model whose evaluator is complete.
                if (!(PhotoShowActivity.this.bookView instanceof StoryRecordTask)
                        || PhotoShowActivity.this.viewHolder.photoShowRecordModel != null && PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluator != null
                        && PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluator.isComplete()) {
                    // A page without recorded data has nothing to score, so the tap is ignored.
                    if (PhotoShowActivity.this.recordController.getRecordData().getPageText(PhotoShowActivity.this.viewHolder.getCurrentPageIndex()) == null) {
                        return;
                    }
                    PhotoShowActivity.this.viewHolder.setEvaluating();
                    PhotoShowActivity.this.viewHolder.photoShowRecordModel.evaluate(PhotoShowActivity.this.recordController.getRecordData().getPageText(PhotoShowActivity.this.viewHolder.getCurrentPageIndex()), null,
                            new FinishListener() {
                        @Override
                        public void onFinish(Object result) {
                            handleResult((EvaluateResult) result);
                        }

                        public void handleResult(EvaluateResult evaluateResult) {
                            if (evaluateResult != null && evaluateResult.isValid()) {
                                // A valid result shows its score with the fraction dropped by the
                                // cast; an invalid or missing one resets the view and shows the
                                // model's error.
                                PhotoShowActivity.this.viewHolder.showEvaluateScore((int) evaluateResult.getScore());
                            } else {
                                PhotoShowActivity.this.viewHolder.resetEvaluate();
                                PhotoShowActivity.this.viewHolder.photoShowRecordModel.showEvaluateError(evaluateResult);
                            }
                        }
                    });
                }
            }
        });
        // Uses the drawable id chosen in onCreate.
        SkinFacade.setImageViewSrc(viewHolder.recordAgcShowButton, currentPage);
        viewHolder.recordAgcShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The block flag is checked first, and a book story also needs the story-record
                // right; otherwise continuous recording is chosen and started.
                if (PhotoShowActivity.this.recordBlocked) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                    return;
                }
                if (!AppGlobals.userSession.canRecordStory() && PhotoShowActivity.this.bookView instanceof BVStoryBook) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                } else {
                    PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.continueRecord);
                    if (PhotoShowActivity.this.recordController != null) {
                        PhotoShowActivity.this.recordController.startRecording(PhotoShowActivity.this.getSelf());
                    }
                }
            }
        });
        viewHolder.recordAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks as the record button, but a refused book story also closes the
                // record options.
                if (PhotoShowActivity.this.recordBlocked) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                    return;
                }
                if (!AppGlobals.userSession.canRecordStory() && PhotoShowActivity.this.bookView instanceof BVStoryBook) {
                    PhotoShowActivity.this.showRecordNotAllowed();
                    PhotoShowActivity.this.viewHolder.hideRecordOptions();
                } else if (PhotoShowActivity.this.recordController != null) {
                    // Only a yes or no answer switches to the current mode and closes the options;
                    // other answers leave everything as it is.
                    if (PhotoShowActivity.this.recordController instanceof PhotoRecordPresenter) {
                        // asks first; records again on either answer
                        ((PhotoRecordPresenter) PhotoShowActivity.this.recordController)
                                .confirmRerecord(PhotoShowActivity.this.getSelf(), new FinishListener() {
                            @Override
                            public void onFinish(Object result) {
                                handleChoice((eChoice) result);
                            }

                            public void handleChoice(eChoice choice) {
                                if (choice == eChoice.yes || choice == eChoice.no) {
                                    PhotoShowActivity.this.switchRecordMode(PhotoShowActivity.this.recordMode);
                                    PhotoShowActivity.this.viewHolder.hideRecordOptions();
                                }
                            }
                        });
                    } else {
                        // Other recorders switch back to the current mode, start at once and close
                        // the options.
                        PhotoShowActivity activity1 = PhotoShowActivity.this;
                        activity1.switchRecordMode(activity1.recordMode);
                        PhotoShowActivity.this.recordController.startRecording(PhotoShowActivity.this.getSelf());
                        PhotoShowActivity.this.viewHolder.hideRecordOptions();
                    }
                }
                // Logged after every tap that passes the block check, whatever the outcome.
                LSLogUtils.saveRecordError("\u91cd\u5f55");
            }
        });
        // Starts a take only when a recorder has been chosen.
        viewHolder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.recordController != null) {
                    PhotoShowActivity.this.recordController.startRecording(PhotoShowActivity.this.getSelf());
                }
            }
        });
        // Starts the page controller's record mode only after page recording has created it.
        viewHolder.pageRecordStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoShowActivity.this.pageController != null) {
                    PhotoShowActivity.this.pageController.startRecordMode(null);
                }
            }
        });
        // Uses the drawable id chosen in onCreate.
        SkinFacade.setImageViewSrc(viewHolder.pageRecordButton, currentItem);
        viewHolder.pageRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page recording runs in auto mode and point recording does not; the flag is set
                // before the support check, so it stays set even on a device that lacks support.
                PhotoShowActivity.this.viewHolder.recordBarSubview.setAutoMode(true);
                // Devices without page recording support get a notice and stay in their current
                // mode.
                if (!AppGlobals.runtimeConfig.pageRecordChecker.isSupported()) {
                    PhotoShowActivity.this.showConfirmDialog(SkinFacade.getSkinString(R.string.title_t_shi),
                            SkinFacade.getSkinString(R.string.message_dig_phone_not_support_record_page_use_continue_record),
                            SkinFacade.getSkinString(R.string.button_q_ding), null);
                    return;
                }
                TrackSwitcherWithStates switcher = PhotoShowActivity.this.audioPlayerController;
                boolean z = false;
                // Switching to a null track stops whatever is playing before the recorder takes
                // over.
                if (switcher != null) {
                    PhotoShowActivity.this.audioPlayerController.switchTo(null, false);
                }
                // The model's second flag is true only in point-read mode.
                PhotoShowActivity.this.viewHolder.photoShowRecordModel.setFlags(true, PhotoShowActivity.this.pageState.getReadMode() == ePointReadMode.pointRead ? true : z);
                PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.pageRecord);
            }
        });
        viewHolder.pointRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Point recording sets the same model flags as page recording; when autoSwitch is
                // set it also moves to point-read before the mode switch.
                RecordBarSubview recordBar = PhotoShowActivity.this.viewHolder.recordBarSubview;
                boolean z = false;
                recordBar.setAutoMode(false);
                if (!AppGlobals.runtimeConfig.pageRecordChecker.isSupported()) {
                    PhotoShowActivity.this.showConfirmDialog(SkinFacade.getSkinString(R.string.title_t_shi),
                            SkinFacade.getSkinString(R.string.message_dig_phone_not_support_record_page_use_continue_record),
                            SkinFacade.getSkinString(R.string.button_q_ding), null);
                    return;
                }
                PhotoShowActivity.this.viewHolder.photoShowRecordModel.setFlags(true, PhotoShowActivity.this.pageState.getReadMode() == ePointReadMode.pointRead ? true : z);
                if (PhotoShowActivity.this.pageState.autoSwitch) {
                    PhotoShowActivity.this.setPointReadMode(ePointReadMode.pointRead);
                }
                PhotoShowActivity.this.switchRecordMode(ePhotoShowRecordMode.pageRecord);
            }
        });
        // Share hides popups first. A disabled share only shows a toast, and an AGC show is shared
        // directly.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.hidePopups();
                if (PhotoShowActivity.this.shareDisabled) {
                    PhotoShowActivity.this.showShortToast(SkinFacade.getSkinString(R.string.title_ylmsxbnfx));
                } else if (PhotoShowActivity.this.agcShowEnabled && PhotoShowActivity.this.show != null) {
                    ShareHelper.shareShow(PhotoShowActivity.this.self, PhotoShowActivity.this.show);
                } else {
                    // A task whose answer is not valid yet cannot be shared; the user is asked to
                    // submit first.
                    if (PhotoShowActivity.this.bookView instanceof BookViewTask
                            && !((BookViewTask) PhotoShowActivity.this.bookView).isAnswerValid()) {
                        PhotoShowActivity.this.showLongToast(SkinFacade.getSkinString(R.string.message_tst_submit_homework_later_share));
                        return;
                    }
                    PhotoShowActivity activity = PhotoShowActivity.this;
                    // The record goes into the share only in a Record show; after sharing, Play
                    // mode uses its own share hook and Record mode hides both bars.
                    activity.shareStory(activity.self, PhotoShowActivity.this.showType == eBVShowType.Record, false);
                    if (PhotoShowActivity.this.showType == eBVShowType.Play) {
                        PhotoShowActivity.this.viewHolder.onShareFromPlay();
                    } else {
                        PhotoShowActivity.this.viewHolder.setBarsVisible(false, false);
                    }
                    PhotoShowActivity.this.helper.logEvent(UiStrings.shareWorkRecording);
                }
            }
        });
        viewHolder.shareLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AGC shows are shared as shows, lessons as dubbing with the AGC id and the user's
                // nickname, and otherwise whatever getAgcShow returns.
                if (PhotoShowActivity.this.agcShowEnabled && PhotoShowActivity.this.show != null) {
                    ShareHelper.shareShow(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.show);
                } else if (PhotoShowActivity.this.lesson != null) {
                    ShareHelper.shareDubbing(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.lesson, PhotoShowActivity.this.bookView.getLessonId(),
                            PhotoShowActivity.this.agcShowId, AppGlobals.userSession.profile.nickname);
                } else {
                    ShareHelper.shareShow(PhotoShowActivity.this.getSelf(), PhotoShowActivity.this.getAgcShow());
                }
            }
        });
        // The two switches enter point-read or page-read, resetting the page player and showing a
        // toast; auto mode follows the read mode.
        viewHolder.pointReadSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.recordBarSubview.setAutoMode(false);
                PhotoShowActivity.this.enterReadMode(ePointReadMode.pointRead, true, true);
            }
        });
        viewHolder.pageReadSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.viewHolder.recordBarSubview.setAutoMode(true);
                PhotoShowActivity.this.enterReadMode(ePointReadMode.pageRead, true, true);
            }
        });
        // The side areas page back and forward through onViewAction.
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
                // Playback is stopped before the record track is resolved.
                PhotoShowActivity.this.audioPlayerController.stop();
                PhotoShowActivity.this.resolvePlayAction(ePhotoShowAudioType.record);
            }
        });
        // The bar's finish button saves the same way as the save button.
        viewHolder.recordBarSubview.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.saveRecording();
            }
        });
        viewHolder.selectBgmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                // The music dialog plays its choice at once only when a take already exists to mix
                // with.
                activity.showBgmDialog(activity.recordController != null && PhotoShowActivity.this.recordController.hasRecordFile());
            }
        });
        viewHolder.selectBgmNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity activity = PhotoShowActivity.this;
                activity.showBgmDialog(activity.recordController != null && PhotoShowActivity.this.recordController.hasRecordFile());
            }
        });
    }

    /**
     * Does nothing unless evaluation is available. A tap stops scoring that is running; otherwise
     * it scores the selected sentence, or says scoring is unavailable when no recorder data
     * exists, a take is recording, or no sentence is selected.
     */
    private void onEvaluateClicked(View view) {
        if (isEvaluateAvailable()) {
            if (viewHolder.recordBarSubview.isEvaluating()) {
                viewHolder.recordBarSubview.stopEvaluate();
            } else {
                RecordController controller = recordController;
                if (controller != null && controller.getRecordData() != null && !recordController.isRecording() && hasSelectedSentence()) {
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

        // The dialog is built once and kept, so its listeners are attached only on the first call.
        if (bgmDialog == null) {
            bgmDialog = new SelectBgmDialog(this.getSelf());
            bgmDialog.setPlayStateListener(new SelectBgmDialog.PlayStateListener() {
                @Override
                public void onPlayStart() {
                    // Starting a preview in the dialog pauses the book's track so the two do not
                    // overlap.
                    if (audioPlayerController != null && audioPlayerController.isPlaying()) {
                        audioPlayerController.pause();
                    }
                }
            });
            bgmDialog.setSelectListener(new SelectBgmDialog.SelectListener() {
                @Override
                public void onSelect(BgmModel model, boolean isRerecord) {

                    // Picking music for a new take clears the existing take first.
                    if (isRerecord && recordController != null) {
                        recordController.clearRecordFile();
                    }

                    // No model or no music type hides the name; otherwise the name is shown in
                    // Chinese or English by the kid setting and the dialog is handed to the
                    // controls.
                    if ((model == null) || (model.getBgmType() == null)) {
                        viewHolder.hideBgmName();
                    } else {
                        viewHolder.showBgmName(AppGlobals.kidsSetting.language == eLan.ch ? model.getSongName() : model.getSongNameEn());
                        viewHolder.bindBgmDialog(bgmDialog);
                    }
                }
            });
        }
        // The shared player is stopped before every show of the dialog.
        AppGlobals.audioPlayer.stop();
        bgmDialog.setAutoPlay(isAutoPlay);
        bgmDialog.show();

    }

    private void shareStory(BaseActivity activity, boolean withRecord, boolean excludeBase) {
        BookViewStory story = bookView;
        // Book stories take the inverse of excludeBase as their include-base flag; other stories
        // ignore it.
        if (story instanceof BVStoryBook) {
            ((BVStoryBook) story).shareStoryBase(activity, withRecord, !excludeBase);
        } else {
            story.shareStory(activity, withRecord);
        }
    }

    private void saveRecording() {
        // The evaluate result is submitted only when the session holds a result and the model has
        // evaluate records; finishRecording runs afterwards once 录 has set a recorder. Without
        // one there is no take to save, and 保存并退出 closes the screen at once.
        if (hasEvaluateResults()) {
            saveEvaluateResult();
        }
        // Without a recorder there is no take, so only a save-and-exit request does anything.
        if (recordController == null) {
            if (viewHolder.exitAfterSave) {
                finish();
            }
            return;
        }
        // The listener is passed only for save-and-exit, and it closes the screen only after a
        // successful finish; a failed save leaves the screen open.
        recordController.finishRecording(!viewHolder.exitAfterSave ? null : new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    finish();
                }
            }
        });
    }

    /**
     * True only when the evaluator has gathered at least one result.
     */
    private boolean hasEvaluateResults() {
        return viewHolder.photoShowRecordModel != null && viewHolder.photoShowRecordModel.evaluator != null
                && viewHolder.photoShowRecordModel.evaluator.collectResults().size() > 0;
    }

    public boolean isEvaluateAvailable() {
        BookViewStory story = bookView;
        // && binds tighter than ||, so the last part reads: the story-record right, or the
        // follow-read right while in follow-read recording. The story also needs a non-empty text
        // list with at least one non-blank entry, and canEvaluateVoice must pass.
        return story != null && story.getTexts() != null && bookView.getTexts().size() > 0 && hasTexts() && canEvaluateVoice()
                && (AppGlobals.userSession.canRecordStory()
                || AppGlobals.userSession.canFollowReadRecord() && recordMode == ePhotoShowRecordMode.followReadRecord);
    }

    private boolean hasPageText(int pageIndex) {
        List<String> texts = bookView != null ? bookView.getTexts() : null;
        // Out-of-range indexes count as no text. With texts ["a", ""], index 1 and index 2 both
        // return false.
        return texts != null && pageIndex >= 0 && pageIndex < texts.size() && !TextUtils.isEmpty(texts.get(pageIndex));
    }

    // a sentence of the page on show is selected for evaluation
    private boolean hasSelectedSentence() {
        return hasPageText(pageState.currentPage) && pageState.sentenceIndex >= 0;
    }

    // true when at least one text is not blank
    private boolean hasTexts() {
        BookViewStory story = bookView;
        if (story != null && story.getTexts() != null) {
            for (String text : bookView.getTexts()) {
                if (text != null && !TextUtils.isEmpty(text.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False while no story is loaded.
     */
    private boolean isStoryRecordTask() {
        BookViewStory story = bookView;
        return story != null && story instanceof StoryRecordTask;
    }

    private void evaluateCurrentSentence() {
        // The content index is mapped to a page through the context's content indexes; that page
        // and the selected sentence pick the text.
        int contentIndexsPage = SElmTask.getContentIndexsPage(evaluateParams.contentIndexes, pageState.contentIndex);
        int sentenceIndex = pageState.sentenceIndex;
        String text = recordController.getRecordData().getText(contentIndexsPage, sentenceIndex);
        // A missing text leaves scoring off and sends no request.
        if (text != null) {
            EvaluateRequest request = new EvaluateRequest();
            request.pending = true;
            // The request's id is its own hash code; pending stays true until onSentenceEvaluated
            // clears it.
            request.requestId = request.hashCode();
            viewHolder.recordBarSubview.setEvaluating(true);
            if (evaluateParams != null && viewHolder.photoShowRecordModel != null) {
                // The score dialog is created once and reused; each returning result dismisses it.
                if (dialog3 == null) {
                    dialog3 = new AutoReviewScoreDialog(this, R.style.LoginDialog);
                }
                PhotoShowActivity activity = this;
                // The page and sentence are captured now, so a result that arrives after the page
                // changes is still filed under the sentence that was scored.
                viewHolder.photoShowRecordModel.evaluateSentence(getEvaluateType(), contentIndexsPage, sentenceIndex, text,
                        evaluator -> activity.onSentenceEvaluated(contentIndexsPage, sentenceIndex, request, evaluator));
            }
        }
    }

    /**
     * Point-read and page-read map to their own types; continueRead and any other value, including
     * null, score as a whole read.
     */
    private eEvaluateType getEvaluateType() {
        if (pageState.getReadMode() == ePointReadMode.pointRead) {
            return eEvaluateType.PointRead;
        } else if (pageState.getReadMode() == ePointReadMode.pageRead) {
            return eEvaluateType.PageRead;
        } else if (pageState.getReadMode() == ePointReadMode.continueRead) {
            return eEvaluateType.WholeRead;  //整册评测 WholeRead
        }
        return eEvaluateType.WholeRead;
    }

    /**
     * Files a sentence result. The stored result for that page and sentence is marked not
     * completed first. The model hears about it only when it is for the page and sentence now on
     * screen. A valid result is kept in the model during recording and shown in grade mode
     * otherwise; an invalid one puts the stored result back. A null result changes nothing beyond
     * the first two steps.
     */
    private void saveEvaluateResult(int pageIndex, int sentenceIndex, EvaluateResult evaluateResult, int score) {
        SpeechResult speechResult = (SpeechResult) viewHolder.getRecordResult(pageIndex, sentenceIndex);
        speechResult.completed = false;

        if (evaluateParams != null && evaluateParams.controls.photoShowRecordModel != null &&
                pageIndex == pageState.currentPage && sentenceIndex == pageState.sentenceIndex) {
            evaluateParams.controls.photoShowRecordModel.reportSentenceResult(evaluateResult);
        }

        if (evaluateResult != null) {
            if (evaluateResult.isValid()) {
                // During a take the result is stored without being shown, so the view does not
                // change mid-recording.
                if (recordController != null && recordController.isRecording()) {
                    viewHolder.photoShowRecordModel.putResult(pageIndex, sentenceIndex, evaluateResult);
                } else {
                    viewHolder.recordBarSubview.setGradeMode(true);
                    viewHolder.updateRecordResult(pageIndex, sentenceIndex, evaluateResult);
                }
            } else {
                viewHolder.restoreRecordResult(pageIndex, sentenceIndex, speechResult);
            }
        }
    }

    /**
     * Continuous recording restarts by submitting what it has; other modes restart the recorder's
     * record mode.
     */
    private void restartRecording() {
        audioPlayerController.stop();

        if (recordMode == ePhotoShowRecordMode.continueRecord) {
            submitRecord(true, null);
        } else {
            recordController.startRecordMode(null);
        }
    }

    public void setSkinCallback(BooleanCallback callback) {
        // Everything is stopped, including any take in progress, before a replay track is chosen.
        viewHolder.stopAll();

        // 如果正在录音，则停止
        if (recordController != null && recordController.isRecording()) {
            recordController.stopRecording();
        }

        // Each main track maps to its replay version. Other tracks keep their own type.
        ePhotoShowAudioType audioType = audioPlayerController.getCurrentTrack();
        if (audioType != null) {
            switch (audioType) {
                case courseware:
                    audioType = ePhotoShowAudioType.replay_courseware;
                    break;
                case original:
                    audioType = ePhotoShowAudioType.replay_original;
                    break;
                case record:
                    audioType = ePhotoShowAudioType.replay_record;
                    break;
            }
            PhotoShowPlayer2 player = audioPlayerController.getTrack(audioType);
            player.setProgressCallback(callback);
            player.setLooping(false);

            // When the replay player has audio neither for the current page nor as a whole file,
            // replay_original is used if an original track exists, else replay_courseware if
            // courseware exists.
            if (!player.isPageReady(viewHolder.getCurrentPageIndex()) && !player.isReady()) {
                if (isListeningHost())
                    audioType = ePhotoShowAudioType.replay_original;
                else if (isPageReadFinishedHost()) {
                    audioType = ePhotoShowAudioType.replay_courseware;
                }
            }
            // The replay starts at the page on screen.
            audioPlayerController.switchTo(audioType, false);
            audioPlayerController.seekToPage(viewHolder.getCurrentPageIndex());
        }
    }

    void onPlayModeChanged(int checkedId) {
        // Any change of play mode cancels the pending auto-play handoff.
        isAutoPlay = false;
        if (checkedId == R.id.player_radio_read) {

            viewHolder.setRadioPlaying(false);
            switchPlayMode(ePhotoShowPlayMode.Read, true);

            helper.logEvent(UiStrings.read);
        } else if (checkedId == R.id.player_radio_listen) {
            viewHolder.setRadioPlaying(true);
            // A second tap on listen, when listen is already the mode, plays or pauses the
            // original track.
            if (playMode != ePhotoShowPlayMode.Listen) {
                switchPlayMode(ePhotoShowPlayMode.Listen, true);
                helper.logEvent(UiStrings.readOriginalPlay);
            } else {
                resolvePlayAction(ePhotoShowAudioType.original);
                viewHolder.updateTypeButtons(showType, playMode, isListeningHost(), false);
            }
        } else if (checkedId == R.id.photoshow_player_original_long) {
            // The long original button marks the listen radio and plays or pauses the original
            // without changing the mode.
            viewHolder.setRadioListening(true);
            resolvePlayAction(ePhotoShowAudioType.original);
            viewHolder.updateTypeButtons(showType, playMode, isListeningHost(), false);
        } else if (checkedId == R.id.player_radio_follow) {
            switchPlayMode(ePhotoShowPlayMode.FollowRead, true);
            helper.logEvent(UiStrings.followRead);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * bookView is set to null first, so player callbacks that arrive later see no story and skip
     * their work. The recorder is cancelled and released before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        bookView = null;

        // Drops the app-wide listener reference to this screen.
        AppGlobals.runtimeConfig.photoShowListener = null;
        if (recordController != null) {
            recordController.cancelRecording();
            recordController.release();
            recordController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageEnd(int pageIndex) {
        // When the player reaches a page other than the one shown, the pager follows it and the
        // record bar shows stopped.
        if (pageIndex != viewHolder.getCurrentPageIndex()) {
            viewHolder.gotoPage(pageIndex);
            viewHolder.updatePageNumber();
            viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
        }
    }

    /**
     * Called when the player skips a page. With a valid-page list it stops at the last valid
     * index: with five valid pages, index 4 or higher stops playback. In other cases the player
     * state is redrawn when the page counts as done, and the record bar shows stopped.
     */
    @Override
    public void onPageSkip(int pageIndex) {
        int[] validPages = bookView.getValidPages();
        //无效页时，直接停止播放
        if (validPages != null && audioPlayerController != null &&
                pageIndex >= bookView.getValidPages().length - 1) {
            audioPlayerController.stop();
            return;
        }

        // A Play show counts as done once the switcher stops playing; a Record show counts as done
        // in follow-read or on the last picture.
        boolean pageCompleted = false;
        if (showType == eBVShowType.Play) {
            pageCompleted = !audioPlayerController.isPlaying();
        } else {
            if (followReading || pageIndex == bookView.getPicturesCount() - 1) {
                pageCompleted = true;
            }
        }
        if (pageCompleted) {
            viewHolder.refreshPlayerState(false);
        }
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
    }

    /**
     * Uses the same rule as onPageSkip for when a page counts as done, without the stop at the
     * last valid page.
     */
    @Override
    public void onPageProgress(int pageIndex) {
        boolean pageCompleted = false;
        if (showType == eBVShowType.Play) {
            pageCompleted = !audioPlayerController.isPlaying();
        } else {
            if (followReading || pageIndex == bookView.getPicturesCount() - 1) {
                pageCompleted = true;
            }
        }
        if (pageCompleted) {
            viewHolder.refreshPlayerState(false);
        }
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
    }

    @Override
    public void onPlayStart() {
        // The record bar is set to stopped on every call.
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);

        // In the auto-play handoff the switch is posted so it runs after this callback returns. A
        // StoryTask also saves study time and is marked read without auto-continuing.
        if (isAutoPlay && audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.original) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bookView != null) {
                        switchToPlay(ePhotoShowAudioType.original);
                        if (bookView instanceof StoryTask) {
                            prepareLessonPlayback();
                            bookView.setReaded(self, false);
                        }
                    }
                }
            });
        } else {
            // Otherwise the play state is redrawn and the next play action restarts from the first
            // playable page.
            viewHolder.refreshPlayerState(false);
            isAudioPaused = true;

            if (showType == eBVShowType.Play && bookView != null) {

                // Follow-read does not commit the task from here; its record flow does that.
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    return;
                }

                boolean isOriginalTrack = audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.original;
                // Only the original track, without auto-repeat, can complete the reading; commits
                // may switch the track, so the courseware check comes after.
                if (isOriginalTrack && !isAudioOn) {
                    checkAndCommitTask(autoLoop);

                    if (audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.courseware) {
                        viewHolder.refreshForPlayMode();
                    }
                }
            }
        }
    }

    /**
     * Adds up the audio time of the valid pages from a cumulative timeline. Example: times [3000,
     * 7000, 12000] with valid pages [0, 2] give 3000 + (12000 - 7000) = 8000. Without a valid-page
     * list it is the last timeline value; without a timeline it is 0.
     */
    private int getTotalReadTime() {
        int timeCount = 0;
        try {
            if (bookView.getValidPages() != null && bookView.getAudioTimes() != null) {
                for (int i = bookView.getValidPages().length - 1; i >= 0; i--) {
                    int index = bookView.getValidPages()[i];
                    // Page 0 starts at time zero, so its length is its own end time.
                    if (index > 0) {
                        timeCount += bookView.getAudioTimes()[index] - bookView.getAudioTimes()[index - 1];
                    } else {
                        timeCount += bookView.getAudioTimes()[0];
                    }
                }
            } else {
                if (bookView.getAudioTimes() == null ||
                        bookView.getAudioTimes().length <= 0) {
                    timeCount = timeCount;
                } else {
                    timeCount = bookView.getAudioTimes()[
                            bookView.getAudioTimes().length - 1];
                }
            }
        } catch (Exception e) {
            // 出错时返回已累计的时长
        }

        // An out-of-range index ends the loop early and returns the sum gathered so far.
        return timeCount;
    }

    /**
     * Marks the book read only if the reading time passes PhotoShowDialogs.isRecordLongEnough,
     * measured from pageStartTime against the valid pages' audio length.
     */
    private void checkAndCommitTask(boolean shouldAutoPlay) {
        // 阅读时长足够时才标记为已读
        if (PhotoShowDialogs.isRecordLongEnough(pageStartTime,
                AppGlobals.appState.serverClock.getServerTime(),
                getTotalReadTime())) {
            // Preview mode only shows why the task cannot be committed; read-only sessions neither
            // save time nor mark the book read.
            if (isPreviewMode) {
                showLongToast(SkinFacade.getSkinString(R.string.message_tst_preview_mode_cannt_commit_task));

            } else if (!isReadOnly) {
                prepareLessonPlayback();
                bookView.setReaded(self, shouldAutoPlay);
            }
        } else {
            // Sheet music, song library and progress-follow subjects still save study time after a
            // short read; other subjects leave follow-read recording for Listen and show the
            // too-short toast.
            if (AppGlobals.subjectConfig.hasSheetMusicContent ||
                    AppGlobals.subjectConfig.hasSongLibrary ||
                    AppGlobals.subjectConfig.isProgressFollowSubject()) {

                if (!isReadOnly) {
                    prepareLessonPlayback();
                }
            } else {
                if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                    switchPlayMode(ePhotoShowPlayMode.Listen, false);
                }

                // The toast and the misoperation event are posted so they run after the current
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_read_time_too_short_unfinish),
                                Toast.LENGTH_SHORT).show();
                        new UmengEventLogger(PhotoShowActivity.this, UiStrings.userMisoperation).logEvent(UiStrings.tooShortSuspectedCheat);
                    }
                });
            }
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayEnd() {
        viewHolder.setPlayFinished(true);
    }

    /**
     * A sentence's evaluation came back: its request is done, the wait shown ends and the result is kept.
     */
    private void onSentenceEvaluated(int pageIndex, int sentenceIndex, EvaluateRequest request, EvaluateResult result) {
        // Clearing pending and the busy state first means the bar is free again even when the
        // result is null.
        request.pending = false;
        viewHolder.recordBarSubview.setEvaluating(false);
        if (dialog3 != null) {
            dialog3.dismiss();
        }
        // A missing result passes a score of 0.
        saveEvaluateResult(pageIndex, sentenceIndex, result, result == null ? 0 : (int) result.getScore());
    }

    private void onEvaluateResult(int pageIndex, int sentenceIndex, SpeechResult speechResult, EvaluateResult evaluateResult) {
        if (dialog3 != null) {
            dialog3.dismiss();
        }

        // Here the score comes from the speech result instead of the evaluate result.
        saveEvaluateResult(pageIndex, sentenceIndex, evaluateResult, (int) speechResult.getScore());
    }

    private void saveRecord(String audioPath, int[] times, List<String> captions,
                            List<String> playList, boolean readed, final BooleanFinishListener handler) {
        // Scoring is marked supported only when the user has evaluation turned on and
        // canEvaluateVoice passes.
        eEvalutionType canEvaluate = AppGlobals.userSession.isEvaluateEnabled() && canEvaluateVoice() ?
                eEvalutionType.support : eEvalutionType.notSuport;
        // The evaluator's total score and its results are saved with the recording.
        boolean result = bookView.setRecord(self, recordMode, audioPath, times, captions, playList, canEvaluate,
                viewHolder.photoShowRecordModel.evaluator.calculateScore(), viewHolder.photoShowRecordModel.evaluator.collectResults(), readed);
        // After a save, the record track is rebuilt from the new recording before the next step.
        // Continuous recording resets the record buttons and tells the listener, if any,
        // follow-read restarts playback, and other modes submit. The submit is automatic when no
        // listener was passed.
        if (result) {
            setupRecordAudio();
            isAudioPaused = true;
            if (recordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.setRecordState(false, true);
                if (handler != null)
                    handler.onFinish(true);
            } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                restartPlayback(autoLoop);
            } else {
                submitRecord(handler == null, handler);
            }
        } else {
            // When saving fails, the track for any older recording is rebuilt, the mode's buttons
            // are reset, and a toast names the story path; nothing is submitted.
            if (bookView.hasRecord()) {
                setupRecordAudio();
            }

            if (recordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.setRecordState(false, true);
            } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                restartPlayback(autoLoop);
            }

            showShortToast(String.format(SkinFacade.getSkinString(R.string.message_tst_save_fail_enq_s), evaluateParams.storyPath));
        }
    }

    /**
     * Handles the action that the score screen returns in the actiontype extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data or without an action is ignored.
        if (data == null) return;

        String actionTypeString = data.getStringExtra("actiontype");
        if (actionTypeString == null)
            return;
        eScoreActionType actionType = eScoreActionType.valueOf(actionTypeString);
        if (actionType == null)
            return;
        switch (actionType) {
            // Read again starts a new session with auto-play. It resets the recorder and the
            // follow-read flags, binds the continuous original, and starts listening from page 0.
            case LoopPlay:// 再次阅读
                initSession();
                // isAutoPlay is set before the switch, so the next onPlayStart hands the original
                // over to switchToPlay.
                isAutoPlay = true;
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    boolean enableAudio = pageState.getReadMode() == ePointReadMode.pointRead;
                    viewHolder.photoShowRecordModel.setFlags(true, enableAudio);
                }

                if (recordController != null) {
                    recordController.reset();
                }

                bindOriginalAudio(ePointReadMode.continueRead);
                viewHolder.gotoPage(0);
                switchPlayMode(ePhotoShowPlayMode.Listen, true);
                break;
            // Play the book again. Follow-read returns to page 0 with following paused; other
            // modes play the original from the start.
            case PlayLesson:// 播放绘本
                initSession();
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    if (recordController != null) {
                        recordController.reset();
                    }
                    boolean enableAudio = pageState.getReadMode() == ePointReadMode.pointRead;
                    viewHolder.photoShowRecordModel.setFlags(true, enableAudio);
                    viewHolder.updateFollowingPause(false);
                    viewHolder.gotoPage(0);
                    viewHolder.setFollowingPause(true);
                } else {
                    switchToPlay(ePhotoShowAudioType.original);
                    viewHolder.refreshForPlayMode();
                }
                break;
            // Record again. The screen returns to page 0, and when not already in a Record show it
            // switches to one, rebuilding the tracks and entering continueRead.
            case Record:
                initSession();

                if (recordController != null) {
                    recordController.reset();
                }

                viewHolder.gotoPage(0);

                if (showType != eBVShowType.Record) {
                    showType = eBVShowType.Record;
                    setupAudioPlayers();
                    setPointReadMode(ePointReadMode.continueRead);
                    viewHolder.refreshPointReadPage();
                }
                // The study timer stops while recording.
                audioPlayerHelper.setPlaying(false);
                break;
            // Plays the record track from page 0, and only in a Record show.
            case PlayRecord:
                int index = 0;
                if (showType == eBVShowType.Record) {
                    if (audioPlayerController != null) {
                        audioPlayerController.switchTo(ePhotoShowAudioType.record, false);
                        audioPlayerController.seekToPage(index);
                    }
                }
                break;
            case GoNext:
                initSession();
                // The next item is requested by message after the session resets.
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.goNext, this);
                break;
            case ShareRecord:
                shareStory(self, true, true);
                break;
            case BackToBookView:
                // With homework info, messages 27 and 64 are sent with it before the screen
                // closes.
                if (homeworkHelper != null) {
                    AppGlobals.runtimeConfig.httpClient.send(27, (Object) null);
                    AppGlobals.runtimeConfig.httpClient.send(64, homeworkHelper);
                }
                exitPage();
                break;
            case UploadRecord:
                // Uploads without a progress dialog and without a listener.
                submitRecord(false, null);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps pageState and the controls in the same read mode.
     */
    private void setPointReadMode(ePointReadMode mode) {
        pageState.setReadMode(mode);
        viewHolder.setPointReadMode(mode);
    }

    /**
     * 切换到播放模式
     *
     * @param playAction
     */
    void switchToPlay(ePhotoShowAudioType playAction) {
        // Leaving a Record show rebuilds the tracks for Play, because the Play set has no record
        // track and uses different progress views.
        if (showType != eBVShowType.Play) {
            showType = eBVShowType.Play;
            setupAudioPlayers();
            viewHolder.refreshForPlayMode();
        }
        isAudioPaused = false;
        audioPlayerController.switchTo(playAction, false);
        // Play always restarts from page 0 and turns the study timer on.
        audioPlayerController.seekToPage(0);

        audioPlayerHelper.setPlaying(true);
    }

    /**
     * Builds the tracks for the current story and showType.
     */
    void setupAudioPlayers() {
        // The active recorder is closed and dropped because its players belong to the old track
        // set; the lazily built recorders stay for reuse.
        if (recordController != null) {
            recordController.close();
            recordController = null;
        }
        followReading = false;

        // The page gap passed to the players of stories whose audio is not a single AGC file.
        int pageInterval = bookView.getPageInterval();

        // Only Record shows get a record track, and only when the story has a record with both a
        // file and times.
        if (showType == eBVShowType.Record) {
            // 有录音音频
            if (bookView.hasRecord() && bookView.getRecord() != null && bookView.getRecordTimes() != null) {
                PhotoShowPlayer2 recordPayer = new PhotoAudioPlayer(bookView.getRecord(), bookView.getRecordTimes(), bookView.getValidPages(), 0);
                recordPayer.setProgressCallback(new CheckBoxController(viewHolder.recordCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.record, recordPayer);
            }
        }

        // The story is checked before its audio is read.
        bookView.checkStory();

        if (bookView.hasAudio()) {
            // AGC content keeps its audio as items. One item with a breakpoint string plays one
            // file split by the parsed timeline; several items use the multi-file player with the
            // page gap.
            if (bookView.getContentType() == eContentType.Agc) {
                if (bookView.getAgcAudioItems() != null && bookView.getAgcAudioItems().size() > 0) {
                    if (bookView.getAgcAudioItems().size() == 1 && bookView.getAgcAudioItems().get(0).singleItemBreakPoint != null) {

                        AgcAudioItem soundItem = bookView.getAgcAudioItems().get(0);
                        int[] times = AppHelper.parseTimeline(soundItem.singleItemBreakPoint);

                        firstPageState = new PhotoAudioPlayer(soundItem.audioUrl, times, 0);
                        audioPlayer = new PhotoAudioPlayer(soundItem.audioUrl, times, 0);

                    } else {
                        firstPageState = new PhotoMultiAudioPlayer(bookView.getAgcAudioItems(), pageInterval);
                        audioPlayer = new PhotoMultiAudioPlayer(bookView.getAgcAudioItems(), pageInterval);
                    }

                    // Each AGC source gets two players: a non-looping replay_original and a
                    // looping original.
                    firstPageState.setLooping(false);
                    firstPageState.setProgressCallback(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                    audioPlayerController.putTrack(ePhotoShowAudioType.replay_original, firstPageState);

                    audioPlayer.setLooping(true);
                    // Play shows report progress to the solo controller, or to the sheet music
                    // play controller for sheet music and song subjects. Record shows use a check
                    // box on originalCheck, or the sheet music controller.
                    audioPlayer.setProgressCallback(
                            showType == eBVShowType.Play ?
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            viewHolder.soloPlayerController : viewHolder.sheetMusicPlayController) :
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            new CheckBoxController(viewHolder.originalCheck) : viewHolder.sheetMusicController));
                    audioPlayerController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                    // Sheet music and song subjects swap the player bar and the original check for
                    // the sheet music bar.
                    if (AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary){
                        viewHolder.playerBar.setVisibility(View.GONE);
                        viewHolder.originalCheck.setVisibility(View.GONE);
                        viewHolder.sheetMusicBar.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(bookView.getAudio())) {
                    // AGC content with no items but a single audio path gets only an original
                    // track and no replay track.
                    this.audioPlayer = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);

                    this.audioPlayer.setProgressCallback(
                            showType == eBVShowType.Play ?
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            viewHolder.soloPlayerController : viewHolder.sheetMusicPlayController) :
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary  ?
                                            new CheckBoxController(viewHolder.originalCheck) : viewHolder.sheetMusicController));

                    audioPlayerController.putTrack(ePhotoShowAudioType.original, this.audioPlayer);
                    if (AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary){
                        viewHolder.playerBar.setVisibility(View.GONE);
                        viewHolder.originalCheck.setVisibility(View.GONE);
                        viewHolder.sheetMusicBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Other content builds replay_original and original from the same file, timeline
                // and valid pages.
                firstPageState = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);
                firstPageState.setLooping(false);
                firstPageState.setProgressCallback(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.replay_original, firstPageState);

                audioPlayer = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);
                audioPlayer.setProgressCallback(showType == eBVShowType.Play ? viewHolder.soloPlayerController : new CheckBoxController(viewHolder.originalCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.original, audioPlayer);
            }
        }
        // Point reads get their own player, which reports to the record bar's original player
        // view.
        if (bookView.hasPointReads()) {
            pointReadPlayer = new PointReadPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getPagePointReads());
            pointReadPlayer.setProgressCallback(viewHolder.recordBarSubview.getOriginalPlayer());
        }
    }

    /**
     * Receives playback progress across the pages. It decides whether the whole-progress bar is
     * shown, fills in its times, and forwards pause and stop to the music dialog.
     */
    @Override
    public void onChunkReady(int playTimeAtPage, int playTimeAtMultiPage, int totalTimeInMultiPage, ePlayerStatus ePlayerStatus, boolean canValid) {
        Log.i("tan", "==onUpdateStatusInMultiPage==playTimeAtPage==>" + playTimeAtPage + "--AtMultiPage-->" + playTimeAtMultiPage);
        Log.i("tan", "==onUpdateStatusInMultiPage==ePlayerStatus--" + ePlayerStatus + "--canValid--" + canValid);
        Log.i("tan", "-------------==totalTimeInMultiPage==>" + totalTimeInMultiPage);
        boolean showProgress = false;
        if (bookView != null) {
            boolean hasRecord = bookView.isPendingUploadRecord();
            // The bar can appear only for whole-progress subjects with book audio, a pending
            // record, AGC audio or video, or a playing show.
            if (AppGlobals.subjectConfig.hasWholeProgress && (hasAudioContent() || hasRecord || isAgcAudioOrVideo() || isShowing())) {
                // It is hidden in portrait when the book has audio, the lesson is AGC audio or
                // video, and no record is pending; any one of those missing shows it.
                if (isLandscape() || !hasAudioContent() || !isAgcAudioOrVideo() || hasRecord) {
                    showProgress = true;
                }
                setViewVisible(viewHolder.progressSeekBar, showProgress);
                // Positions are written only when canValid is false. The start label is capped at
                // the total: 65000 of 60000 shows 60000.
                if (showProgress && !canValid) {
                    viewHolder.progressSeekBar.setSeekbar(playTimeAtMultiPage, totalTimeInMultiPage);
                    viewHolder.progressSeekBar.setStartTime(TimeFormatter.formatMillis(playTimeAtMultiPage > totalTimeInMultiPage ? totalTimeInMultiPage : playTimeAtMultiPage));
                    viewHolder.progressSeekBar.setTotalTime(TimeFormatter.formatMillis(totalTimeInMultiPage));
                }
            }
        } else {
            setViewVisible(viewHolder.progressSeekBar, false);
        }

        // A paused chunk tells the music dialog progress has started and a stopped one that it has
        // ended, if the dialog exists.
        if (ePlayerStatus == ePlayerStatus.Pause) {
            if (bgmDialog != null) {
                bgmDialog.onProgressStart();
            }
        } else if (ePlayerStatus == ePlayerStatus.Stop) {
            if (bgmDialog != null) {
                bgmDialog.onProgressEnd();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, but not closing it, while a page recording can still play shows the
        // microphone-use notice with the app name.
        if (!isFinishing() && isRecordInProgress() && getSelf() != null) {
            String string = SkinFacade.getSkinString(R.string.description_microphone_use_for_app);
            ToastUtils.showShortToast(getSelf(), String.format(string, AppGlobals.runtimeConfig.appName));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayerController != null) {
            // Playback stops whenever the screen pauses, and the Play-mode study timer pauses with
            // it.
            audioPlayerController.setPlaying(false);
            viewHolder.refreshPlayerState(false);
        }
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.toggleTiming(false);
        }
    }

    /**
     * The study timer resumes only in Play mode; on first launch message 81 is also sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.toggleTiming(true);
        }
        if (AppGlobals.isFirstLaunch) {
            AppGlobals.runtimeConfig.httpClient.send(81, (Object) null);
        }
    }

    /**
     * Last check before resubmitting homework. Cancel reports false; OK submits and keeps offering
     * a retry until it succeeds or is cancelled.
     */
    private void showContinueRecordDialog(boolean voiceOnly, BooleanFinishListener listener) {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_cxtjzy));
        dialog.setMessageText(SkinFacade.getSkinString(StoryRecordTask.submitHomeworkAgainMsg));
        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });

        dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                submitRecordWithRetry(voiceOnly, listener);
            }
        });
        dialog.show();
    }

    /**
     * Routes a submit through the confirmations that fit the story type, record mode and account,
     * then submits with retry. Each cancel reports false to the listener.
     */
    public void submitRecord(boolean voiceOnly, BooleanFinishListener listener) {
        // Preview mode never uploads; the listener hears false at once.
        if (isPreviewMode) {
            showLongToast(SkinFacade.getSkinString(R.string.title_ylmsxbnsch));
            if (listener != null) {
                listener.onFinish(false);
            }
            LSLogUtils.dSource("recordLog", "预览模式不能上传");
            return;
        }

        // Homework recordings take the assignment path.
        if (bookView instanceof StoryRecordTask) {
            //作业录音上传
            LSLogUtils.dSource("recordLog", "录音作业准备上传,BVStoryRecordTask");
            StoryRecordTask recordTask = (StoryRecordTask) this.bookView;
            // A valid answer content id means the homework was submitted before, so the user
            // confirms a resubmit. Continuous recording first shows a score dialog and then the
            // resubmit dialog.
            if (recordTask.isAnswerContentIdValid()) {
                if (recordMode == ePhotoShowRecordMode.continueRecord) {
                    CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                    // With scoring, a recorded take shows a score message, and no take shows the
                    // no-score version; without scoring a plain message is used.
                    if (canEvaluateVoice()) {
                        if ((recordController != null && recordController.hasRecordFile())) {
                            String title = SkinFacade.getSkinString(R.string.message_dig_submit_assignment_have_score_tip_s);
                            // The score shown on screen wins when it is above 0, otherwise the
                            // evaluator's total: a shown 0 with an evaluator total of 85 gives 85.
                            int score = viewHolder.getEvaluateScore() > 0 ? viewHolder.getEvaluateScore() : viewHolder.photoShowRecordModel.evaluator.calculateScore();
                            confirmDialog.setMessageText(String.format(title, score));
                        } else {
                            confirmDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_submit_assignment_no_score_tip_s));
                        }
                    } else {
                        confirmDialog.setMessageRes(R.string.message_dig_submit_assignment_no_score_tip);
                    }

                    confirmDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    });
                    confirmDialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            showContinueRecordDialog(voiceOnly, listener);
                        }
                    });
                    confirmDialog.show();

                } else {
                    showContinueRecordDialog(voiceOnly, listener);
                }
            } else {

                // A first submission in continuous mode confirms through the assignment dialog;
                // other modes submit at once.
                if (recordMode == ePhotoShowRecordMode.continueRecord) {
                    // 续录作业
                    showSubmitAssignmentDialog(voiceOnly, listener);
                } else {
                    submitRecordWithRetry(voiceOnly, listener);
                }
            }

        } else {

            // Institution accounts are asked before a record replaces an existing story, but only
            // when the upload will not create a new story.
            if ((AppGlobals.userSession.isInstitutionAccount() && allowNewStory && !bookView.willCreateNewStoryWhenUpload())) {
                CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                confirmDialog.setTitleText(SkinFacade.getSkinString(R.string.title_cxtjly));
                confirmDialog.setMessageText(SkinFacade.getSkinString(StoryRecordTask.submitRecordAgainMsg));
                confirmDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View closeView) {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                });
                confirmDialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View closeView) {
                        submitRecordWithRetry(voiceOnly, listener);
                    }
                });
                confirmDialog.show();

            } else {
                submitRecordWithRetry(voiceOnly, listener);
            }
        }
    }

    /**
     * The first-submission confirmation. Only lesson tasks with scoring show a score; the score
     * comes from the view or the evaluator, as in submitRecord.
     */
    private void showSubmitAssignmentDialog(boolean voiceOnly, BooleanFinishListener listener) {
        CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
        if (isLessonTask() && canEvaluateVoice()) {
            if ((recordController != null && recordController.hasRecordFile())) {
                String title = SkinFacade.getSkinString(R.string.message_dig_submit_assignment_have_score_tip_s);
                int score = viewHolder.getEvaluateScore() > 0 ? viewHolder.getEvaluateScore() : viewHolder.photoShowRecordModel.evaluator.calculateScore();
                confirmDialog.setMessageText(String.format(title, score));
            } else {
                confirmDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_submit_assignment_no_score_tip_s));
            }
        } else {
            confirmDialog.setMessageRes(R.string.message_dig_submit_assignment_no_score_tip);
        }

        confirmDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View closeView) {
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
        confirmDialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View closeView) {
                submitRecordWithRetry(voiceOnly, listener);
            }
        });
        confirmDialog.show();
    }

    /**
     * Saves the study time for the current content and stops the timer, unless the screen was
     * opened from a course.
     */
    private void prepareLessonPlayback() {
        if (!isFromCourse) {
            audioPlayerHelper.toggleTiming(false);
            if (bookView != null) {
                audioPlayerHelper.saveStudyRecord(bookView.getContentId(), bookView.getContentType());
            }
        }
    }

    /**
     * Saves the recorder player's current page as the play position, when a recorder has a player.
     */
    private void syncPageIndex() {
        if (this.recordController != null && recordController.getPlayer() != null) {
            setPlayPosition(recordController.getPlayer().getCurrentPage());
        }
    }

    private void setPlayPosition(int position) {
        // Positions of 0 or less and course sessions save nothing; this uses the lesson id where
        // prepareLessonPlayback uses the content id.
        if (!isFromCourse && position > 0) {
            audioPlayerHelper.setPauseMillis(position);
            audioPlayerHelper.saveStudyRecord(bookView.getLessonId(), bookView.getContentType());
        }
    }

    private void uploadStory(boolean showProgress, BooleanFinishListener finishListener) {
        // The lock stops a second upload while one is running; a second tap reports false at once
        // and is logged.
        if (tryAcquireLock()) {
            // AGC publishing wraps the listener so the lock is released and message 27 is sent
            // before the caller hears the result.
            if (agcShowEnabled) {
                final BooleanFinishListener finishListener2 = new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // In the AGC branch the completion posts message 27, releases the lock and
                        // reports the result to the caller's listener.
                        AppGlobals.runtimeConfig.httpClient.send(27, (Object) null);
                        releaseLock();
                        if (finishListener != null) {
                            finishListener.onFinish(success);
                        }
                    }
                };
                // This branch runs only when AGC publishing is on, the one case in which
                // createAgcShow goes on to call its callback.
                createAgcShow(bookView.getRecord(), bookView.getRecordTimes(), true, finishListener2);
            } else {
                // The reader's place is saved before a normal story upload.
                syncPageIndex();
                this.bookView.uploadStory(this, showProgress,
                        (FinishListener<BVContentInfo>) contentInfo -> onUploadFinished(showProgress, finishListener, contentInfo));
            }
        } else {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            LSLogUtils.dSource("recordLog", "用户进行了多次点击");
        }
    }

    /**
     * Completes a story upload. The lock is released first, so a retry from the listener can take
     * it again.
     */
    private void onUploadFinished(boolean showProgress, BooleanFinishListener finishListener, BVContentInfo contentInfo) {
        releaseLock();
        // An enabled result rebuilds the record track from the uploaded take and pauses following
        // for homework recordings.
        if (contentInfo.getEnabled()) {
            // 启用新录音的控制
            setupRecordAudio();
            if (bookView instanceof StoryRecordTask) {
                viewHolder.setFollowingPause(true);
            }

            // Uploads without a progress dialog also log the submission in the settings cache,
            // with EduLesson as the fallback content type.
            if (!showProgress) {
                AppGlobals.userSession.settingsCache
                        .submitRecord(bookView.getContentId(),
                                bookView.getContentType() == null ? eContentType.EduLesson : bookView.getContentType(),
                                null);
            }

            // The stored evaluation files are uploaded after a successful submit.
            startEvaluate(contentInfo.getContentType(), contentInfo.getText());
        }

        // Page recording refreshes its page state; follow-read goes back to Listen on success, or
        // clears its state on failure.
        if (recordMode == ePhotoShowRecordMode.pageRecord) {
            viewHolder.refreshPageState();
        } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
            if (contentInfo.getEnabled()) {
                switchPlayMode(ePhotoShowPlayMode.Listen, false);
            } else {
                viewHolder.refreshAfterDestroy();
            }
        }
        // The listener hears whether the upload was enabled.
        if (finishListener != null) {
            finishListener.onFinish(contentInfo.getEnabled());
        }
    }

    /**
     * Picks the evaluation type from the record mode and read mode, then loads the lesson's stored
     * evaluation files and uploads them.
     */
    private void startEvaluate(eContentType contentType, String contentText) {
        ePointReadMode readMode = pageState.getReadMode();
        eEvaluateType finalEvaluateType = eEvaluateType.WholeRead;
        // Continuous recording is scored as a whole read; page recording as point-read or
        // page-read; follow-read and no mode keep the whole-read default.
        if (recordMode == ePhotoShowRecordMode.continueRecord) {
            finalEvaluateType = eEvaluateType.WholeRead;
        } else if (recordMode == ePhotoShowRecordMode.pageRecord) {
            if (readMode == ePointReadMode.pointRead) {
                finalEvaluateType = eEvaluateType.PointRead;
            } else if (readMode == ePointReadMode.pageRead) {
                finalEvaluateType = eEvaluateType.PageRead;
            }
        }
        eEvaluateType evaluateType = finalEvaluateType;
        // The type is copied into a final local so the callback can capture it.
        EvaluateRecordUploader.loadEvaluateFiles(evaluateParams.lessonId, finalEvaluateType, evaluateFiles -> submitEvaluateResult(evaluateType, contentType, contentText, evaluateFiles));
    }

    /**
     * Uploads only when at least one evaluation file was found.
     */
    private static void submitEvaluateResult(eEvaluateType evaluateType, eContentType contentType, String contentText, Map evaluateFiles) {
        if (evaluateFiles != null && evaluateFiles.size() > 0) {
            EvaluateRecordUploader.uploadEvaluateRecord(evaluateType, contentType, contentText, evaluateFiles);
        }
    }

    /**
     * Submits and, after each failure, offers to try again; OK calls this method again, so retries
     * repeat until success or cancel. Only success or cancel reach the caller's listener.
     */
    private void submitRecordWithRetry(boolean showProgress, BooleanFinishListener listener) {
        BooleanFinishListener finishListener = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    String enq_s = String.format(SkinFacade.getSkinString(R.string.title_tjsb_enq_s), evaluateParams.pageName);
                    CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                    confirmDialog.setTitleText(enq_s);
                    confirmDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_confirm_submit_record_again));
                    confirmDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    });
                    confirmDialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            submitRecordWithRetry(showProgress, listener);
                        }
                    });
                    confirmDialog.show();
                } else {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
            }
        };
        uploadStory(showProgress, finishListener);
    }

    /**
     * Builds the record track for the story's current recording.
     */
    private void setupRecordAudio() {
        // The record times are filtered down to the valid pages, so the player's timeline matches
        // the pages that are shown.
        int[] validTimes = SElmTask.getValidTimes(bookView.getRecordTimes(), bookView.getValidPages());
        // This local player has the same name as the field but leaves the field untouched.
        PhotoAudioPlayer recordController = new PhotoAudioPlayer(bookView.getRecord(), validTimes, 0);
        // A recording still waiting to upload reports to the current-record check; an uploaded one
        // reports to the record check.
        if (bookView.isPendingUploadRecord()) {
            recordController.setProgressCallback(new CheckBoxController(viewHolder.playCurRecordCheck));
        } else {
            recordController.setProgressCallback(new CheckBoxController(viewHolder.recordCheck));
        }
        // The activity also receives this player's callbacks, like the main switcher's.
        recordController.setPlayerCallback(this);
        recordController.addAudioListener(this);
        this.audioPlayerController.putTrack(ePhotoShowAudioType.record, recordController);
    }


    /**
     * With AGC publishing and either a pending record or book audio, the seek bar moves to the
     * bottom centre, 25 scaled units up, and the page number box is laid out again.
     */
    private void adjustRecordButtonLayout() {
        if (agcShowEnabled && (bookView.isPendingUploadRecord() || hasAudioContent())) {
            AutoRelativeLayout.LayoutParams progressParams = (AutoRelativeLayout.LayoutParams) viewHolder.progressSeekBar.getLayoutParams();
            // Adding ALIGN_PARENT_RIGHT with 0 as the anchor removes that rule before centring.
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(25);
            viewHolder.progressSeekBar.setLayoutParams(progressParams);
            updateProgressLayout();
        }
    }

    /**
     * Switches between Read, Listen and FollowRead. Each switch starts from the original track,
     * and the first two also leave recording by setting recordMode to null.
     */
    private void switchPlayMode(ePhotoShowPlayMode mode, boolean updatePage) {
        this.playMode = mode;
        // The bottom controls are hidden and the original track selected before the mode-specific
        // setup.
        viewHolder.hideBottomControls();
        this.audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        PhotoShowPlayer2 playController = this.audioPlayerController.getTrack(ePhotoShowAudioType.original);
        // This local holds the pager's current page and hides the drawable-id field of the same
        // name.
        int currentPage = viewHolder.imagesViewPager.getCurrentItem();
        switch (mode) {
            // Read plays the continuous original once without looping. updatePage seeks there now;
            // otherwise the switcher only sets the start page.
            case Read:
                this.followReading = false;
                setPointReadMode(ePointReadMode.continueRead);
                playController.setPlayMode(ePhotoShowPlayMode.Read);
                playController.setLooping(false);
                bindOriginalAudio(ePointReadMode.continueRead);
                if (updatePage) {
                    this.audioPlayerController.seekToPage(currentPage);
                } else {
                    this.audioPlayerController.setStartPage(currentPage);
                }
                this.recordMode = null;
                viewHolder.refreshForPlayMode();
                break;
            // Listen loops the continuous original and reports to the solo controller, or to the
            // long controller for sheet music and song subjects.
            case Listen:
                this.followReading = false;
                setPointReadMode(ePointReadMode.continueRead);
                playController.setPlayMode(ePhotoShowPlayMode.Listen);
                // The seek or start page here goes to the player itself, not through the switcher.
                playController.setProgressCallback(!AppGlobals.subjectConfig.hasSheetMusicContent
                        && !AppGlobals.subjectConfig.hasSongLibrary ? viewHolder.soloPlayerController : viewHolder.longPlayerController);
                playController.setLooping(true);
                bindOriginalAudio(ePointReadMode.continueRead);
                if (updatePage) {
                    playController.seekToPage(currentPage);
                } else {
                    playController.setStartPage(currentPage);
                }
                this.recordMode = null;
                viewHolder.refreshForPlayMode();
                break;
            // Follow-read plays the original without looping, then moves to the followRead track
            // and starts follow-read recording at the current page.
            case FollowRead:
                this.followReading = true;
                playController.setPlayMode(ePhotoShowPlayMode.Listen);
                playController.setLooping(false);
                this.audioPlayerController.switchTo(ePhotoShowAudioType.followRead, false);
                // Books that passed the finished check in setupShow follow-read item by item;
                // others follow-read by page.
                if (pageState.finished) {
                    pageState.setReadMode(ePointReadMode.pointRead);
                    enterReadMode(pageState.getReadMode(), updatePage, false);
                } else {
                    setPointReadMode(ePointReadMode.pageRead);
                }

                viewHolder.refreshAndRecheck(false);
                switchRecordMode(ePhotoShowRecordMode.followReadRecord);
                this.audioPlayerController.seekToPage(pageState.currentPage);
                break;
            default:
                break;
        }
    }

    /**
     * Decides what a play tap on a track does and returns that action. Any active recording stops
     * first.
     */
    private ePlayAction resolvePlayAction(ePhotoShowAudioType audioType) {
        viewHolder.hideBottomControls();
        if (recordController != null && recordController.isActive()) {
            recordController.stopRecording();
        }
        // A different track starts on the first playable page, searching from the pager's page, or
        // from page 0 when playback was marked paused.
        if (audioType != this.audioPlayerController.getCurrentTrack()) {
            this.audioPlayerController.switchTo(audioType, false);
            int nextPage = findNextPlayablePage(isAudioPaused ? 0 : viewHolder.getCurrentPageIndex());
            this.audioPlayerController.seekToPage(nextPage);
            isAudioPaused = false;
            return ePlayAction.replayPage;
        }
        // A second tap on a playing track pauses it.
        if (this.audioPlayerController.isPlaying()) {
            this.audioPlayerController.setPlaying(false);
            viewHolder.refreshPlayerState(false);
            isAudioPaused = false;
            return ePlayAction.pause;
        }
        // A paused track on the same page, not marked paused and not auto-playing, resumes where
        // it stopped.
        if (this.audioPlayerController.getCurrentPage() == viewHolder.getCurrentPageIndex() && !isAudioPaused && !audioPlayerController.isAutoPlay()) {
            this.audioPlayerController.resume();
            isAudioPaused = false;
            return ePlayAction.resume;
        }
        // Otherwise playback restarts at the first playable page, counted from 0 only when both
        // the flag and the switcher report a pause.
        int nextPage = findNextPlayablePage(isAudioPaused && this.audioPlayerController.isPaused() ? 0 : viewHolder.getCurrentPageIndex());
        this.audioPlayerController.seekToPage(nextPage);

        isAudioPaused = false;
        return ePlayAction.replayPage;
    }

    /**
     * Plays the original from the pager's page, or the next page with audio after it.
     */
    public void playFromCurrentPage() {
        if (this.audioPlayerController.getCurrentTrack() != ePhotoShowAudioType.original) {
            this.audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        }

        int nextPage = findNextPlayablePage(viewHolder.getCurrentPageIndex());
        this.audioPlayerController.seekToPage(nextPage);
        isAudioPaused = false;
    }

    /**
     * Searches forward from startPageIndex for a page with audio. A whole-file player that is
     * ready ends the search at once. Running past the end gives 0: with 5 pages, a start of 3 and
     * no audio on pages 3 and 4, the result is 0.
     */
    private int findNextPlayablePage(int startPageIndex) {
        // 从起始页向后找可播放的页, 找不到则从0开始
        int fixedPage = startPageIndex;
        while (fixedPage < audioPlayerController.getPageCount() && !audioPlayerController.isPageReady(fixedPage)) {
            if (audioPlayerController.isReady()) {
                break;
            }
            fixedPage++;
        }
        if (fixedPage == audioPlayerController.getPageCount()) {
            fixedPage = 0;
        }
        return fixedPage;
    }


    /**
     * True for an AgcShow lesson that has audio only.
     */
    @Override
    public boolean isReplaying() {
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && lesson.hasAudioOnly();
    }

    /**
     * True for an AgcShow lesson that has video.
     */
    @Override
    public boolean isPaying() {
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && lesson.hasVideo();
    }


    /**
     * Checks the backup lesson instead of lesson.
     */
    @Override
    public boolean isShowing() {
        return audioLesson != null && audioLesson.getContentType() == eContentType.AgcShow && audioLesson.hasAudioOnly();
    }

    public boolean isActive() {
        return isActivityAlive();
    }

    public boolean hasCourseware() {
        return audioPlayerController != null && audioPlayerController.hasTrack(ePhotoShowAudioType.courseware);
    }

    /**
     * The story must have audio and either an audio path or at least one AGC item.
     */
    public boolean hasAudioContent() {
        return bookView.hasAudio() && (!TextUtils.isEmpty(bookView.getAudio()) || bookView.getAgcAudioItems() != null && bookView.getAgcAudioItems().size() > 0);
    }

    /**
     * True only when the story shows records in the player and show is an AgcShow.
     */
    @Override
    public boolean isLoading() {
        return bookView.showRecordInPhotoshow() && show != null && show.contentType == eContentType.AgcShow;
    }

    /**
     * True for an AgcShow lesson with either audio only or video.
     */
    private boolean isAgcAudioOrVideo() {
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && (lesson.hasAudioOnly() || lesson.hasVideo());
    }
    /**
     * Lays out the seek bar and page box, then wires the seek bar to the current track's player.
     */
    private void initSeekBarListener() {
        updateProgressLayout();
        updateSeekBarLayout();
        viewHolder.progressSeekBar.setOnSeekBarChangeListener(new TimeSeekBar.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the player; changes made from code are only logged.
                if (fromUser) {
                    ePhotoShowAudioType currentTrack = audioPlayerController.getCurrentTrack();
                    if (currentTrack == ePhotoShowAudioType.original) {
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
                        if (photoShowPlayer != null) {
                            // Dragging on a single-file track turns auto play off and passes the
                            // bar position as the repeat count; a multi-file original calls play2
                            // first. Courseware and record tracks react only when they are
                            // single-file.
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }else if( photoShowPlayer instanceof PhotoMultiAudioPlayer){
                                photoShowPlayer.play2();
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    } else if (currentTrack == ePhotoShowAudioType.courseware) {
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
                        if (photoShowPlayer != null) {
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    } else if (currentTrack == ePhotoShowAudioType.record) {
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);
                        if (photoShowPlayer != null) {
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    }
                }else{
                    Log.i("dbg__", "--onProgress--" + progress+"=="+fromUser);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the player of the current original, courseware or record track is
                // released, for the same player types the drag handles.
                Log.i("dbg_", "--onStopTrackingTouch--");

                ePhotoShowAudioType currentTrack = audioPlayerController.getCurrentTrack();
                if (currentTrack == ePhotoShowAudioType.original) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
                    if (photoShowPlayer != null) {
                        if( photoShowPlayer instanceof PhotoAudioPlayer){
                            if (photoShowPlayer != null) {
                                photoShowPlayer.release();
                            }
                        }else if( photoShowPlayer instanceof PhotoMultiAudioPlayer){
                            if (photoShowPlayer != null) {
                                photoShowPlayer.release();
                            }
                        }
                    }
                } else if (currentTrack == ePhotoShowAudioType.courseware) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
                    if (photoShowPlayer != null) {
                        if (photoShowPlayer instanceof PhotoAudioPlayer) {
                            photoShowPlayer.release();
                        }
                    }
                } else if (currentTrack == ePhotoShowAudioType.record) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);
                    if (photoShowPlayer != null) {
                        if (photoShowPlayer instanceof PhotoAudioPlayer) {
                            photoShowPlayer.release();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the current configuration, so it reflects a rotation as soon as onConfigurationChanged
     * runs.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Called when the activity handles configuration changes itself; the point-read view, seek bar
     * and page box are laid out again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        viewHolder.refreshPointReadView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateSeekBarLayout();
        updateProgressLayout();
    }
    /**
     * Whole-progress subjects with a record, book audio, AGC audio or video, or a playing show
     * move the page box to the bottom right, 120 scaled units wide and 23 up, on the theme colour.
     */
    private void updateProgressLayout() {
        if (AppGlobals.subjectConfig.hasWholeProgress) {
            if (bookView.hasRecord() || hasAudioContent() || isAgcAudioOrVideo() || isShowing()) {
                AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                        AppGlobals.runtimeConfig.screenLayout.scaleX(120),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleY(23);
                viewHolder.pageNumberLayout.setLayoutParams(layoutParams);
                SkinFacade.setViewBackground((View) viewHolder.pageNumberText, R.color.ls_color_theme);
            }
        }
    }

    /**
     * Sizes and places the seek bar for the orientation; every layout here needs AGC publishing.
     */
    private void updateSeekBarLayout() {
        boolean isRecording = bookView.isPendingUploadRecord();
        if (isLandscape()) {
            // Landscape uses an 800 by 40 bar. A pending record centres it; otherwise book audio
            // or AGC media align it right, 90 units in when both exist and 185 when only one does.
            if (agcShowEnabled && (isRecording || hasAudioContent() || isAgcAudioOrVideo())) {
                AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                        AppGlobals.runtimeConfig.screenLayout.scaleX(800),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(40));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (isRecording) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    if (hasAudioContent() || isAgcAudioOrVideo()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(hasAudioContent() && isAgcAudioOrVideo() ? 90 : 185);
                    }
                }
                layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(25);
                viewHolder.progressSeekBar.setLayoutParams(layoutParams);

            }
        } else {

            if (agcShowEnabled) {
                // Portrait hides the bar when book audio and AGC media both exist without a
                // pending record; otherwise it uses a 410 by 40 bar, centred or 90 units from the
                // right.
                if (hasAudioContent() && isAgcAudioOrVideo() && !isRecording) {
                    viewHolder.progressSeekBar.setVisibility(View.GONE);
                } else {
                    AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                            AppGlobals.runtimeConfig.screenLayout.scaleX(410),
                            AppGlobals.runtimeConfig.screenLayout.scaleY(40));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (isRecording) {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else if (hasAudioContent() || isAgcAudioOrVideo()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(90);
                    } else {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(25);
                    viewHolder.progressSeekBar.setLayoutParams(layoutParams);

                }
            }


        }
    }

    /**
     * Adds the lesson's own sound and video. The backup lesson is served first, and lesson is used
     * only when the backup is not an AgcShow.
     */
    public void setupLessonViews() {
        if (audioLesson != null && audioLesson.getContentType() == eContentType.AgcShow) {
                if (audioLesson.hasAudioOnly()) {
                // Audio-only lessons add a looping courseware track; lessons with video get a
                // video button instead.
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(audioLesson.getAudio(), audioLesson.getTimes(), 0);
                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.coursewareCheck));
                audioPlayer.setLooping(true);
                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);
            }
            setViewVisible(viewHolder.watchAgcShowIcon, audioLesson.hasVideo());

            if (audioLesson.hasVideo()) {

                viewHolder.watchAgcShowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(audioLesson.getVideoUrl(), audioLesson.getTitle(), audioLesson.getContentType());
                    }
                });
            }

            // The courseware check plays or pauses that track and clears the listen radio.
            if (audioLesson.hasAudioOnly()) {
                viewHolder.coursewareCheck.setVisibility(View.VISIBLE);
                viewHolder.coursewareCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.setRadioPlaying(false);
                        resolvePlayAction(ePhotoShowAudioType.courseware);
                    }
                });
            }

        } else if (lesson != null && lesson.getContentType() == eContentType.AgcShow) {
            // The main lesson fills the same courseware slot but reports to the listen-my-AGC
            // check.
            if (lesson.hasAudioOnly()) {
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(lesson.getAudio(),  lesson.getTimes(), 0);
                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.listenMyAgcCheck));
                audioPlayer.setLooping(true);
                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);
            }
            setViewVisible(viewHolder.watchMyAgcButton, lesson.hasVideo());

            if (lesson.hasVideo()) {
                viewHolder.watchMyAgcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(lesson.getVideoUrl(), lesson.getTitle(), lesson.getContentType());
                    }
                });
            }

            if (lesson.hasAudioOnly()) {
                setViewVisible(viewHolder.listenMyAgcCheck, true);
                viewHolder.listenMyAgcCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.setRadioPlaying(false);
                            resolvePlayAction(ePhotoShowAudioType.courseware);
                            viewHolder.updateTypeButtons(showType, playMode, false, true);
                        }
                    });
            }
        }
    }


    /**
     * Fetches the show's courseware audio and installs it as tracks once downloaded. The loading
     * dialog appears only after a delay, so quick loads never show it.
     */
    private void loadShowAudio(SShow show) {
        AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(getSelf());
        dialog.showDelayed();
        // AGC shows have no courseware to fetch; only the watch button is shown.
        if (show.contentType == eContentType.AgcShow) {
            viewHolder.watchExplainIcon.setVisibility(View.VISIBLE);
            dialog.hide();
        } else {
            // The download is keyed by the show's id and date, so a changed date loads again.
            AppGlobals.imageManager.loadAudioIfChanged(eLessonAudioType.EduShow, show.id, show.date, dialog.getDownloader(), new DownloadCallback2() {
                @Override
                public void onFinish(final boolean success,final  Object object) {
                    onAudioLoaded(success, (LessonAudioRow) object);
                }

                public void onAudioLoaded(final boolean success, final LessonAudioRow row) {
                    dialog.hide();
                    if (success) {
                        // The tracks are built on the main handler, since the download callback
                        // may come from another thread.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String audioUrl = AppGlobals.loaderManager.getLocalPath(row.audio_url);
                                int[] audioTimes = AppHelper.parseTimeline(row.audio_times);
                                // An empty or missing timeline becomes one page covering the whole
                                // file.
                                if (audioTimes == null || audioTimes.length == 0) {
                                    audioTimes = new int[]{AppHelper.getAudioDuration(audioUrl)};
                                }

                                // Audio whose timeline ends before the first valid page is not
                                // installed.
                                if (!hasValidAudioTimes(audioTimes))
                                    return;

                                // A looping courseware track and a non-looping replay_courseware
                                // track share the file and timeline.
                                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(audioUrl, audioTimes, bookView.getValidPages(), 0);
                                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.coursewareCheck));
                                audioPlayer.setLooping(true);
                                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);

                                PhotoAudioPlayer audioPlayer2 = new PhotoAudioPlayer(audioUrl, audioTimes, bookView.getValidPages(), 0);
                                audioPlayer2.setProgressCallback(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                                audioPlayer2.setLooping(false);
                                audioPlayerController.putTrack(ePhotoShowAudioType.replay_courseware, audioPlayer2);

                                //自动播放
                                if (isAudioOn) {
                                    // With auto-repeat on, the courseware starts from page 0 as
                                    // soon as it is ready.
                                    audioPlayerController.switchTo(ePhotoShowAudioType.courseware, false);
                                    audioPlayerController.seekToPage(0);
                                    viewHolder.hideBottomControls();
                                }

                                // The buttons are redrawn for the show type so the new courseware
                                // buttons appear.
                                if (showType == eBVShowType.Play) {
                                        viewHolder.refreshForPlayMode();
                                } else {
                                    viewHolder.refreshPlayerButtons();
                                }
                            }
                        });
                    } else {
                        // A failed download only shows a toast and adds no tracks.
                        ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_download_explain_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks that a downloaded timeline reaches the first valid page. Without a show it fails;
     * without a valid-page list it passes.
     */
    private boolean hasValidAudioTimes(int[] audioTimes) {
        int[] validPages;
        if(show ==null){
            return false;
        }

        // 附带音频有效时间：检测是否有有效音频
        if (bookView.getValidPages() != null && bookView.getValidPages().length != 0) {
            // Finds the last index whose time differs from the one before it. With times [0, 5000,
            // 9000, 9000] that is 2, so a first valid page of 3 fails and 2 passes. A one-entry
            // timeline leaves it at 0, so only a first valid page of 0 passes.
            validPages = bookView.getValidPages();
            int firstPage = validPages[0];
            int maxDurable = 0;
            for (int insi = audioTimes.length - 1; insi >= 0; insi--) {
                if (insi > 0 && audioTimes[insi] != audioTimes[insi - 1]) {
                    maxDurable = insi;
                    break;
                }
            }
            return firstPage <= maxDurable;
        }
        return true;
    }

    /**
     * A teacher recording in a Record show can score only lesson tasks. Everyone else needs the
     * evaluate right, a story that supports scoring and an assess type of ok.
     */
    private boolean canEvaluateVoice() {
        if (AppGlobals.userSession.isTeacher() && showType == eBVShowType.Record && !(bookView instanceof BookViewLessonTask)) {
            return false;
        }
        return AppGlobals.userSession.hasEvaluateRight() && bookView.suportEvaluate() && voiceAssessType == eVoiceAssessType.ok;
    }

    /**
     * False while no story is loaded.
     */
    private boolean supportsLessonEvaluate(int pageIndex) {
        return (this.bookView != null) && this.bookView.suportLessonEvaluate(pageIndex);
    }

    /**
     * The system back key asks the same questions as the back button.
     */
    @Override
    public void onBackPressed() {
        confirmBeforeExit(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    exitPage();
                }
            }
        });
    }

    /**
     * In Play mode with point-read on, a story without audio that was not opened from a course
     * saves its study time here, since no playback end will.
     */
    private void startTimedPlaybackIfNoAudio() {
        if (showType == eBVShowType.Play && viewHolder.isPointReadMode()) {
            if (!bookView.hasAudio() && !isFromCourse) {
                prepareLessonPlayback();
            }
        }
    }

    /**
     * Decides whether leaving needs a question and reports the answer to the listener: true to
     * leave, false to stay. Playback is unmuted and study time saved before anything else.
     */
    public void confirmBeforeExit(BooleanFinishListener listener) {
        if (audioPlayerController != null) {
            audioPlayerController.setMuted(false);
        }

        startTimedPlaybackIfNoAudio();

        boolean justFinishTask = false;
        boolean taskUnfinished = false;
        // Only a lesson task that can be submitted and is not done takes part in the task checks.
        if (canSubmit && !bookView.isDone() && BookViewLessonTask.class.isInstance(bookView)) {
            BookViewLessonTask task = (BookViewLessonTask) bookView;
            // A spelling or reading task opened in Play mode counts one cycle when it has no audio
            // and point-read is on; otherwise leaving it counts as unfinished.
            if (showType == eBVShowType.Play && (task.getTaskType() == eTaskType.spell || task.getTaskType() == eTaskType.read)) {
                //自身无音频而且为跟读/朗读任务
                if (!task.hasAudio() && viewHolder.isPointReadMode()) {
                    // The cycle count is stored per task. With a cycle target of 3 and 2 done,
                    // this visit makes 3 and finishes the task.
                    int recordedCount = TaskStoryRow.exist(task.getID()) ? TaskStoryRow.getDoneTiems(task.getID()) : 0;
                    recordedCount++;
                    justFinishTask = (recordedCount >= task.getElement().task.cycle);
                    TaskStoryRow.updateLeftCycle(task.getID(), recordedCount);
                    // Other screens are told the cycle count changed.
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_CYCLE_UPDATED, null);
                } else {
                    taskUnfinished = true;
                }
            }

        }

        // canGoOn means a page recording is in progress that can be abandoned; it is set only when
        // the page controller can play.
        boolean canGoOn = false;
        boolean needUploadRecord = false;
        if (recordController != null) {
            if (recordController.getPageController() != null && recordController.getPageController().isPlayable()) {
                // the unfinished flag is recomputed here and also drives the later dialog
                taskUnfinished = canSubmit && !bookView.isDone() && !justFinishTask;
                // With a recording in progress, the unfinished flag is worked out again and
                // decides which dialog comes first.
                canGoOn = !taskUnfinished;
            }
            // A recorded file needs uploading only in page recording, when no recording is in
            // progress, while the app is started and outside preview.
            if (recordController.hasRecordFile())
                needUploadRecord = recordMode == ePhotoShowRecordMode.pageRecord && !canGoOn && AppGlobals.appState.isStarted() && !isPreviewMode;

        }

        // A recording waiting for upload overrides that result.
        if (bookView.isPendingUploadRecord()) {
            needUploadRecord = AppGlobals.appState.isStarted() && !isPreviewMode;
        }


        // The cases are checked in order: a recording in progress, an upload still needed, an
        // unfinished task, a task just finished, and otherwise leaving at once.
        if (canGoOn) {
            // Preview mode skips every dialog, drops any take and leaves.
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }
            // Leaving drops the take; cancel keeps the user on the screen.
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_doing_confirm_exit_enq_s), evaluateParams.pageName));
            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    if (recordController != null) {
                        recordController.cancelRecording();
                    }
                    listener.onFinish(true);
                }
            });
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(false);
                }
            });
            dialog.show();
        } else if (needUploadRecord) {
            // Preview mode skips every dialog, drops any take and leaves.
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }

            // Both buttons only report to the listener: cancel to stay and OK to leave; this
            // dialog starts no upload.
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_has_not_submit_homework_confirm_submit), evaluateParams.pageName));
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    RecordController controller = recordController;
                    listener.onFinish(false);
                }
            });
            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(true);
                }
            });
            dialog.show();
        } else if (taskUnfinished) {
            // Preview mode skips every dialog, drops any take and leaves.
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }
            // Leaving an unfinished task drops any take; cancel stays.
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_homeowrk_unfinish_exit_now));
            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    if (recordController != null) {
                        recordController.cancelRecording();
                    }
                    listener.onFinish(true);
                }
            });
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(false);
                }
            });
            dialog.show();
        } else if (justFinishTask) {
            ((BookViewLessonTask) bookView).updateSimpleDone(self, listener);

        } else {
            // Nothing is pending, so the screen may close.
            listener.onFinish(true);
        }
    }

    /**
     * Shared exit path; finish does the cleanup.
     */
    private void exitPage() {
        finish();
    }

    /**
     * Closes the screen and cleans up. Audio stops, the three recorders are released, and the
     * story's recording may be cleared.
     */
    @Override
    public void finish() {
        // The base finish runs first; the cleanup below still runs in the same call.
        super.finish();
        // 退出该界面时停止音频播放
        AppGlobals.audioPlayer.stop();
        {
            // Each recorder is released and its field nulled, so a second finish call does nothing
            // more to them.
            if (agcShowHelper != null) {
                agcShowHelper.release();
                agcShowHelper = null;
            }
        }
        {
            if (pageController != null) {
                pageController.release();
                pageController = null;
            }
        }
        /* 清除跟读信息 */ {
            if (followReadHandler != null) {
                followReadHandler.release();
                followReadHandler = null;
            }
        }
        /* 清除录音文件 */ {
            // Record cleanup runs only for a loaded, valid story.
            if (bookView != null && bookView.isContentValid()) {
                // 清除录音
                evaluateParams.clear();
                // Only the reference is dropped here; the instance it pointed to was released
                // above.
                recordController = null;
                // When the app is set to clear records on exit, a book's pending local record is
                // deleted before the record is reset.
                if (AppGlobals.appState.shouldClearRecordOnExit()) {
                    // 重置录音
                    if (bookView != null && bookView.hasRecord()) {
                        if (bookView instanceof BVStoryBook && bookView.isPendingUploadRecord()) {
                            ((BVStoryBook) bookView).delLocalRecord();
                        }
                        bookView.resetRecord();
                    }
                }
                // A long enough study session sends message 32.
                if (audioPlayerHelper.hasEnoughDuration()) {
                    AppGlobals.runtimeConfig.httpClient.send(32, null);
                }
                // 退出时重置录音
                if (AppGlobals.appState.shouldClearRecordOnExit() && bookView.hasRecord()) {
                    // 删除本地文件
                    if (bookView.isPendingUploadRecord()) {
                        FileUtils.clearDirectory(bookView.getRecord());
                    }
                    // 清除所有信息
                    bookView.resetRecord();
                }
            }
        }
    }

    // recording is not open to this user or book
    private void showRecordNotAllowed() {
        // Shows the not-allowed toast.
        showShortToast(SkinFacade.getSkinString(R.string.message_tst_this_type_does_not_support_recording));
    }

    /**
     * Hides the watch and share buttons before a recorder takes the screen.
     */
    private void hideRecordViews() {
        viewHolder.watchMyAgcButton.setVisibility(View.GONE);
        viewHolder.watchExplainIcon.setVisibility(View.GONE);
        viewHolder.watchAgcShowIcon.setVisibility(View.GONE);
        viewHolder.shareAgcShowButton.setVisibility(View.GONE);
    }

    /**
     * Chooses the recorder for a mode and prepares the tracks and record bar for it. Each recorder
     * is created on first use from evaluateParams and reused afterwards.
     */
    private void switchRecordMode(ePhotoShowRecordMode mode) {
        hideRecordViews();
        this.recordMode = mode;
        // All tracks stop before a mode change; a null mode ends the switch there.
        audioPlayerController.stopAll();
        if (recordMode == null) {
            return;
        }
        // The player now in the original slot, read before any slot is replaced.
        PhotoShowPlayer2 audioPlayer2 = audioPlayerController.getTrack(ePhotoShowAudioType.original);

        switch (recordMode) {
            case continueRecord:
                // Each controller is created once and then reused. The scoring flag is read only
                // at creation, so later changes to canEvaluateVoice() do not reach an existing
                // controller.
                if (agcShowHelper == null) {
                    agcShowHelper = new ContinueRecordHelper(evaluateParams);
                    agcShowHelper.setScoringEnabled(canEvaluateVoice());
                }
                // 需要循环播放原始音频
                if (audioPlayer2 != null) {
                    // Looping is set on the player read above, and then the audioPlayer field is
                    // put in the original slot, so a point-read player there is replaced.
                    audioPlayer2.setLooping(true);
                }
                audioPlayerController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                isAutoPlay = false;
                // Continuous recording does not auto-play and shows the record bar only when
                // scoring is allowed and the user may use it.
                this.recordController = agcShowHelper;
                viewHolder.setRecordBarVisible(canEvaluateVoice() && AppGlobals.userSession.canUseEvaluation());
                viewHolder.updateButtonsForPlayback(false, bookView.isPendingUploadRecord());
                break;

            case pageRecord:
                if (pageController == null) {
                    pageController = new PageRecordController(evaluateParams);
                    pageController.setScoringEnabled(canEvaluateVoice());
                }
                // Page recording auto-plays, following the auto-play switch, with no looping.
                recordController = pageController;
                isAutoPlay = true;
                if (audioPlayer2 != null) {
                    audioPlayer2.setAutoPlay(viewHolder.autoPlaySwitch.isChecked());
                    audioPlayer2.setLooping(false);
                }
                viewHolder.setRecordBarVisible(canEvaluateVoice() && AppGlobals.userSession.canUseEvaluation());
                // In point-read mode the point-read player takes the original slot and the
                // controls enter point-read.
                if (pageState.getReadMode() == ePointReadMode.pointRead) {

                    audioPlayerController.putTrack(ePhotoShowAudioType.original, pointReadPlayer);
                    enterReadMode(ePointReadMode.pointRead, false, false);
                    viewHolder.setPointReadMode(ePointReadMode.pointRead);
                }
                // The controls reset to the first page state for page recording.
                viewHolder.refreshWithPageReset(false);
                break;

            case followReadRecord:
                if (followReadHandler == null) {
                    followReadHandler = new PhotoRecordPresenter(evaluateParams);
                    followReadHandler.setScoringEnabled(canEvaluateVoice());
                }
                // Follow-read shows the record bar whenever scoring is allowed, without the extra
                // user check.
                recordController = followReadHandler;
                isAutoPlay = true;
                viewHolder.setRecordBarVisible(canEvaluateVoice());
                viewHolder.refreshAndRecheck(false);
                if (audioPlayer2 != null) {
                    audioPlayer2.setAutoPlay(viewHolder.autoPlaySwitch.isChecked());
                    audioPlayer2.setLooping(false);
                }
                break;

            default:
                break;
        }
    }

    /* publish records */

    private void createAgcShow(final String fileSavePath, final int[] timeLine, final boolean isNeedUpload, final BooleanFinishListener callback) {

        // The file length is saved as the play position before publishing. With publishing off,
        // the method returns without calling the callback.
        if (agcShowEnabled) {
            setPlayPosition(AppHelper.getAudioDuration(fileSavePath));
        } else {
            return;
        }

        // With a lesson id the new AGC is linked to that lesson; otherwise a plain AGC is created
        // with the story title.
        String lessonId = getCurrentLesson() != null ? getCurrentLesson().getLessonId() : null;
        if (!TextUtils.isEmpty(lessonId)) {
            Services.socialReplyService.addAgcDetails(eContentType.AgcShow, eAgcType.common, lessonId, bookView.getTitle(), AppGlobals.subjectConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse agcResponse, Exception e) {
                    // On success the AGC is published and the lesson is filled from the response
                    // if none was set; a failure reports false.
                    if (ErrorToaster.handleResult(getSelf(), agcResponse, e, SkinFacade.getSkinString(R.string.tst_c_jian), false, false)) {
                        publishAgcShow(agcResponse, fileSavePath, timeLine, isNeedUpload, callback);
                        if (lesson == null) {
                            lesson = new Lesson(agcResponse.content.toLesson());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                }
            });
        } else {
            Services.socialReplyService.addCommonAgc(eContentType.AgcShow, bookView.getTitle(), AppGlobals.subjectConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse agcResponse, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), agcResponse, e, SkinFacade.getSkinString(R.string.tst_c_jian), false, false)) {
                        if (lesson == null) {
                            lesson = new Lesson(agcResponse.content.toLesson());
                        }
                        publishAgcShow(agcResponse, fileSavePath, timeLine, isNeedUpload, callback);
                    } else {
                        if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                }
            });
        }

    }

    /**
     * Uploads the audio first when asked, then submits the pages; a failed upload reports false.
     */
    private void publishAgcShow(final AgcResponse response, final String fileSavePath, final int[] timeLine, final boolean isNeedUpload, final BooleanFinishListener callback) {

        if (isNeedUpload) {
            uploadAgcFiles(fileSavePath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                        submitAgcShow(response, fileSavePath, timeLine, callback);
                    } else if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            });
        } else {
            submitAgcShow(response, fileSavePath, timeLine, callback);
        }
    }

    /**
     * Sends the cover, the uploaded audio path and the timeline as the AGC pages. On success the
     * file is kept as the local continuous record before the AGC is attached to a show.
     */
    private void submitAgcShow(final AgcResponse agcResponse, final String fileSavePath, final int[] timeLine, final BooleanFinishListener callback) {

        Services.socialReplyService.savePages(agcResponse.content.contentType, agcResponse.content.id, bookView.getCoverUrl(), null, null, null,
                contentPath, AppHelper.formatTimeline(timeLine), agcResponse.content.title, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse agcReplyResponse, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), agcReplyResponse, e, SkinFacade.getSkinString(R.string.description_bjzynr))) {
                            bookView.setRecord(getSelf(), ePhotoShowRecordMode.continueRecord, fileSavePath, timeLine, null, null, null, 0, null);
                            // Without a show id, a new show content is created from the AGC and
                            // its id stored; otherwise the AGC is added to the existing show. Both
                            // open the score screen on success.
                            if (TextUtils.isEmpty(agcShowId)) {

                                // 创建一个agcShow
                                Services.mediaPlayerCore.createContentWithType(agcResponse.content.id, agcResponse.content.contentType, bookView.getTitle(), bookView.getLessonId(), bookView.getContentType(), new ResponseCallback<CreateContentResponse>() {
                                    @Override
                                    public void onFinish(CreateContentResponse response, Exception e) {

                                        // The callback hears whether the final step succeeded.
                                        boolean isSuccess = ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(com.quanevan.service.R.string.message_tst_create_courseshow));
                                        if (isSuccess) {
                                            agcShowId = response.id;
                                            startAgcShow(getSelf(), response.id, agcResponse.content.id, true);

                                        }
                                        if (callback != null) {
                                            callback.onFinish(isSuccess);
                                        }
                                    }
                                });

                            } else {

                                // 添加agcshow
                                Services.socialFeedService.addToCoursePublic(agcShowId, agcResponse.content.id, agcResponse.content.contentType, bookView.getTitle(), null, new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onFinish(BaseResponse baseResponse, Exception e) {
                                        boolean isSuccess = ErrorToaster.handleResultInActivity(baseResponse, e, SkinFacade.getSkinString(com.quanevan.service.R.string.message_tst_create_courseshow));
                                        if (isSuccess) {
                                            startAgcShow(getSelf(), agcShowId, agcResponse.content.id, true);
                                        }
                                        if (callback != null) {
                                            callback.onFinish(isSuccess);
                                        }
                                    }
                                });
                            }

                        } else {
                            if (callback != null) {
                                callback.onFinish(false);
                            }
                        }
                    }
                });
    }

    private void uploadAgcFiles(String fileSavePath, final BooleanFinishListener listener) {
        // A fresh combined callback is made for this upload; each file takes a waiter from it.
        agcUploadManager = new CompositeCallback("agcshow");
        // A fresh progress dialog is made for each upload and shown after a delay.
        loadingDialog2 = new ProgressLoadingController(getSelf());
        loadingDialog2.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
        loadingDialog2.showDelayed();
        // 添加音频的上传
        UploadManager uploadManager = new UploadManager();
        // The audio is the only file added here.
        addAudioUpload(fileSavePath, uploadManager);

        uploadFileList(uploadManager, eContentType.AgcShow);

        // Failure shows a network toast. Success without an uploaded path also fails, since
        // submitAgcShow needs contentPath.
        agcUploadManager.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                loadingDialog2.hide();
                if (!isSuccess) {
                    AppHelper.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
                    listener.onFinish(false);
                } else if (contentPath == null) {
                    listener.onFinish(false);
                } else {
                    listener.onFinish(true);
                }
            }
        });
    }

    private void addAudioUpload(String fileSavePath, UploadManager uploadManager) {
        // A missing or empty path adds nothing to the upload list.
        if (!TextUtils.isEmpty(fileSavePath) && AppHelper.isFileExists(fileSavePath)) {
            uploadManager.addFileUpload(eUploadFileType.normalFile, fileSavePath, agcUploadManager.newWaiter("AUDIOFILE"), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean isSuccess, String s) {
                    handleUploaded(isSuccess, s);
                }

                public void handleUploaded(boolean isSuccess, String filePath) {
                    // The remote path of a successful upload is kept for submitAgcShow.
                    if (isSuccess) {
                        PhotoShowActivity.this.contentPath = filePath;
                    }
                }
            });
        }
    }

    /**
     * Every file is first listed at 0 of its size so the dialog shows the totals before any upload
     * starts; then each upload is started.
     */
    private void uploadFileList(UploadManager uploadManager, eContentType contentType) {
        // 将需要上传的文件放到展示对话框里
        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            loadingDialog2.getDownloader().onProgress(uploadItem.filePath, 0,
                    FileUtils.calculateSize(new File(uploadItem.filePath)));
        }

        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            uploadFile(uploadItem.fileType, uploadItem.filePath, contentType, uploadManager.getDownloadCallback(uploadItem.filePath));
        }
    }

    public boolean canShowVideoExplain() {
        if (AppGlobals.subjectConfig.hasVideoExplain) {
            if (getAgcShow() != null && AppGlobals.userSession.isSelf(getAgcShow().user) && evaluateParams.explainMode) {
                return true;
            }
            Lesson currentLesson = lesson;
            if (currentLesson != null && currentLesson.getContentType() == eContentType.AgcShow) {
                return true;
            }
        }
        return lastShow != null;
    }

    /**
     * Uploads one file and reports its remote path. A missing file reports failure with an empty
     * path.
     */
    private void uploadFile(final eUploadFileType fileType, final String filePath, final eContentType contentType,
            final DownloadCallback2<String> callback) {
        if (filePath != null && new File(filePath).exists()) {
            // AMR, FLAC, APE, OGG and WMA files are converted first; any other file uploads as it
            // is.
            if (!filePath.toLowerCase().endsWith(".amr") && !filePath.toLowerCase().endsWith(".flac")
                    && !filePath.toLowerCase().endsWith(".ape") && !filePath.toLowerCase().endsWith(".ogg")
                    && !filePath.toLowerCase().endsWith(".wma")) {
                uploadFileWithProgress(fileType, filePath, contentType, new KeyedProgressListener() {
                    @Override
                    public void onProgress(String key, long current, long total) {
                        loadingDialog2.getDownloader().onProgress(filePath, current, total);
                    }
                }, new DownloadCallback2<String>() {
                    @Override
                    public void onFinish(boolean isSuccess, String url) {
                        callback.onFinish(isSuccess, url);
                    }
                });
            } else {
                // 这些格式先转成 wav 再上传，转换失败时上传原文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The name between the last slash and the last dot is reused:
                        // /a/b/song.ogg becomes song.wav under the temp path.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                        final String wavPath = AppGlobals.runtimeConfig.tempPath + fileName + ".wav";
                        // The conversion runs on its own thread after the record manager is
                        // installed; both upload paths go back to the UI thread.
                        AppGlobals.runtimeConfig.recordManager.install();
                        // A result of -1 means the conversion failed, and the original file is
                        // uploaded instead.
                        if (AppGlobals.runtimeConfig.recordManager.resampleAudio(filePath, 22050, wavPath) == -1) {
                            PhotoShowActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFileWithProgress(fileType, filePath, contentType, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            loadingDialog2.getDownloader().onProgress(filePath, current, total);
                                        }
                                    }, new DownloadCallback2<String>() {
                                        @Override
                                        public void onFinish(boolean isSuccess, String url) {
                                            callback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        } else {
                            PhotoShowActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFileWithProgress(fileType, wavPath, contentType, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            // Progress stays keyed by the original path, matching
                                            // the entry that uploadFileList added.
                                            loadingDialog2.getDownloader().onProgress(filePath, current, total);
                                        }
                                    }, new DownloadCallback2<String>() {
                                        @Override
                                        public void onFinish(boolean isSuccess, String url) {
                                            callback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).start();
            }
            return;
        }
        callback.onFinish(false, "");
    }

    private void uploadFileWithProgress(eUploadFileType fileType, String filePath, eContentType contentType,
            KeyedProgressListener progressListener, DownloadCallback2<String> callback) {
        // Thin wrapper that uploads by content type through the storage service.
        Services.localStorageService.uploadByContentType(fileType, contentType, filePath, progressListener, callback);
    }

    /**
     * Turns looping off for auto-play and on otherwise, then reselects the original track.
     */
    private void updateOriginalLooping() {
        PhotoShowPlayer2 originalPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
        if (originalPlayer != null) {
            if (isAutoPlay) {
                originalPlayer.setLooping(false);
            } else {
                originalPlayer.setLooping(true);
            }
            audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        }
    }

    /**
     * Gathers the captions and take paths for saving scores, from the recorder's records.
     */
    private EvaluateData collectEvaluateData() {
        PageRecords records = recordController.getRecords();
        List<String> audioPaths = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        boolean hasAudio = false;
        // Point-read adds one caption per item, and a path only when the page has an index and the
        // file exists. A page with two items and one take gives captions [t1, t2] and paths [p1,
        // ""]. A page without items adds a path but no caption.
        if (pageState.getReadMode() == ePointReadMode.pointRead) {
            if (bookView.getPagePointReads() != null) {
                for (int page = 0; page < bookView.getPagePointReads().size(); page++) {
                    SPagePointRead read = bookView.getPagePointReads().get(page);
                    if (read.items != null) {
                        for (int item = 0; item < read.items.size(); item++) {
                            String path = records.getItemRecord(page, item);
                            captions.add(read.items.get(item).orgText);
                            if (!TextUtils.isEmpty(read.pageIndex) && path != null && new File(path).exists()) {
                                audioPaths.add(path);
                                hasAudio = true;
                            } else {
                                audioPaths.add("");
                            }
                        }
                    } else {
                        String path = records.getItemRecord(page, 0);
                        if (!TextUtils.isEmpty(read.pageIndex) && path != null && new File(path).exists()) {
                            audioPaths.add(path);
                            hasAudio = true;
                        } else {
                            audioPaths.add("");
                        }
                    }
                }
            }
        } else {
            // Page mode adds one path entry per text, empty when the page has no text or no file,
            // and takes all the texts as captions.
            if (bookView.getTexts() != null) {
                for (int page = 0; page < bookView.getTexts().size(); page++) {
                    String path = records.getPageRecord(page);
                    if (!TextUtils.isEmpty((CharSequence) bookView.getTexts().get(page)) && path != null && new File(path).exists()) {
                        audioPaths.add(path);
                        hasAudio = true;
                    } else {
                        audioPaths.add("");
                    }
                }
                captions.addAll(bookView.getTexts());
            }
        }
        EvaluateData data = new EvaluateData();
        // 没有任何录音时不提交录音列表
        data.audioPaths = hasAudio ? audioPaths : null;
        // Without any take file, audioPaths stays null, as the comment above notes.
        data.captions = captions;
        return data;
    }

    private void saveEvaluateResult() {
        // Without a recorder there are no records to gather.
        if (recordController == null) {
            return;
        }
        EvaluateData data = collectEvaluateData();
        // Saves the evaluator's total score and results together with the gathered captions and
        // take paths.
        bookView.setEvaluateResult(viewHolder.photoShowRecordModel.evaluator.calculateScore(), viewHolder.photoShowRecordModel.evaluator.collectResults(),
                data.captions, data.audioPaths);
    }

    /**
     * RecordHost callback that recorders call when a take ends or the mode changes. A finished,
     * changed take is checked, saved and then submitted or replayed by saveRecord; a following
     * pause only shows the score; any other call clears the take and resets the mode's controls.
     */
    @Override
    public void switchRecordMode(ePhotoShowRecordMode newRecordMode, final boolean recordFinished, boolean recordChanged, final BooleanFinishListener listener) {
        // Finished continuous takes show the whole-book score view when scoring is allowed.
        if (canEvaluateVoice()) {
            if (recordFinished && newRecordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.showEvaluateAll();
            }
        }

        // Stays false, so the player state is always redrawn as having no record here.
        boolean hasRecord = false;
        if (!recordFinished) {
            if (show != null && show.contentType == eContentType.AgcShow) {
                viewHolder.watchExplainIcon.setVisibility(View.VISIBLE);
            } else if (evaluateParams.recordEnabled && showType == eBVShowType.Record && bookView.showRecordInPhotoshow()) {
                if (getMyRecordShow() != null && !isReadOnly) {
                    viewHolder.watchMyAgcButton.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.refreshPlayerState(hasRecord);

        isAudioPaused = true;

        // The record-again button gets its record image back, in case setRecordAudio had switched
        // it.
        SkinFacade.setViewBackground((View) viewHolder.recordAgainButton, R.drawable.ls_record_again_btn);

        if (viewHolder.followingPause) {
            viewHolder.setControlsBusy(false);
            // A following pause shows the score only when the evaluator's total is not 0.
            if (viewHolder.photoShowRecordModel.evaluator.calculateScore() != 0) {
                viewHolder.showEvaluateAll();
                viewHolder.showEvaluateScore(viewHolder.photoShowRecordModel.evaluator.calculateScore());
            }
            followReading = false;
        } else if (recordChanged && recordFinished) {
            if (recordController == null) {
                return;
            }
            // The record data's page sizes become the take's timeline and its story id the audio
            // path.
            PhotoShowData recordData = recordController.getRecordData();
            int[] audioTimes = recordData.getPageSizes();
            String audioPath = recordData.getStoryId();
            // The file is checked against the page sizes, the total read time and the expected
            // length before anything is saved. An invalid file resets the buttons and drops a
            // 保存并退出 (the exit flag and the recorder's listener); the listener is not called.
            boolean valid = AppHelper.checkRecordFile(self, audioPath, audioTimes, getTotalReadTime(), evaluateParams.recordLimit);
            if (!valid) {
                viewHolder.updateButtonsForPlayback(false, bookView.isPendingUploadRecord());
                viewHolder.setExitAfterSave(false);
                recordController.setCallback(null);
                return;
            }

            // Paths and captions are gathered as in collectEvaluateData, but from the record
            // data's texts.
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

            // Paths are passed only when at least one take file exists; the take counts as read.
            saveRecord(audioPath, audioTimes, captions, hasDetail ? paths : null, true, listener);
            viewHolder.setControlsBusy(false);
            followReading = false;
        } else {
            // A take that did not change is discarded before the mode's controls are reset.
            recordController.clearRecordFile();
            PhotoShowPlayer2 originalPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
            switch (newRecordMode) {
                // Page and continuous recording loop the original again and tell the listener. A
                // pending upload keeps its upload buttons instead of the original check.
                case pageRecord:
                    viewHolder.refreshPlayerButtons();
                    originalPlayer.setProgressCallback(new CheckBoxController(viewHolder.originalCheck));
                    originalPlayer.setLooping(true);
                    if (listener != null)
                        listener.onFinish(true);
                    break;
                case continueRecord:
                    if (bookView.isPendingUploadRecord()) {
                        viewHolder.updateButtonsForPlayback(false, true);
                    } else {
                        viewHolder.refreshPlayerButtons();
                        originalPlayer.setProgressCallback(new CheckBoxController(viewHolder.originalCheck));
                    }
                    originalPlayer.setLooping(true);
                    if (listener != null)
                        listener.onFinish(true);
                    break;
                case followReadRecord:
                    // Follow-read restarts playback, auto-continuing only when no listener waits,
                    // and then tells the listener.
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
     * Point-read commits the task; page reading leaves recording for Listen in page-read mode. The
     * player state is redrawn as having a record either way.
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

    /**
     * Returns the stored result for the current page and item.
     */
    @Override
    public EvaluateResult getEvaluator() {
        return viewHolder.getRecordResult(pageState.currentPage, pageState.savedPage);
    }

    /**
     * Reports the preview flag to the record host caller.
     */
    @Override
    public boolean isRecording() {
        return isPreviewMode;
    }

    /**
     * In point-read it is true when the current item has text; otherwise when the current page has
     * text.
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
        // Uses the recorder's own player. Page reading needs audio on the current page, and
        // point-read needs a long item.
        PhotoShowPlayer2 originalPlayer = recordController != null ? recordController.getPlayer() : null;

        if (originalPlayer != null) {
            if (pageState.getReadMode() != ePointReadMode.pointRead) {
                return originalPlayer.isPageReady(pageState.currentPage);
            } else if (originalPlayer instanceof PointReadSource) {
                return ((PointReadSource) originalPlayer).isLongItem(pageState.currentPage, pageState.savedPage);
            }
        }
        return false;
    }

    @Override
    public boolean isRecordingEnabledHost() {
        PhotoShowPlayer2 originalPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);

        // True when the original track has audio for the pager's page.
        return originalPlayer != null ? originalPlayer.isPageReady(viewHolder.getCurrentPageIndex()) : false;
    }

    @Override
    public boolean isListeningHost() {
        return audioPlayerController.hasTrack(ePhotoShowAudioType.original);
    }


    @Override
    public boolean isRepeatingHost() {
        // Page and follow-read recordings use the recorder's player; other modes, or no player,
        // fall back to the record track.
        PhotoShowPlayer2 recordAudioPlayer = recordMode != ePhotoShowRecordMode.pageRecord && recordMode != ePhotoShowRecordMode.followReadRecord ? null :
                recordController != null ? recordController.getPlayer() : null;
        if (recordAudioPlayer == null)
            recordAudioPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);

        // Null players count as not finished.
        return recordAudioPlayer != null ? recordAudioPlayer.isFinished() : false;
    }

    /**
     * True when the courseware track has audio for the pager's page.
     */
    @Override
    public boolean isSoundOnHost() {
        PhotoShowPlayer2 player = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
        return player != null ? player.isPageReady(viewHolder.getCurrentPageIndex()) : false;
    }

    /**
     * Needs an AGC show with a content id.
     */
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
        // With a recorder, its player must have finished; without one, a recording waiting for
        // upload counts.
        return recordController != null ? (recordController.getPlayer() != null && recordController.getPlayer().isFinished()) : (bookView != null && bookView.isPendingUploadRecord());
    }

    @Override
    public eBVShowType getShowType() {
        return showType;
    }

    @Override
    public boolean isDownloading() {
        // Uses the intent's show type, so switching to Play later does not change the answer.
        return bookView != null && bookView.showRecordInPhotoshow() && previousShowType != eBVShowType.Play;
    }

    @Override
    public boolean isInteractive() {
        return isAgcShow;
    }

    @Override
    public String getStoryId2() {
        // Page reading returns the page's evaluation text and point-read the item's; any exception
        // gives null.
        try {
            return pageState.getReadMode() != ePointReadMode.pointRead ?
                    bookView.getPageEvaluate(pageState.currentPage) : bookView.getPointReadEvaluateText(pageState.currentPage, pageState.savedPage);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows a one-button dialog. Nulls skip the title or message, and a null listener only closes
     * the dialog.
     */
    public void showConfirmDialog(String title, String message, String positiveButton, final CommonDialog2.ButtonClickListener listener) {
        final CommonDialog2 dialog = new CommonDialog2(self);
        if (title != null)
            dialog.setTitleText(title);
        if (message != null)
            dialog.setMessageText(message);
        // The dialog stays attached to the activity until its button or cancel detaches it.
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
     * Puts the player for a read mode in the original slot after seeking it to the pager's page:
     * point-read, pageRead or continuous. A missing player leaves the slot as it is.
     */
    private void bindOriginalAudio(ePointReadMode readMode) {
        PhotoShowPlayer2 player = null;
        if (readMode == ePointReadMode.pointRead) {
            pointReadPlayer.seekToPage(viewHolder.getCurrentPageIndex());
            player = pointReadPlayer;
        } else if (readMode == ePointReadMode.pageRead) {
            if (firstPageState != null) {
                firstPageState.seekToPage(viewHolder.getCurrentPageIndex());
                player = firstPageState;
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.seekToPage(viewHolder.getCurrentPageIndex());
                player = audioPlayer;
            }
        }
        if (player != null)
            audioPlayerController.putTrack(ePhotoShowAudioType.original, player);
    }

    private void enterReadMode(ePointReadMode readMode, boolean resetPagePlayer, boolean showMessage) {
        // The read mode is set before the players are touched, so the recorder's refresh reads the
        // new mode.
        setPointReadMode(readMode);
        // Point-read starts at the first item of the page.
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
        // The true flag tells the switcher to reselect the original even when it is already
        // current, and the page is reselected only when asked.
        audioPlayerController.switchTo(ePhotoShowAudioType.original, true);
        if (resetPagePlayer)
            audioPlayerController.selectPage(pageState.currentPage);
        // The controls are redrawn with the current recording state.
        viewHolder.refreshAndRecheck(recordController != null && recordController.isRecording());
    }

    /**
     * Only a point-read source can have long items; without one the answer is false.
     */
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
     * Restarts reading-time measurement and the story's star state for a new pass.
     */
    private void initSession() {
        pageStartTime = AppGlobals.appState.serverClock.getServerTime();
        bookView.resetGiveStar();
    }

    /**
     * Builds the explain-mode dialog: camera or picked video, live recording, or a local audio
     * file. The video show fields are filled from the story and the current lesson.
     */
    private void showRecordOptions() {
        final VideoShow uploadShow = new VideoShow();
        uploadShow.sourceContentId = bookView.getLessonId();
        uploadShow.sourceContentType = bookView.getContentType();
        uploadShow.title = bookView.getTitle();
        if (getCurrentLesson() != null)
            uploadShow.agcShowContentId = getCurrentLesson().getLessonId();
        uploadShow.agcShowId = agcShowId;

        final SelectAgcTypeDialog dialog2 = new SelectAgcTypeDialog(getSelf(), AppGlobals.runtimeConfig.screenLayout.scaleX(700));

        // The camera option asks for camera permission and then captures; a result path uploads
        // the video as an AGC show.
        dialog2.addGroup(SkinFacade.getSkinString(R.string.description_spms)).addOption(R.string.description_p_she, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), new FinishListener() {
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
        }).addOption(R.string.description_s_pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSelectorBuilder.create().setLimitSize(CameraActivity.getDefaultMaxSize()).pickVideo(getSelf(), new FinishListener() {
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

        // Live recording needs microphone permission; it hides the share, listen and seek views
        // and starts continuous recording.
        dialog2.addGroupByResId(R.string.description_ypms_sub).addOption(R.string.description_l_yin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        }).addOption(R.string.description_yin_pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalAudioPicker(new SelectLocalAudioDialog.LocalAudioSelectListener() {
                    @Override
                    public void onConfirm(SongModel s) {
                        // Choosing a local file sets continuous mode and removes all tracks before
                        // the file is checked.
                        recordMode = ePhotoShowRecordMode.continueRecord;
                        audioPlayerController.clearTracks();

                        if (s != null)
                            Log.i("submitAudio", "--fileurl-->" + s.getFileUrl() + "==name-->" + s.getFileName());

                        if (s != null && !TextUtils.isEmpty(s.getFileUrl()) && FileUtils.fileExists(s.getFileUrl())) {
                            viewHolder.progressSeekBar.setVisibility(View.GONE);
                            viewHolder.shareAgcShowButton.setVisibility(View.GONE);
                            // A book of several pages goes to the page-turning screen to mark page
                            // breaks; the returned breakpoints become the timeline.
                            if (bookView.getPicturesCount() > 1) {//书页
                                PageTurningPointActivty.start(getSelf(), s, new com.google.gson.Gson().toJson(bookView.getPictures()), true, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onActivityForResult(int resultCode, Intent data) {
                                        dialog2.dismiss();
                                        if (resultCode == Activity.RESULT_OK) {
                                            SAgcAudio mSAgcAudio = AppHelper.getExtraObject(data, SAgcAudio.class);
                                            if (mSAgcAudio != null)
                                                Log.i("submitAudio", "--" + mSAgcAudio.audioUrl + "--" + mSAgcAudio.breakpoint);
                                            if (mSAgcAudio == null || TextUtils.isEmpty(mSAgcAudio.audioUrl) || (mSAgcAudio.breakpoint == null)) {
                                                showShortToast(SkinFacade.getSkinString(R.string.message_tst_select_audio_fail));
                                            }
                                            else {
                                                setRecordAudio(mSAgcAudio.audioUrl, AppHelper.parseTimeline(mSAgcAudio.breakpoint));
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A single-page book uses the file's whole length as its one page.
                                String localAudioPath = s.getFileUrl();

                                int[] audioTimes = new int[]{AppHelper.getAudioDuration(localAudioPath)};
                                setRecordAudio(localAudioPath, audioTimes);
                            }

                        } else {
                            showShortToast(SkinFacade.getSkinString(R.string.message_tst_select_audio_fail));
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
        dialog2.setTitleText(SkinFacade.getSkinString(R.string.title_select_explain_mode));
    }

    /**
     * Installs a chosen audio file as the record track and saves it as the story's recording
     * without a listener, so saveRecord decides the next step by mode. An empty path or a null
     * timeline does nothing.
     */
    private void setRecordAudio(String audioPath, int[] audioTimes) {
        if (!TextUtils.isEmpty(audioPath) && audioTimes != null) {
            PhotoShowPlayer2 player = new PhotoAudioPlayer(audioPath, audioTimes, 0);
            player.setProgressCallback(new CheckBoxController(viewHolder.recordCheck));
            player.setLooping(true);
            audioPlayerController.putTrack(ePhotoShowAudioType.record, player);

            viewHolder.refreshPlayerState(false);
            isAudioPaused = true;

            // The record-again button switches to the upload-again image for chosen files.
            SkinFacade.setViewBackground((View) viewHolder.recordAgainButton, R.drawable.ls_upload_again_btn);

            saveRecord(audioPath, audioTimes, null, null, false, null);
            viewHolder.setControlsBusy(false);
            followReading = false;
        }
    }

    private void showLocalAudioPicker(SelectLocalAudioDialog.LocalAudioSelectListener listener) {
        // Loads the device's songs and offers them; only a confirmed choice is forwarded.
        List<SongModel> audios = MediaSelectorBuilder.create().loadSongs(getSelf());
        Log.d(logTag, "本地文件集合--" + new Gson().toJson(audios));

        SelectLocalAudioDialog dialog = new SelectLocalAudioDialog(getSelf(), audios);
        dialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
            @Override
            public void onConfirm(SongModel origin) {
                if (listener != null) {
                    listener.onConfirm(origin);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNoSelection() {
            }
        });
        dialog.show();
    }

    /**
     * Builds the video-explain dialog. The show ids come from the AGC show, or from the book's
     * story id when there is no AGC show.
     */
    private void showVideoUploadDialog() {
        VideoShow video = new VideoShow();
        video.sourceContentId = bookView.getLessonId();
        video.title = bookView.getTitle();
        video.sourceContentType = bookView.getContentType();

        if (getAgcShow() != null) {
            // EduShow content ids are left out; only other show types pass their content id.
            video.agcShowContentId = getAgcShow().contentType == eContentType.EduShow ? null : getAgcShow().contentId;
            video.agcShowId = getAgcShow().id;
        } else if (this.bookView instanceof BVStoryBook && ((BVStoryBook) this.bookView).getStoryId() != null) {
            video.agcShowContentId = ((BVStoryBook) this.bookView).getStoryId();
        }

        SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(getSelf(), AutoUtils.getPercentWidthSize(700));
        // Captured and picked videos upload as non-AGC shows; the last group starts the video
        // recorder screen.
        dialog.addGroup(SkinFacade.getSkinString(R.string.description_spms))
                .addOption(R.string.description_p_she, v -> {
                    CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), new FinishListener() {
                        @Override
                        public void onFinish(Object data) {
                            String path = (String) data;
                            onPathSelected(path);
                        }

                        private void onPathSelected(String path) {
                            if (path != null) {
                                video.videoPath = path;

                                uploadVideoShow(video, false);
                            }
                        }
                    });
                })
                .addOption(R.string.description_s_pin, v -> {
                    MediaSelectorBuilder.create()
                            .setMaxDuration(CameraActivity.getDefaultDuration())
                            .pickVideo(getSelf(), new FinishListener() {
                                @Override
                                public void onFinish(Object data) {
                                    String path = (String) data;
                                    onPathSelected(path);
                                }

                                private void onPathSelected(String path) {
                                    if (path != null) {
                                        video.videoPath = path;

                                        uploadVideoShow(video, false);
                                    }
                                }
                            });
                });

        dialog.addGroupByResId(R.string.description_bbms_sub)
                .addOption(R.string.button_bbjj, v -> {
                    RecordingVideoActivity.startForVideoShow(getSelf(), video);
                });

        dialog.show();
    }

    /**
     * Builds the video show for the explain options. Without an AGC show the id comes from the
     * book's story id. The show type is AgcShow when the book has no story id, and EduShow
     * otherwise.
     */
    private VideoShow buildVideoShow() {
        VideoShow video = new VideoShow();
        video.sourceContentId = bookView.getLessonId();
        video.title = bookView.getTitle();
        video.sourceContentType = bookView.getContentType();

        video.showId = getAgcShow() == null ? ((BVStoryBook) bookView).getStoryId() : getAgcShow().id;
        video.showContentType = ((BVStoryBook) bookView).getStoryId() == null ? eContentType.AgcShow : eContentType.EduShow;

        if (getAgcShow() != null) {
            video.agcShowContentId = getAgcShow().contentType == eContentType.EduShow ? null : getAgcShow().contentId;
            video.agcShowId = getAgcShow().id;
        } else if (this.bookView instanceof BVStoryBook && ((BVStoryBook) this.bookView).getStoryId() != null) {
            video.agcShowContentId = ((BVStoryBook) this.bookView).getStoryId();
        }

        return video;
    }

    /**
     * Adds the camera and pick-video options, both uploading as AGC shows. A fresh video show is
     * built for each choice.
     */
    private void addVideoOptions(final SelectAgcTypeDialog dialog) {
        // 视频
        dialog.addGroup(SkinFacade.getSkinString(R.string.description_spms))
                .addOption(R.string.description_p_she, v -> {
                    PermissionHelper.instance.requestPermissions(getSelf(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess) {
                                CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), new FinishListener() {
                                    @Override
                                    public void onFinish(Object data) {
                                        String path = (String) data;
                                        onPathSelected(path);
                                    }

                                    private void onPathSelected(String path) {
                                        if (path != null) {
                                            VideoShow video = buildVideoShow();
                                            video.videoPath = path;

                                            uploadVideoShow(video, true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                })
                .addOption(R.string.description_s_pin, v -> {
                    MediaSelectorBuilder.create()
                            .setMaxDuration(CameraActivity.getDefaultDuration())
                            .pickVideo(getSelf(), new FinishListener() {
                                @Override
                                public void onFinish(Object data) {
                                    String path = (String) data;
                                    onPathSelected(path);
                                }

                                private void onPathSelected(String path) {
                                    if (path != null) {
                                        VideoShow video = buildVideoShow();
                                        video.videoPath = path;

                                        uploadVideoShow(video, true);
                                    }
                                }
                            });
                });
    }
    /**
     * Adds the option that opens the video recorder with a new video show.
     */
    private void addVideoRecordOption(final SelectAgcTypeDialog dialog){
        dialog.addGroupByResId(R.string.description_bbms_sub)
                .addOption(R.string.button_bbjj, v -> {
                    RecordingVideoActivity.startForRecordParam(getSelf(), new VideoShowDelegate.Param(buildVideoShow()));
                });
    }

    /**
     * Adds page and continuous recording. Page recording checks device support and stops playback
     * first; continuous recording starts at once.
     */
    private void addRecordModeOptions(final SelectAgcTypeDialog dialog) {
        // 录制
        dialog.addGroup(SkinFacade.getSkinString(R.string.description_record_mode_sub))
                .addOption(R.string.button_page_record, v -> {
                    viewHolder.recordBarSubview.setAutoMode(true);
                    if (!AppGlobals.runtimeConfig.pageRecordChecker.isSupported()) {
                        showConfirmDialog(SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(R.string.message_dig_phone_not_support_record_page_use_continue_record), SkinFacade.getSkinString(R.string.button_q_ding), null);
                    } else {
                        if (audioPlayerController != null) {
                            audioPlayerController.switchTo(null, false);
                        }

                        viewHolder.photoShowRecordModel.setFlags(true, pageState.getReadMode() == ePointReadMode.pointRead);
                        switchRecordMode(ePhotoShowRecordMode.pageRecord);
                    }
                })
                .addOption(R.string.button_l_yin, v -> {
                    switchRecordMode(ePhotoShowRecordMode.continueRecord);

                    if (recordController != null) {
                        recordController.startRecording(getSelf());
                    }
                });
    }

    /**
     * Adds live recording and local files, with the same checks as showRecordOptions; choosing a
     * file stops playback instead of removing the tracks.
     */
    private void addAudioOptions(final SelectAgcTypeDialog dialog) {
        dialog.addGroupByResId(R.string.description_ypms_sub)
                .addOption(R.string.description_l_yin, v -> {
                    PermissionHelper.instance.requestPermissions(getSelf(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess) {
                                setViewVisible(viewHolder.shareAgcShowButton, false);
                                viewHolder.listenMyAgcCheck.setVisibility(View.GONE);
                                viewHolder.progressSeekBar.setVisibility(View.GONE);

                                switchRecordMode(ePhotoShowRecordMode.continueRecord);
                                if (recordController != null) {
                                    recordController.startRecording(getSelf());
                                }

                                dialog.dismiss();
                            }
                        }
                    });
                })
                .addOption(R.string.description_yin_pin, v -> {
                    showLocalAudioPicker(new SelectLocalAudioDialog.LocalAudioSelectListener() {
                        @Override
                        public void onConfirm(SongModel origin) {
                            recordMode = ePhotoShowRecordMode.continueRecord;

                            audioPlayerController.stop();
                            Log.i("submitAudio", "--fileurl-->" + (origin == null ? null : origin.getFileUrl()) + "==name-->" + (origin == null ? null : origin.getFileName()));
                            if (origin != null && !TextUtils.isEmpty(origin.getFileUrl()) && FileUtils.fileExists(origin.getFileUrl())) {
                                viewHolder.progressSeekBar.setVisibility(View.GONE);
                                viewHolder.shareAgcShowButton.setVisibility(View.GONE);
                                if (bookView.getPicturesCount() > 1) {
                                    PageTurningPointActivty.start(getSelf(), origin, new Gson().toJson(bookView.getPictures()), true, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                            dialog.dismiss();
                                            if (resultCode == Activity.RESULT_OK) {
                                                SAgcAudio audio = AppHelper.getExtraObject(data, SAgcAudio.class);
                                                Log.i("submitAudio", "--" + (audio == null ? null : audio.audioUrl) + "--" + (audio == null ? null : audio.breakpoint));
                                                if (audio == null || TextUtils.isEmpty(audio.audioUrl) || audio.breakpoint == null) {
                                                    showShortToast(SkinFacade.getSkinString(R.string.message_tst_select_audio_fail));
                                                } else {
                                                    int[] breakpointArr = AppHelper.parseTimeline(audio.breakpoint);
                                                    setRecordAudio(audio.audioUrl, breakpointArr);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    String path = origin.getFileUrl();
                                    int[] timelines = {AppHelper.getAudioDuration(path)};
                                    setRecordAudio(path, timelines);
                                }
                            } else {
                                showShortToast(SkinFacade.getSkinString(R.string.message_tst_select_audio_fail));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onNoSelection() {

                        }
                    });
                });
    }

    /**
     * Picks the groups by setting. Publishing or video explain gives video options, otherwise
     * record modes; publishing adds audio options, otherwise video recording. Example: publishing
     * off with video explain on gives the video options plus video recording.
     */
    private void showExplainModeDialog() {
        final SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(getSelf(), AutoUtils.getPercentWidthSize(700));
        dialog.setDialogTitle(SkinFacade.getSkinString(R.string.title_select_explain_mode));
        if (agcShowEnabled || AppGlobals.subjectConfig.hasVideoExplain) {
            addVideoOptions(dialog);
        } else {
            addRecordModeOptions(dialog);
        }

        if (agcShowEnabled) {
            addAudioOptions(dialog);
        } else {
            addVideoRecordOption(dialog);
        }

        dialog.show();
    }

    /**
     * Makes a thumbnail first; only a successful thumbnail opens the AGC creation screen with the
     * video marked new.
     */
    private void uploadVideoShow(VideoShow video, boolean agcShow) {
        if (loadingDialog == null) {
            loadingDialog = new ThumbnailLoader();
        }

        showLoadingImmediately();
        loadingDialog.fetchThumbnail(video.videoPath, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                dismissLoading();
                if (success) {
                    video.thumbnailPath = path;
                    video.isNew = true;

                    CreateAgcActivity.startWithAgcSource(getSelf(), new CreateAgcActivity.AgcSource(video, agcShow), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the AGC show by id and plays its video with the book's title; a failed request shows
     * an error toast.
     */
    private void loadAgcVideo(String agcId) {
        showLoadingImmediately();
        Services.socialReplyService.getContentByType(eContentType.AgcShow, agcId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse data, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getApplicationContext(), data, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    String videoUrl = data.content.getVideoUrl();
                    if (videoUrl != null) {
                        playVideo(videoUrl, PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getContentType());
                    }
                }
            }
        });
    }

    /**
     * An empty url plays nothing.
     */
    private void playVideo(String videoUrl, String title, eContentType contentType) {
        if (!TextUtils.isEmpty(videoUrl)) {
            AliyunVideoPlayerActivity.startWithOptions(getSelf(), null, videoUrl, title,
                    null, false, false, false,
                    new com.quanevan.tyty.common.activity.callback.PlayerCallback() {
                        @Override
                        public void onReset() {
                            super.onReset();
                        }
                    }, contentType);
        }
    }

    /**
     * Opens the crown score screen for an AGC show, only when an achievement starter is set.
     * Message 60 is sent with an empty string first, which the handler in initPlayers ignores.
     */
    public void startAgcShow(Activity activity, String lessonId, String userId, boolean readOnly) {
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();

            params.scoreType = eSCoreType.AgcShow;
            params.contentType = eContentType.AgcShow;
            params.bookId = bookView.getLessonId();
            params.lessonId = lessonId;
            params.userId = userId;
            params.description = bookView.getTitle();
            params.allowCancel = false;
            params.readOnly = readOnly;
            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = false;

            AppGlobals.runtimeConfig.httpClient.send(60, "");
            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, params);
        }
    }

    /**
     * The side action areas page the book: the left one back a page, the right one on.
     */
    private void onViewAction(ViewClickEvent event) {
        // Left steps back one page and right forward one; results outside the pages are ignored.
        // On page 0 the left area does nothing, as does the right area on the last page.
        int page = viewHolder.getCurrentPageIndex() + (event.view == viewHolder.leftActionButton ? -1 : 1);
        if (page >= 0 && page < viewHolder.getPageCount()) {
            viewHolder.gotoPage(page);
        }
    }

    private void clearPendingState() {
    }

    @Override
    public void onPageStart(int page) {

    }
}
