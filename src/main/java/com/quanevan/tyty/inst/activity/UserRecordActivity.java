/*
 * Plays back a user's recorded reading of a picture book, or a recorded teacher show, next to the
 * book pages, and lets the viewer review it, send flowers, share it or start a redo. The static
 * start methods put intent extras that onCreate reads to pick one of five entry paths. Each path
 * builds a ReviewController and starts asynchronous loading. The loaders join several downloads
 * through CompositeCallback, then call setupPagerAndSeekBar to wire the ViewPager, the review
 * callbacks and the seek bar, and playStoryAudio or playAudioType fill and start a
 * TrackSwitcherWithStates. The player callbacks near the end of the class move the pager and seek
 * bar in step with the audio, and the isAutoPaging flag lets the page listener tell audio-driven
 * page changes from user swipes.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SStory;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.ReViewAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.DurationScroller;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingDialogController;
import com.quanevan.tyty.common.customView.ViewOutlineClipper;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.book.StoryAudio;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.model.holder.ContentItem;
import com.quanevan.tyty.common.model.photoshow.LoadFailHandler;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.pointread.WeakPointReadDelegate;
import com.quanevan.tyty.common.model.recorder.RecordCallback;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.helper.StoryDataLoader;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.customView.review.RecordControlPanel;
import com.quanevan.tyty.inst.customView.review.ReviewAudioListener;
import com.quanevan.tyty.inst.customView.review.ReviewCallback;
import com.quanevan.tyty.inst.customView.review.ReviewController;
import com.quanevan.tyty.inst.customView.review.ePlayAudioType;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowLauncher;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The activity is its own listener for audio playback, recording and review audio, so the
 * callbacks at the end of the class drive pager, icon and seek-bar updates directly.
 */
public class UserRecordActivity extends BaseActivity implements com.quanevan.tyty.common.model.audioplayer.PlayerCallback, RecordCallback, PlayerCallback, ReviewAudioListener {
    private ColorFiltImageView closeButton;

    private ColorFiltButton thumbUpSendFlowerButton;
    private ColorFiltButton sendFlowerTeaButton;

    private AutoLinearLayout playOriginalLayout;
    private AutoLinearLayout playRecordLayout;
    private ImageView playOriginalImage;
    private ImageView playRecordImage;
    /**
     * Tracks whether the original-audio button shows the stop icon; only setOriginalPlaying writes
     * it, so it mirrors the icon rather than querying the player.
     */
    private boolean originalPlaying = false;
    /**
     * Tracks whether the recorded-audio button shows the stop icon; only setRecordPlaying writes
     * it, and only when playRecordImage exists.
     */
    private boolean storyPlaying = false;

    /**
     * Receives either a lesson id or a cache key during loading and binds its load listener in
     * onCreate, before any content download finishes.
     */
    private LoadFailHandler bookLoader;
    private final String logTag = AppHelper.getClassSimpleName(getClass());

    // record layout
    private HackyViewPager pager;
    private ReViewAdapter reviewAdapter;
    private AutoLinearLayout linkView;
    private FrameLayout leftLayout;

    private AutoRelativeLayout rightContainer;
    /**
     * Flipped only by toggleFullScreen; the seek bar, the seek handlers and onStatusChanged act
     * only while it is true.
     */
    private boolean isFullScreen = false;

    private TextView redFlowerText;
    /**
     * Looked up in setupPagerAndSeekBar, so it stays null until the first content load completes.
     */
    TimeSeekBar timeSeekBar;

    private AutoRelativeLayout tryItContainer;
    private ColorFiltButton tryItButton;

    private TextView titleText;
    private TextView shareButton;

    private ViewGroup rightTitleLayout;
    private ColorFiltImageView enlargeImage;

    private AutoLinearLayout homeworkFlowerContainer;

    /**
     * Passed to DurationScroller.setDuration when the pager's private scroller is replaced in
     * setupPagerAndSeekBar.
     */
    private int scrollDuration = 400;
    // 是否是自动翻页
    private boolean isAutoPaging = false;

    /**
     * Taken from the loaded lesson in setupPagerAndSeekBar; its size also sets the page index at
     * which review pages start.
     */
    private ArrayList<BitmapTask> pictureBitmaps;

    // page of user record
    private int currentPage;

    /**
     * Created by playStoryAudio, or in the graded-content lesson download callback; it stays null
     * until one of those runs, which is why most uses check for null first.
     */
    private TrackSwitcherWithStates<ePlayAudioType> audioManager;

    // 一些录音信息
    private ReviewController reviewController;
    /**
     * The task element from the intent; the redo handlers read its answer and task, and the reload
     * message handler overwrites its redo and review fields.
     */
    private SElement element;
    /**
     * Guards savedOriginalVisibility so that the original-audio button visibility is captured
     * once, on the first recording change, and not overwritten by the GONE that recording itself
     * sets.
     */
    private boolean visibilitySaved;
    private int savedOriginalVisibility;
    /**
     * Set true in onPause and false in onResume; playAudioType does not start playback while it is
     * true, and switchAudioType keeps a pending resume until it clears.
     */
    private boolean isPaused;
    /**
     * Set by pauseAudioForReview only when it actually paused a playing track; switchAudioType
     * consumes it and restarts playback of the chosen type.
     */
    private boolean resumeAudioPending;

    /**
     * Non-null only on the graded-content path; the original-audio button then plays the
     * OriginalAudio_Agc track instead of OriginalAudio.
     */
    private SAgcContent agcContent;
    /**
     * Set by loadShowLesson; startPhotoRecord passes it when re-recording a show.
     */
    private SShow lessonShow;
    /**
     * Built during loading from the story and its lesson or graded lesson; the try-it, do-again
     * and online re-record buttons open the book from it, and the try-it click does nothing while
     * it is null.
     */
    private LessonCover lessonCover;
    private SOpus opus;
    /**
     * Read from the kFromRecordShow extra; when true, neither the redo controls nor the
     * record-again prompt are offered.
     */
    private boolean fromRecordShow;
    private String assignmentId;
    private boolean isStarred;
    /**
     * Sorted page indexes of the recording, set from the opus in onCreate and again in
     * checkLessonValid from the story or task.
     */
    private int[] contentIndexes;
    private boolean pageTimesUniform;   // 每页时间均等

    /**
     * Called with true when the review audio being played is the user's own: the original-audio,
     * share and flower controls are dimmed and disabled and the track audio is paused so two
     * sources do not overlap; false re-enables them.
     */
    @Override
    public void setPlaying(boolean isSelf) {
        ViewUtils.setEnabledWithAlpha(playOriginalLayout, !isSelf);
        ViewUtils.setEnabledWithAlpha(shareButton, !isSelf);
        ViewUtils.setEnabledWithAlpha(thumbUpSendFlowerButton, !isSelf);
        if (isSelf && audioManager != null) {
            audioManager.pause();
        }
    }

    /**
     * Pauses track audio so review audio can play, and records that fact so the next
     * switchAudioType resumes playback even though the track is paused.
     */
    @Override
    public void pauseAudioForReview() {
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.pause();
            resumeAudioPending = true;
        }
    }

    /**
     * onCreate reads CanAddFlower, SOpus and SUser back; with no show, share, element or story
     * extras it takes the user-plus-opus branch.
     */
    public static void startWithOpus(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putSerializable("SOpus", opus);
        bundle.putSerializable("SUser", user);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * start for user record share
     */
    public static void startWithShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        // Without a kSShow extra onCreate takes the share branch; kFromRecordShow later hides redo
        // controls and the record-again prompt.
        Intent intent = new Intent(activity, UserRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putBoolean("kFromRecordShow", fromRecordShow);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * 通过共享和示范打开
     */
    public static void startWithShowShare(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        // Carries both a show and a share; onCreate tests the show first, so the show path loads
        // the content while the share still steers flower targets, the re-record alert and the
        // record-again prompt.
        Intent intent = new Intent(activity, UserRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("CanAddFlower", canAddFlower);
        bundle.putSerializable("kSShow", show);
        bundle.putBoolean("kFromRecordShow", fromRecordShow);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, callback);
    }


    /**
     * Starts without a result callback; kNeedTaskId makes the share button pass the task id of the
     * element.
     */
    public static void startWithElement(BaseActivity activity, SUser user, SElement element, boolean needTaskId) {
        Intent intent = new Intent(activity, UserRecordActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("kNeedTaskId", needTaskId);

        activity.startActivity(intent);
    }

    /**
     * Same extras as startWithElement, but the caller is notified through the result callback, for
     * example of the result code set when a redo was started.
     */
    public static void startWithElementForResult(BaseActivity activity, SUser user, SElement element, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        Intent intent = new Intent(activity, UserRecordActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("kNeedTaskId", needTaskId);

        activity.startActivityForResult(intent, callback);
    }

    /**
     * kIsHasNoRecordAgain suppresses the try-it button, and kAssignmentId is used whenever a
     * TaskElement is rebuilt for a redo or a task refresh.
     */
    public static void startWithAssignment(BaseActivity activity, SUser user, SElement element, String homeworkId, boolean isHasNoRecordAgain, boolean needTaskId) {
        Intent intent = new Intent(activity, UserRecordActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("kIsHasNoRecordAgain", isHasNoRecordAgain);
        intent.putExtra("kAssignmentId", homeworkId);
        intent.putExtra("kNeedTaskId", needTaskId);

        activity.startActivity(intent);
    }

    /**
     * The TaskElement travels under the SElement key and onCreate reads it back as an SElement;
     * its assignmentId is copied into kAssignmentId.
     */
    public static void startWithTask(BaseActivity activity, SUser user, TaskElement element, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        Intent intent = new Intent(activity, UserRecordActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", element);
        intent.putExtra("CanAddFlower", canAddFlower);
        intent.putExtra("kNeedTaskId", needTaskId);
        intent.putExtra("kAssignmentId", element.assignmentId);

        activity.startActivityForResult(intent, callback);
    }

    /**
     * Read once from the session in onCreate; it chooses the try-it content type, the show-path
     * isSelf value and several button rules.
     */
    boolean isTeacher;
    private SShow show;
    private SShare share;
    private String userNickname;
    private boolean isSelf;
    private boolean canSendFlower;  // 是否可以送花
    /**
     * Becomes true only in the completion callback of reviewController.sendFlower; after that,
     * sendFlower just shows the already-sent toast.
     */
    private boolean flowerSent;     // 已经发了花
    /**
     * Reassigned by the loaders and the redo handlers; the reload and score message handlers
     * compare incoming messages against it together with contentId.
     */
    private eContentType contentType;   // 录音的内容类型 有show, story之分
    /**
     * True on the share-story, element and opus paths; bindStoryTitle combines it with not being a
     * teacher to allow the try-it button.
     */
    private boolean fromShare;
    private String shareId;
    private String contentTitle;  // 录音的标题
    private String mediaId;         // 录音的id
    /**
     * Set by loadRecordContent and loadShowById; incoming reload and score messages must carry
     * this id as their name to be handled.
     */
    private String contentId;
    /**
     * The book lesson behind the recording; bindStoryTitle, playStoryAudio, playAudioType and
     * loadShowAudio dereference it, so it must be loaded before they run.
     */
    private Lesson lesson;

    /**
     * Set when a redo photo show is opened; while true, reloaded stories drop their old review
     * ids, and the reload message marks the element done and broadcasts a task refresh.
     */
    private boolean isRedoing;      // 是否正在重做状态
    /**
     * When true, the close button sets result code 2578 before finishing.
     */
    private boolean redoStarted;    // 是否开始了重做动作
    /**
     * Read only by the share click, which then passes the element's task id or uses the
     * serial-workcell production share.
     */
    private boolean needTaskId = false;     // 在分享任务中需要

    /**
     * Reads every intent extra, builds the views, then chooses a loading path; reviewController is
     * created inside that choice, and the listeners and message handlers registered afterwards all
     * depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_record);
        isTeacher = AppGlobals.userSession.isTeacher();

        show = (SShow) getIntent().getSerializableExtra("kSShow");
        share = (SShare) getIntent().getSerializableExtra("SShare");
        assignmentId = getIntent().getStringExtra("kAssignmentId");
        element = (SElement) getIntent().getSerializableExtra("SElement");
        opus = (SOpus) getIntent().getSerializableExtra("SOpus");
        // After SElmTask.sort the same array reference is stored on the element's task and in
        // contentIndexes, so page validation and the review controller see one ordering.
        if (opus != null && opus.contentIndexs != null && element != null && element.task != null) {
            SElmTask.sort(opus.contentIndexs);
            element.task.contentIndexs = opus.contentIndexs;
            contentIndexes = opus.contentIndexs;
        }

        // The starKey extra is read here but none of the start methods put it, so it is false
        // unless a caller adds it directly.
        isStarred = getIntent().getBooleanExtra("starKey", false);

        fromRecordShow = getIntent().getBooleanExtra("kFromRecordShow", false);

        needTaskId = getIntent().getBooleanExtra("kNeedTaskId", false);

        // Created before initViews because later branches pass lesson ids and cache keys to it
        // during loading.
        bookLoader = new LoadFailHandler(self);
        enlargeImage = findViewById(R.id.user_record_enlarge_img);

        SUser user = (SUser) getIntent().getSerializableExtra("SUser");
        SStory story = (SStory) getIntent().getSerializableExtra("SStory");

        // Must run before setControlsEnabled and the branch below, which dereference the buttons
        // and the two doodle control panels it creates.
        initViews();

        setControlsEnabled(false);
        // The first matching branch wins: show, then share, then user with element, user with
        // story, user with opus; each sets isSelf and the flower permission before loading.
        if (show != null) {
            // On the show path the viewer counts as the owner exactly when they are a teacher;
            // flowers then need the CanAddFlower extra and a non-owner.
            isSelf = isTeacher;
            if (getIntent().getBooleanExtra("CanAddFlower", false) && !isSelf)
                canSendFlower = true;
            flowerSent = false;
            reviewController = null;
            reviewController = new ReviewController(resultDispatcher, isSelf, true, element, opus, true, helper, this);
            reviewController.bindControlPanels(doodleHelper, fullscreenDoodleHelper, enlargeImage);
            loadShow(show);
        } else if (share != null) {
            // A share is owned by the viewer when its user id is the current user's; flowers
            // additionally need the CanAddFlower extra.
            isSelf = AppGlobals.userSession.isCurrentUserId(share.user.userId);
            if (getIntent().getBooleanExtra("CanAddFlower", false) && !isSelf)
                canSendFlower = true;
            flowerSent = false;
            reviewController = null;
            reviewController = new ReviewController(resultDispatcher, this);
            // The share path uses the two-argument constructor and then supplies the data, passing
            // whether the share is a teacher show (EduShow) and the starred flag.
            reviewController.updateReviewData(isSelf, share.contentType == eContentType.EduShow, isStarred, element, opus, true, helper);
            reviewController.bindControlPanels(doodleHelper, fullscreenDoodleHelper, enlargeImage);
            loadShare(share);
        } else if (user != null && element != null) {
            isSelf = AppGlobals.userSession.isCurrentUserId(user.userId);
            // On the direct user paths anyone who is not the owner may send flowers, with no
            // CanAddFlower extra needed.
            canSendFlower = !isSelf;
            flowerSent = false;
            reviewController = null;
            reviewController = new ReviewController(resultDispatcher, isSelf, false, element, opus, true, helper, this);
            reviewController.bindControlPanels(doodleHelper, fullscreenDoodleHelper, enlargeImage);
            loadElementForUser(user, element);
        } else if (user != null && story != null) {
            isSelf = AppGlobals.userSession.isCurrentUserId(user.userId);
            canSendFlower = !isSelf;
            flowerSent = false;
            reviewController = null;
            reviewController = new ReviewController(resultDispatcher, isSelf, false, element, opus, true, helper, this);
            reviewController.bindControlPanels(doodleHelper, fullscreenDoodleHelper, enlargeImage);
            loadStoryForUser(user, story);
        } else if (user != null && opus != null) {
            isSelf = AppGlobals.userSession.isCurrentUserId(user.userId);
            canSendFlower = !isSelf;
            flowerSent = false;
            reviewController = null;
            reviewController = new ReviewController(resultDispatcher, isSelf, false, element, opus, true, helper, this);
            reviewController.bindControlPanels(doodleHelper, fullscreenDoodleHelper, enlargeImage);
            loadOpusForUser(user, opus);
        }
        // Done after the branch because each branch replaces the controller; the flower text set
        // here matches the one initViews set on redFlowerText.
        reviewController.initListeners();
        reviewController.setRedFlowerText(SkinFacade.getSkinString(R.string.description_h_hua_sub));
        applyTitleStyle();
        bookLoader.bindLoadListener();
        helper.start();

        // Messages with id 31 carrying a ContentInfo whose name and type match the current content
        // reload it. For stories, a pending redo first marks the element done with its reviews
        // cleared and sends a refreshTask action; shows are reloaded by id.
        addCancelable(31, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object params) {
                if (reviewController != null
                        && (params instanceof ContentInfo)) {
                    ContentInfo contentInfo = (ContentInfo) params;
                    if (!TextUtils.isEmpty(contentId)
                            && contentId.equals(contentInfo.name)
                            && contentType == contentInfo.contentType) {
                        // 重录
                        if (contentType == eContentType.EduStory) {
                            // The refreshed TaskElement is built from the mutated element plus
                            // assignmentId so listeners of refreshTask see the cleared reviews and
                            // the done status.
                            if (isRedoing && element != null) {
                                element.redoStatus = eRedoStatus.done;
                                element.taskStatus = eTaskStatus.done;
                                element.textReviewId = null;
                                element.audioReviewId = null;
                                element.review = null;
                                TaskElement task = new TaskElement(element, assignmentId);
                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.refreshTask, task);
                            }

                            // Reloads with the stored id and title and resets the play icon, since
                            // the new load creates a fresh audio manager.
                            loadRecordContent(contentId, contentTitle);
                            setRecordPlaying(false);
                        }
                        // 重做普通示范
                        else if (contentType == eContentType.EduShow) {
                            loadShowById(contentId);
                        }
                    }
                }
            }
        });

        // Messages with id 35 carrying a ContentItem for the current content and type update the
        // displayed score with the item's count, for example a count of 7 shows "7".
        addCancelable(35, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object params) {
                if (reviewController != null
                        && params != null
                        && (params instanceof ContentItem)) {
                    ContentItem achivementItem = (ContentItem) params;
                    if (contentType == achivementItem.contentType
                            && contentId != null
                            && contentId.equals(achivementItem.name)) {
                        reviewController.setScores(String.valueOf(achivementItem.count), null);
                    }
                }
            }
        });

        // Messages with id 64 carrying a HomeworkContentInfo fetch the viewer's show by the
        // message's title and type, open the homework review screen on success, and finish this
        // activity whether or not the fetch succeeded.
        addCancelable(64, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object params) {
                if (params instanceof HomeworkContentInfo) {
                    HomeworkContentInfo contentInfo = (HomeworkContentInfo) params;

                    Services.mediaPlayerCore.getMyShow(contentInfo.title, contentInfo.contentType, new ResponseCallback<GetShowDetailResponse>() {
                        @Override
                        public void onFinish(GetShowDetailResponse resp, Exception e) {
                            if (ErrorToaster.handleResultWithPrompt(getSelf(), resp, e)) {
                                CustomeHomeworkReviewActivity.launchForShow(getSelf(), resp.showDetails, resp.showDetails.user);
                            }
                            UserRecordActivity.this.finish();
                        }
                    });
                }
            }
        });

        // Runs last so canSendFlower and isSelf are already set by the branch above.
        setupFlowerButtons();
    }

    /**
     * When the app state reports started, the review function container is hidden and, for a
     * non-owner allowed to send flowers, the alternative flower container is shown; INVISIBLE
     * keeps its space when achievements are disabled. Its click sends a story flower.
     */
    private void setupFlowerButtons() {
        if (AppGlobals.appState.isStarted()) {
            findView(R.id.review_func_cotainer).setVisibility(View.GONE);

            if (canSendFlower && !isSelf) {
                findView(R.id.thumb_up_send_flower_ol_container).setVisibility(AppGlobals.subjectConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);

                findView(R.id.thumb_up_send_flower_for_ol).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFlower(false);
                    }
                });
            }
        }
    }

    public void applyTitleStyle() {
        ViewUtils.applyTypeface(this, new View[]{titleText, findViewById(R.id.nick_label)});
    }

    /**
     * Loads the current user's own profile as the owner, clears fromShare and loads the show by
     * id.
     */
    private void loadShow(SShow show) {
        loadUserInfo(AppGlobals.userSession.profile.toSUser());
        fromShare = false;
        contentType = show.contentType;
        loadShowById(show.id);
    }

    /**
     * Story shares load the recording and keep fromShare true; show shares clear fromShare and
     * load the show. Other content types load only the user info.
     */
    private void loadShare(SShare share) {
        loadUserInfo(share.user);
        shareId = share.shareId;
        fromShare = true;
        if (eContentType.EduStory == share.contentType) {
            loadRecordContent(share.mediaId, share.title);
        } else if (eContentType.EduShow == share.contentType) {
            // A share of a teacher show is not treated as a shared recording for the try-it rule.
            fromShare = false;
            loadShowById(share.mediaId);
        }
    }

    /**
     * 打开他人的朗读： 通过录音信息和学做信息去打开
     */
    private void loadStoryForUser(SUser user, SStory story) {
        // Loads the owner's info and the recording named by the story's media id, then records the
        // story's content type.
        loadUserInfo(user);
        loadRecordContent(story.mediaId, story.title);
        contentType = story.contentType;
        fromShare = false;
    }

    /**
     * 打开他人的朗读： 通过录音朗读任务来打开
     */
    private void loadElementForUser(SUser user, SElement element) {
        // The recording id comes from the element's answer and the title from its task.
        loadUserInfo(user);
        loadRecordContent(element.answer.contentId, element.task.title);
        fromShare = true;
    }

    /**
     * Loads the opus owner's info and the recording whose id is the opus id.
     */
    private void loadOpusForUser(SUser user, SOpus opus) {
        fromShare = true;
        loadUserInfo(user);
        loadRecordContent(opus.id, opus.title);
    }

    /**
     * Two control panels, one in the normal layout and one in full screen; toggleFullScreen moves
     * the recording and tagging modes from one to the other so only the visible panel is active.
     */
    private RecordControlPanel doodleHelper;
    private RecordControlPanel fullscreenDoodleHelper;
    private View recordBg;// 录音的那点界面
    private ColorFiltButton doAgainButton; // 重做按钮
    private AutoRelativeLayout doAgainContainer;
    private AutoRelativeLayout alertTeaContainer;  // 提示录音
    private ColorFiltButton alertAgainTeaButton;
    private AutoRelativeLayout alertOnlineContainer;  // 在线教室的提示界面
    private ColorFiltButton alertOnlineButton;
    private AutoRelativeLayout stuRedoContainer;  // 学生重做朗读
    private ColorFiltButton stuRedoButton;
    private TextView homeworkPageNumberText;

    /**
     * Finds the views, applies skin strings, and wires the close, original-audio and
     * recorded-audio buttons; the pager and seek bar are set up later, once content has loaded.
     */
    private void initViews() {
        recordBg = findViewById(R.id.record_bg);

        doodleHelper = new RecordControlPanel(getSelf(), findView(R.id.userecord_doodle_container));
        fullscreenDoodleHelper = new RecordControlPanel(getSelf(), findView(R.id.fullscreen_userecord_doodle_container));

        thumbUpSendFlowerButton = findViewById(R.id.thumb_up_send_flower);
        SkinFacade.setTextViewText(thumbUpSendFlowerButton, R.string.button_praise_send_flower);
        sendFlowerTeaButton = findViewById(R.id.thumb_send_flower_tea);
        SkinFacade.setTextViewText(sendFlowerTeaButton, R.string.button_praise_send_flower);
        homeworkFlowerContainer = findViewById(R.id.homework_flower_container);
        // With achievements turned off, both flower buttons and the homework flower container are
        // hidden, whatever the later flower wiring does.
        if (!AppGlobals.subjectConfig.isHasAchievement()) {
            setViewVisible(sendFlowerTeaButton, false);
            setViewVisible(thumbUpSendFlowerButton, false);
            setViewVisible(homeworkFlowerContainer, false);
        }

        linkView = (AutoLinearLayout) findView(R.id.link_view);

        redFlowerText = (TextView) findView(R.id.review_red_flower);
        redFlowerText.setText(SkinFacade.getSkinString(R.string.description_h_hua_sub));

        tryItContainer = findViewById(R.id.try_it_container);
        tryItButton = findViewById(R.id.try_it_btn);
        SkinFacade.setTextViewText(tryItButton, R.string.button_let_me_try);

        titleText = findViewById(R.id.record_title);
        rightTitleLayout = findViewById(R.id.user_record_right_title_layout);
        alertTeaContainer = (AutoRelativeLayout) findView(R.id.alert_container_tea);
        alertAgainTeaButton = (ColorFiltButton) findView(R.id.alert_again_tea);
        SkinFacade.setTextViewText(alertAgainTeaButton, R.string.button_modify);

        alertOnlineContainer = (AutoRelativeLayout) findView(R.id.alert_online_container);
        alertOnlineButton = (ColorFiltButton) findView(R.id.alert_online_btn);
        SkinFacade.setTextViewText(alertOnlineButton, R.string.button_record_again);

        stuRedoContainer = (AutoRelativeLayout) findView(R.id.stu_redo_homework_container);
        stuRedoButton = (ColorFiltButton) findView(R.id.stu_redo_btn);
        SkinFacade.setTextViewText(stuRedoButton, R.string.button_record_again);

        doAgainContainer = (AutoRelativeLayout) findView(R.id.do_again_container);
        doAgainButton = findViewById(R.id.doAgain);
        SkinFacade.setTextViewText(doAgainButton, R.string.button_redo_homework);

        homeworkPageNumberText = (TextView) findView(R.id.homework_record_page_number);

        playOriginalImage = (ImageView) findView(R.id.user_record_play_original_img);
        playRecordImage = (ImageView) findView(R.id.user_record_play_record_img);

        playOriginalLayout = findViewById(R.id.user_record_play_original);
        playRecordLayout = findViewById(R.id.user_record_play_record);

        shareButton = findViewById(R.id.tv_share_btn);

        leftLayout = findViewById(R.id.user_record_left_layout);
        closeButton = findViewById(R.id.close_user_record);

        // Stops the shared audio player before finishing; when a redo was started here, the caller
        // receives result code 2578.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.audioPlayer.stop();
                if (redoStarted)
                    setResult(2578);
                finish();
            }
        });

        // original audio button
        playOriginalLayout.setVisibility(View.GONE);
        // Chooses the graded original track when agcContent exists, toggles it through
        // switchAudioType, then flips the original icon and resets the recorded icon; the icons
        // follow the flags, not the player state.
        playOriginalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: on the graded path agcContent is non-null, so the click targets
                // OriginalAudio_Agc, the looping multi-audio track added during the lesson
                // download.
                ePlayAudioType type = (agcContent == null ? ePlayAudioType.OriginalAudio : ePlayAudioType.OriginalAudio_Agc);
                switchAudioType(type);
                helper.logEvent(UiStrings.readOriginalPlay);
                setOriginalPlaying(!originalPlaying);
                setRecordPlaying(false);
            }
        });

        // recorded audio button
        playRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles or switches to the story track, then flips the recorded icon and resets
                // the original icon.
                switchAudioType(ePlayAudioType.StoryAudio);

                helper.logEvent(UiStrings.playPauseAction);
                setRecordPlaying(!storyPlaying);
                setOriginalPlaying(false);
            }
        });
    }

    /**
     * Shows the stop icon when true and the play arrow when false; the flag is only updated
     * together with the icon.
     */
    private void setRecordPlaying(boolean bPlay) {
        if (playRecordImage != null) {
            playRecordImage.setBackground(SkinFacade.getSkinDrawable(bPlay ? R.drawable.icon_stop : R.drawable.ls_sort_right_white_arrows));
            storyPlaying = bPlay;
        }
    }

    /**
     * Same icon rule as setRecordPlaying, for the original-audio button.
     */
    private void setOriginalPlaying(boolean bPlay) {
        playOriginalImage.setBackground(SkinFacade.getSkinDrawable(bPlay ? R.drawable.icon_stop : R.drawable.ls_sort_right_white_arrows));
        originalPlaying = bPlay;
    }


    /**
     * Called with false in onCreate so nothing works before content is bound; bindStoryTitle and
     * loadShowById enable them again.
     */
    private void setControlsEnabled(boolean enabled) {
        tryItButton.setEnabled(enabled);
        playOriginalLayout.setEnabled(enabled);
        playRecordLayout.setEnabled(enabled);
        shareButton.setEnabled(enabled);
    }

    /**
     * Graded-content path: stores agcContent, shows a delayed loading dialog, and waits for
     * review, story audio and lesson downloads; on success it binds the title, sets up the pager
     * and starts the story track, and on failure or missing audio it finishes.
     */
    private void loadStoryWithAgc(final SStoryFull fullStory, SAgcContent agcContent) {
        this.agcContent = agcContent;
        AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(getSelf());
        dialog.showDelayed();
        // The audio manager used in this callback is the one created in initAgcStoryData's lesson
        // download callback, which is one of the waiters joined before this callback runs.
        initAgcStoryData(fullStory, this.agcContent, dialog, new DownloadCallback2<StoryAudio>() {
            @Override
            public void onFinish(boolean result, StoryAudio data) {
                dialog.hide();

                // Data is null when neither the cached nor the downloaded story audio was usable,
                // so the activity closes rather than showing pages without audio.
                if (result && data != null) {
                    bindStoryTitle(fullStory, contentTitle);

                    recordBg.setVisibility(View.GONE);

                    // Passing false binds the pager to the review controller and sets the review
                    // start page.
                    setupPagerAndSeekBar(false);
                    playStoryAudioPlayer(data.getAudioUrl(), data.getAudioTimes(), null);
                    // Example: times {3000, 3000, 3000} set the flag true, while {3000, 4000} set
                    // it false.
                    pageTimesUniform = isSingleValue(data.getAudioTimes());
                    playAudioType(ePlayAudioType.StoryAudio, true);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Lesson path: like the graded path, but playStoryAudio builds a fresh audio manager with the
     * sorted page indexes and also adds the lesson's original track.
     */
    private void loadStoryWithLesson(final SStoryFull fullStory, SLesson lesson) {
        AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(getSelf());
        dialog.showDelayed();
        initLessonStoryData(fullStory, lesson, dialog, new DownloadCallback2<StoryAudio>() {
            @Override
            public void onFinish(boolean result, StoryAudio data) {
                dialog.hide();

                if (result && data != null) {
                    bindStoryTitle(fullStory, contentTitle);

                    recordBg.setVisibility(View.GONE);

                    setupPagerAndSeekBar(false);

                    // Sorted so the page index array passed to the player lines up with the order
                    // checkLessonValid used.
                    SElmTask.sort(fullStory.contentIndexs);
                    playStoryAudio(data.getAudioUrl(), data.getAudioTimes(), fullStory.contentIndexs);

                    // The original-audio button appears only for lessons that have audio and are
                    // not locked.
                    if (UserRecordActivity.this.lesson.hasAudio() && !UserRecordActivity.this.lesson.isLock()) {
                        playOriginalLayout.setVisibility(View.VISIBLE);
                    }

                    playAudioType(ePlayAudioType.StoryAudio, true);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Called once the story audio is ready: stores the media id, enables the controls, wires
     * sharing, and decides which of the try-it, redo and re-record controls appear.
     */
    void bindStoryTitle(SStoryFull story, String title) {
        mediaId = story.mediaId;
        setControlsEnabled(true);

        titleText.setText(title);

        contentType = story.contentType;
        // Share target depends on context: a task share with a serial workcell uses the production
        // share with the task snapshot; other task shares and plain views share the story, passing
        // the task id or an empty one. The lesson title and cover are empty when no lesson is
        // loaded.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String thumbnail = "";
                String lessonTitle = "";
                if (lesson != null) {
                    lessonTitle = lesson.getTitle();
                    thumbnail = lesson.getCoverUrl();
                }

                // needTaskId comes from the kNeedTaskId extra, so element-based starts decide
                // whether the task id goes into the share.
                if (needTaskId && element != null) {
                    if (element.workcellType == eWorkcellType.serial) {
                        ProductionShareHelper.shareProduction(self, element.task.snapShotUrl, element.answer.contentId, element.answer.contentType, element.task.taskId);
                    } else {
                        String shareTitle = SkinFacade.getSkinString(ProductShare.TITLE_YIN);
                        // The flag passed to the share is true when the viewer is a teacher or the
                        // owner, and achievements are enabled.
                        boolean ok = AppGlobals.userSession.isTeacher() || isSelf;
                        ok = ok && AppGlobals.subjectConfig.isHasAchievement();

                        ShareHelper.shareStory(UserRecordActivity.this, mediaId, lessonTitle, thumbnail, userNickname, eContentType.EduStory, shareTitle, ok, element.task.taskId);
                    }
                } else {
                    String shareTitle = SkinFacade.getSkinString(ProductShare.TITLE_YIN);
                    boolean ok = AppGlobals.userSession.isTeacher() || isSelf;
                    ok = ok && AppGlobals.subjectConfig.isHasAchievement();
                    ShareHelper.shareStory(UserRecordActivity.this, mediaId, lessonTitle, thumbnail, userNickname, eContentType.EduStory, shareTitle, ok, "");
                }
                helper.logEvent(UiStrings.shareRecording);
            }
        });

        // Try-it appears only when the recording is not starred, was opened as a student-shared
        // recording, belongs to someone else, the no-record-again extra is absent, and the lesson
        // is unlocked.
        boolean formShared = fromShare && !isTeacher;
        boolean isHasNoRecordAgain = getIntent().getBooleanExtra("kIsHasNoRecordAgain", false);
        // Requires lesson to be loaded; both loading paths set it before reaching here.
        boolean isLock = lesson.isLock();
        final eContentType tryType = isTeacher ? eContentType.EduShow : eContentType.EduStory;
        if (!isStarred && formShared && !isSelf && !isHasNoRecordAgain && !isLock) {
            tryItContainer.setVisibility(View.VISIBLE);
            tryItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same lesson in lesson-record mode so the viewer can make their own
                    // recording; with no lessonCover the click does nothing.
                    if (lessonCover != null) {
                        BVStoryBook book = new BVStoryBook(lessonCover, tryType, null, eLoadStoryType.lessonRecord, null, false);
                        BookOpener.openShow(self, book, eLoadStoryType.lessonRecord, eBVShowType.Record, null, false, eVoiceAssessType.ok, null, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isOK) {
                            }
                        });

                        helper.logEvent(UiStrings.tryRecording);
                    }
                }
            });
        }

        // Redo controls are offered only to a student who owns the recording, outside starred and
        // record-show contexts; when the app state reports started, the online re-record alert is
        // used instead and the do-again button is left unwired.
        if (isSelf && !isTeacher && !isStarred && !fromRecordShow) {
            if (AppGlobals.appState.isStarted()) {
                showReRecordAlert();
                return;
            }
            // 我自己录音的，老师布置的
            if (element != null) {
                // The do-again button shows when the teacher asked for a redo; the student redo
                // button shows when the element allows redoing by self.
                doAgainContainer.setVisibility(element.isRedo() ? View.VISIBLE : View.GONE);
                if (element.isRedo()) {
                    SkinFacade.setTextViewText(doAgainButton, R.string.button_redo_homework);
                }

                stuRedoContainer.setVisibility(element.canRedoBySelf() ? View.VISIBLE : View.GONE);
                if (element.canRedoBySelf()) {
                    setupRedoClick();
                }
            }
            // 录音内容
            else if (opus != null) {
                // Opus path: homework shows do-again only when a redo is requested; non-homework
                // shows a record-again label when the lesson is unlocked, otherwise leaving the
                // container as it was.
                if (AppGlobals.userSession.isTeacher()) {
                    doAgainContainer.setVisibility(View.VISIBLE);
                } else {
                    // 作业
                    if (opus.isHomework()) {
                        if (opus.isRedo()) {
                            doAgainContainer.setVisibility(View.VISIBLE);
                            SkinFacade.setTextViewText(doAgainButton, R.string.button_redo_homework);
                        } else {
                            doAgainContainer.setVisibility(View.GONE);
                        }
                    }
                    // 非作业
                    else {
                        if (!isLock) {
                            doAgainContainer.setVisibility(View.VISIBLE);
                            SkinFacade.setTextViewText(doAgainButton, R.string.button_record_again);
                        }
                    }
                }
            }

            // Element redo is refused with a toast once overdue; an opus redo marks redoStarted
            // and opens the book to record over the current media id.
            doAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (element != null) {
                        // 是否过期不能重做
                        if (element.isOverdue()) {
                            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (element.isRedo()) {
                            contentType = element.answer.contentType;
                            startRedo();
                        }
                    } else if (opus != null) {
                        // contentType follows the opus so the reload message handler recognises
                        // the new recording when it arrives.
                        contentType = opus.contentType;
                        redoStarted = true;

                        BVStoryBook book = new BVStoryBook(lessonCover, contentType, mediaId, eLoadStoryType.storyRecord, null, false);
                        BookOpener.openShow(self, book, eLoadStoryType.storyRecord, eBVShowType.Record, null, false, eVoiceAssessType.ok, null, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isOK) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Online variant of redo: a share reopens its cover for recording, while an opus opens the
     * book over the current media id and marks redoStarted so closing reports the redo.
     */
    private void showReRecordAlert() {
        alertOnlineContainer.setVisibility(View.VISIBLE);
        alertOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share != null) {
                    // 重做
                    contentType = share.contentType;

                    BookOpener.openShareCover(self, share, eLoadStoryType.storyRecord, eBVShowType.Record, null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOK) {
                        }
                    });
                } else if (opus != null) {
                    // 重做
                    contentType = opus.contentType;
                    redoStarted = true;

                    BVStoryBook book = new BVStoryBook(lessonCover, contentType, mediaId, eLoadStoryType.storyRecord, null, false);
                    BookOpener.openShow(self, book, eLoadStoryType.storyRecord, eBVShowType.Record, null, false, eVoiceAssessType.ok, null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOK) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the owner's profile asynchronously, binding it to the review controller and keeping
     * the nickname for sharing; the flower buttons are wired immediately from the passed user.
     */
    private void loadUserInfo(SUser user) {
        Services.userService.getUser(user.userId, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onFinish(GetUserResponse resp, Exception e) {
                // On failure the error is shown and neither the review header nor the nickname is
                // set, so sharing then passes a null nickname.
                if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.message_tst_get_user_info))) {
                    reviewController.bindUser(resp.user, isStarred);

                    userNickname = resp.user.nickname;
                }
            }
        });

        // Flowers need canSendFlower plus either a teacher viewer, or a student viewer whose
        // institution has flowers or who is looking at a teacher's recording.
        if (canSendFlower &&
                (AppGlobals.userSession.isTeacher() ||
                        (AppGlobals.userSession.isStudent() && (AppGlobals.userSession.institution.hasFlower || user.isTeacher())))) {
            // A teacher owner uses the teacher flower button and sends a show flower; any other
            // owner uses the thumb-up button and sends a story flower.
            if (user.isTeacher()) {
                sendFlowerTeaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFlower(user.isTeacher());
                    }
                });
            } else {
                thumbUpSendFlowerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFlower(user.isTeacher());
                    }
                });
            }
        }
    }

    /**
     * Refuses a second flower, then calls the share service and, unless it answers code -6000
     * (already flowered), records the flower through the review controller with a target chosen
     * from the share.
     */
    private void sendFlower(boolean isTeacher) {
        if (flowerSent) {
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
            return;
        }

        // The share's media id is preferred over the activity's mediaId, and the content type is
        // EduShow for teacher owners and EduStory otherwise.
        Services.shareService.flowerShare(share != null ? share.mediaId : mediaId, isTeacher ? eContentType.EduShow : eContentType.EduStory, new ResponseCallback<LikeResponse>() {
            @Override
            public void onFinish(LikeResponse resp, Exception e) {
                if (self == null || resp == null) {
                    return;
                }
                // The service code -6000 gets the same toast as the local flowerSent guard, and no
                // flower is recorded.
                if (resp.code == -6000) {
                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                    return;
                }

                String targetId;
                eActionType actionType;
                // A share of a teacher show taken from a lesson with a real source id targets the
                // recording itself; other shares target the share. Example: sourceContentId "0"
                // counts as no source, so the shareId and the plain flower action are used.
                if (share != null) {
                    if (!TextUtils.isEmpty(share.sourceContentId)
                            && !"0".equals(share.sourceContentId)
                            && share.sourceContentType == eContentType.EduLesson
                            && share.contentType == eContentType.EduShow) {
                        targetId = mediaId;
                        actionType = eActionType.recordFlower;
                    } else {
                        targetId = shareId;
                        actionType = eActionType.flower;
                    }
                } else {
                    targetId = mediaId;
                    actionType = eActionType.recordFlower;
                }

                // flowerSent is set in the controller's completion callback, so the guard starts
                // refusing only after that callback runs.
                reviewController.sendFlower(targetId, isTeacher ? eContentType.EduShow : eContentType.EduStory, actionType, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOK) {
                        flowerSent = true;
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only wired when element is non-null; the click repeats the overdue and self-redo checks so a
     * stale button cannot start a redo.
     */
    private void setupRedoClick() {
        stuRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否过期不能重做
                if (element.isOverdue()) {
                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (element.canRedoBySelf()) {
                    contentType = element.answer.contentType;
                    startRedo();
                }
            }
        });
    }

    /**
     * Builds a record task from the element and assignment id, and once the launcher has the book
     * ready opens it for recording; isRedoing is set only then, so cancelled preparations do not
     * clear reviews on reload.
     */
    private void startRedo() {
        contentType = element.answer.contentType;

        final PhotoShowLauncher launcher = new PhotoShowLauncher();
        // The assignment id travels with the task so the finished recording is tied to the same
        // homework.
        final StoryRecordTask recordTask = new StoryRecordTask(new TaskElement(element, assignmentId));
        launcher.showStory(self, recordTask, null, new PhotoShowLauncher.PhotoShowCallback() {
            @Override
            public void onPhotoShowReady(BookViewStory bookView, eBVShowType type, SShow show) {

                isRedoing = true;
                BookOpener.openPhotoShow(self, recordTask, type, show, false, false, false, eVoiceAssessType.ok, true);
            }

            @Override
            public void onPractiseTask(BVStoryPractiseTask bvStoryPractiseTask) {

            }

            @Override
            public void onTask(LocalTask task) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Re-records the loaded show; redoStarted makes the close button report result 2578.
     */
    private void startPhotoRecord(BookViewItem bookViewItem) {
        redoStarted = true;

        new PhotoShowLauncher().showPhotoShow(self, bookViewItem, lessonShow, eBVShowType.Record);
    }

    /**
     * Stores the id and title used for message matching and reloads, then asks StoryDataLoader for
     * the story; it answers through exactly one of the two listeners, lesson-based or graded, and
     * either finishes when data is missing.
     */
    private void loadRecordContent(final String contentId, final String title) {
        this.contentId = contentId;
        this.contentTitle = title;

        // The first listener handles stories built on a lesson, the second stories built on graded
        // content.
        StoryDataLoader dataLoader = new StoryDataLoader();
        dataLoader.loadStory(contentId,
                SkinFacade.getSkinString(R.string.message_tst_get_record),
                new PairResultListener<SStoryFull, SLesson>() {
                    @Override
                    public void onResult(SStoryFull public_story, SLesson lesson) {
                        if (public_story == null || lesson == null) {
                            finish();
                        } else {
                            // 重做时清除原有点评
                            if (isRedoing) {
                                // During a redo the freshly loaded story still carries the old
                                // reviews, so they are dropped before display.
                                public_story.textReviewId = null;
                                public_story.audioReviewId = null;
                                public_story.review = null;
                            }

                            // Clears any review shown from a previous load before the new review
                            // is fetched.
                            reviewController.clearReview();
                            loadStoryWithLesson(public_story, lesson);
                        }
                    }
                },
                new PairResultListener<SStoryFull, SAgcContent>() {
                    // Same handling as the lesson listener, but continues on the graded-content
                    // path.
                    @Override
                    public void onResult(SStoryFull public_story, SAgcContent agcContent) {
                        if (public_story == null || agcContent == null) {
                            finish();
                        } else {
                            if (isRedoing) {
                                public_story.textReviewId = null;
                                public_story.audioReviewId = null;
                                public_story.review = null;
                            }

                            reviewController.clearReview();
                            loadStoryWithAgc(public_story, agcContent);
                        }
                    }
                });
    }

    /**
     * Show path: stores the id, enables the controls, loads achievements, then fetches show
     * details from the cache; missing details finish the activity.
     */
    private void loadShowById(final String id) {
        mediaId = id;
        this.contentId = id;

        setControlsEnabled(true);

        // Scores for the show arrive independently of the lesson load.
        reviewController.loadContentAchievements(id, eContentType.EduShow);

        // On success the title is shown and stored, and the lesson cover is built from the details
        // before loadShowLesson runs.
        ServiceLocator.showCache.load(id, SkinFacade.getSkinString(R.string.description_hqkj), null, new FinishListener<SShowDetails>() {
            @Override
            public void onFinish(SShowDetails showDetails) {
                if (showDetails != null) {
                    titleText.setText(showDetails.title);
                    contentTitle = showDetails.title;

                    loadShowLesson(new LessonCover(showDetails), showDetails);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Offers record-again only to the owner, outside record-show mode and when not opened from a
     * share; the online alert or the teacher alert is used depending on the app state.
     */
    private void showRecordAgainPrompt(final BookViewItem bookViewItem) {
        if (isSelf && !fromRecordShow && share == null) {
            // The app state picks which of the two alert containers is shown; both start the same
            // photo recording.
            if (AppGlobals.appState.isStarted()) {
                alertOnlineContainer.setVisibility(View.VISIBLE);
                alertOnlineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhotoRecord(bookViewItem);
                    }
                });
            } else {
                // 教师端
                alertTeaContainer.setVisibility(View.VISIBLE);
                SkinFacade.setTextViewText(alertAgainTeaButton, R.string.button_record_again);
                alertAgainTeaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhotoRecord(bookViewItem);
                    }
                });
            }
        }
    }

    /**
     * Prepares a show for playback: joins the show audio download with the story book download,
     * then loads and plays the show audio when the book has pictures; failure shows a toast and
     * leaves the activity open.
     */
    public void loadShowLesson(final LessonCover lessonCover, final SShow lessonShow) {
        contentType = lessonShow.contentType;
        bookLoader.setLessonId(lessonCover.getLessonId());

        // This local contentType shadows the field set just above; it only describes how the book
        // is opened.
        eContentType contentType = null;
        String id = null;
        eLoadStoryType type = eLoadStoryType.noRecord;
        // Only the viewer's own show opens in storyRecord mode with its id; anyone else's opens in
        // noRecord mode with a null id and type.
        if (AppGlobals.userSession.isCurrentUser(lessonShow.user)) {
            id = lessonShow.id;
            contentType = eContentType.EduShow;
            type = eLoadStoryType.storyRecord;
        }

        final BVStoryBook book = new BVStoryBook(lessonCover, contentType, id, type, null, false);

        this.lessonShow = lessonShow;

        // Holds the show so the completion callback can copy it when starting audio.
        final ValueHolder<SShow> holder = new ValueHolder<>(lessonShow);

        final AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(self);
        dialog.showDelayed();

        // Decided before downloads finish, so the prompt can appear while the loading dialog is
        // up.
        showRecordAgainPrompt(book);

        // Two waiters must both report before the completion callback runs; the audio waiter
        // always reports true, so the overall success follows the book download result.
        final CompositeCallback cc = new CompositeCallback("loadLessons");
        BooleanFinishListener callback1 = cc.newWaiter("waitShow");


        AppGlobals.imageManager.loadAudioIfChanged(eLessonAudioType.EduShow, lessonShow.id, lessonShow.date, dialog.getDownloader(), new DownloadCallback2<LessonAudioRow>() {
            @Override
            public void onFinish(boolean result, LessonAudioRow audioRow) {
                callback1.onFinish(true);
            }
        });

        BooleanFinishListener callback2 = cc.newWaiter("waitStory");
        book.downloadStroy(false, eLoadStoryType.storyRecord, dialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean result, BookViewItem data) {
                // The lesson is looked up by the downloaded book's lesson id; loadShowAudio later
                // reads lesson.hasAudio(), so a null item leaves lesson unset.
                if (data != null)
                    lesson = AppGlobals.accountManager.getEduLesson(data.getLessonId());

                callback2.onFinish(result);
            }
        });

        cc.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                dialog.hide();
                if (success) {
                    // With no pictures the dialog closes and nothing plays.
                    if (book.hasPictures()) {
                        SShow show = new SShow(holder.value);
                        loadShowAudio(show);
                    }

                } else {
                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the show audio, then on the main thread sets up pages without binding the review
     * controller and starts the story track; failure toasts only while the app is in the
     * foreground.
     */
    private void loadShowAudio(final SShow show) {
        AdaptiveLoadingDialog ld = new AdaptiveLoadingDialog(getSelf());
        ld.showDelayed();

        AppGlobals.imageManager.loadAudioIfChanged(eLessonAudioType.EduShow, show.id, show.date, ld.getDownloader(), new DownloadCallback2<LessonAudioRow>() {
            @Override
            public void onFinish(boolean result, final LessonAudioRow audio) {
                ld.hide();
                if (result) {
                    // Posted to the main handler because the download callback may arrive off the
                    // UI thread while the code below touches views.
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String audioUrl = AppGlobals.loaderManager.getLocalPath(audio.audio_url);
                            // The timeline gives per-page durations for the player.
                            int[] durations = AppHelper.parseTimeline(audio.audio_times);
                            // With no timeline the whole file is treated as one page. Example: an
                            // empty timeline and a file measuring 42000 give durations {42000}.
                            if (durations == null || durations.length == 0) {
                                int duration = AppHelper.getAudioDuration(audioUrl);
                                durations = new int[]{duration};
                            }

                            recordBg.setVisibility(View.GONE);

                            // True skips bindPager and the review start page, since a show has no
                            // reviewed pages.
                            setupPagerAndSeekBar(true);
                            playStoryAudio(audioUrl, durations, null);
                            playAudioType(ePlayAudioType.StoryAudio, true);

                            if (lesson.hasAudio() && !lesson.isLock())
                                playOriginalLayout.setVisibility(View.VISIBLE);

                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareHelper.shareShow(self, show, fromRecordShow);
                                }
                            });
                        }
                    });
                } else {
                    // Only in the foreground, so a failure that arrives after leaving the screen
                    // does not toast.
                    if (AppGlobals.appState.isForeground()) {
                        ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_download_explain_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 取回分级内容的录音、点评和绘本数据
     */
    private void initAgcStoryData(final SStoryFull public_story, SAgcContent graded, LoadingDialogController dialog, DownloadCallback2<StoryAudio> callback) {
        // Graded-content loader: three waiters (review, story audio, lesson) must report before
        // the final callback; the story and lesson work starts only when the review controller
        // signals onLoadStart.
        bookLoader.setCacheKey(graded.id);
        // Its callback passes the combined success flag and whatever audio ended up in the holder,
        // possibly null.
        CompositeCallback cc = new CompositeCallback("initDataForStory");
        final ValueHolder<StoryAudio> holder = new ValueHolder<>();
        BooleanFinishListener callback1 = cc.newWaiter("down_review");
        BooleanFinishListener callback2 = cc.newWaiter("waitStory");
        BooleanFinishListener callback3 = cc.newWaiter("waitAudio");

        // Registered before loadStoryReview, which triggers onLoadStart; reversing the order would
        // miss the start signal.
        reviewController.setReviewLoadListener(new ReviewController.ReviewLoadListener() {
            @Override
            public void onLoadStart() {
                if (public_story != null && self != null) {
                    lessonCover = new LessonCover(public_story, graded.toLesson());
                }

                StoryRow storyRow = AppGlobals.syncManager.saveStory(public_story);
                boolean storyFine = true;
                // A cached recording is reused unless it fails the length check below; otherwise
                // it is downloaded again.
                if (AppGlobals.loaderManager.isCached(storyRow.audio_url)) {
                    StoryAudio audio = new StoryAudio(storyRow);
                    int[] times = audio.getAudioTimes();
                    // 分段音频
                    if (times.length > 1) {
                        // 本地音频比第一段时间短则重新下载
                        int recordTime = AppHelper.getAudioDuration(audio.getAudioUrl());
                        // Example: times {4000, 3000} and a cached file measuring 3500; 3500 <
                        // 4000, so the cached record is deleted and downloaded again.
                        if (recordTime < times[0]) {
                            AppGlobals.loaderManager.deleteRecord(storyRow.audio_url);
                            storyFine = false;
                        }
                    }

                    if (storyFine) {
                        holder.setValue(audio);
                    }
                } else {
                    storyFine = false;
                }

                // 故事数据
                if (!storyFine) {
                    // The holder is filled only on success, yet the waiter reports true either
                    // way; missing audio then surfaces as null data, which makes loadStoryWithAgc
                    // finish the activity.
                    AppGlobals.syncManager.downloadStory(public_story.mediaId, dialog.getDownloader(), new DownloadCallback2<StoryRow>() {

                        @Override
                        public void onFinish(boolean result, StoryRow data) {
                            if (result) {
                                StoryAudio audio = new StoryAudio(data);

                                holder.setValue(audio);
                            }

                            callback2.onFinish(true);
                        }
                    });
                } else {
                    callback2.onFinish(true);
                }

                // 绘本数据
                AppGlobals.accountManager.downloadLesson(public_story.sourceContentId, null, dialog.getDownloader(), new DownloadCallback2<Lesson>() {
                    @Override
                    public void onFinish(boolean result, Lesson data) {
                        // Whatever the download returns becomes the activity's lesson, possibly
                        // null on failure.
                        lesson = data;

                        // The audio manager is created here on the graded path; loadStoryWithAgc
                        // later adds the story track to it.
                        audioManager = new TrackSwitcherWithStates<>();
                        audioManager.setPlayerCallback(UserRecordActivity.this);

                        // 原文录音
                        if (result && lesson != null && lesson.getAgcAudioItems() != null && lesson.getAgcAudioItems().size() > 0) {
                            // The original button appears only when the graded lesson has audio
                            // items, which become one looping multi-audio track starting at item
                            // 0.
                            playOriginalLayout.setVisibility(View.VISIBLE);

                            PhotoMultiAudioPlayer originalPlayer = new PhotoMultiAudioPlayer(lesson.getAgcAudioItems(), 0);
                            originalPlayer.setLooping(true);
                            audioManager.putTrack(ePlayAudioType.OriginalAudio_Agc, originalPlayer);
                        }

                        // The lesson result feeds the combined success flag, so a failed lesson
                        // download ends the whole load.
                        callback3.onFinish(result);
                    }
                });
            }

            @Override
            public void onLoadFinish(boolean reviewFine, IndexArrary<String> contentIndexs) {
                callback1.onFinish(reviewFine);
            }
        });
        // Starts the review load, which calls onLoadStart and later onLoadFinish on the listener
        // set above.
        reviewController.loadStoryReview(public_story, dialog);

        // Reports the combined flag with the loaded audio, which stays null when no usable audio
        // was found.
        cc.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success, holder.value);
            }
        });
    }


    /**
     * 取回绘本内容的录音、点评和绘本数据
     */
    private void initLessonStoryData(final SStoryFull public_story, final SLesson lesson, final AdaptiveLoadingDialog dialog, DownloadCallback2<StoryAudio> callback) {
        // Lesson-based loader: same three-waiter structure as the graded one, but it validates
        // pages against the recording and downloads the lesson by id and version.
        bookLoader.setLessonId(lesson.lessonId);
        CompositeCallback cc = new CompositeCallback("initDataForStory");
        final ValueHolder<StoryAudio> holder = new ValueHolder<>();
        BooleanFinishListener callback1 = cc.newWaiter("down_review");
        BooleanFinishListener callback2 = cc.newWaiter("waitStory");
        BooleanFinishListener callback3 = cc.newWaiter("waitLesson");
        reviewController.setReviewLoadListener(new ReviewController.ReviewLoadListener() {
            @Override
            public void onLoadStart() {
                // The locally known lesson is used first so page validation can run before the
                // download replaces it.
                UserRecordActivity.this.lesson = AppGlobals.accountManager.getEduLesson(lesson.lessonId);
                // Validated here on the locally known lesson and again on the UI thread after the
                // downloaded lesson replaces it.
                checkLessonValid(public_story, element, opus);

                StoryRow storyRow = AppGlobals.syncManager.saveStory(public_story);
                if (public_story != null && self != null) {
                    lessonCover = new LessonCover(public_story, lesson);
                }

                boolean storyFine = true;
                // Same cached-audio rule as the graded loader: a segmented recording shorter than
                // its first segment is deleted and downloaded again.
                if (AppGlobals.loaderManager.isCached(storyRow.audio_url)) {
                    StoryAudio audio = new StoryAudio(storyRow);
                    int[] times = audio.getAudioTimes();
                    // 分段音频
                    if (times.length > 1) {
                        // 本地音频比第一段时间短则重新下载
                        int recordTime = AppHelper.getAudioDuration(audio.getAudioUrl());
                        if (recordTime < times[0]) {
                            AppGlobals.loaderManager.deleteRecord(storyRow.audio_url);
                            storyFine = false;
                        }
                    }

                    if (storyFine) {
                        holder.setValue(audio);
                    }
                } else {
                    storyFine = false;
                }

                // 故事数据
                if (!storyFine) {
                    // As on the graded path, a failed download still reports true and leaves the
                    // holder empty.
                    AppGlobals.syncManager.downloadStory(public_story.mediaId, dialog.getDownloader(), new DownloadCallback2<StoryRow>() {

                        @Override
                        public void onFinish(boolean result, StoryRow data) {
                            if (result) {
                                StoryAudio audio = new StoryAudio(data);

                                holder.setValue(audio);
                            }

                            callback2.onFinish(true);
                        }
                    });
                } else {
                    callback2.onFinish(true);
                }


                // 绘本数据
                AppGlobals.accountManager.downloadLesson(lesson.lessonId, lesson.lessonVersion, null, dialog.getDownloader(), new DownloadCallback2<Lesson>() {
                    @Override
                    public void onFinish(boolean result, Lesson data) {
                        // Replaces the lesson with the downloaded one, possibly null on failure,
                        // which checkLessonValid then ignores.
                        UserRecordActivity.this.lesson = data;
                        callback3.onFinish(result);
                    }
                });
            }

            @Override
            public void onLoadFinish(boolean reviewFine, IndexArrary<String> contentIndexs) {
                callback1.onFinish(reviewFine);
            }
        });
        // Triggers onLoadStart, so the listener must already be in place.
        reviewController.loadStoryReview(public_story, dialog);

        cc.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Switches to the UI thread before re-validating and calling back, since the
                // caller updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkLessonValid(public_story, element, opus);
                        callback.onFinish(success, holder.value);
                    }
                });
            }
        });
    }

    /**
     * Chooses which page indexes describe the recording, checks the lesson's pages against them
     * and tells the review controller how many picture pages precede the review pages; without a
     * lesson it does nothing.
     */
    private void checkLessonValid(SStoryFull public_story, SElement element, SOpus opus) {
        if (lesson == null)
            return;

        // 按录音的页序校验绘本页面
        if (opus != null && opus.contentIndexs != null) {
            // An opus with its own indexes defers to the story's indexes, sorted, and skips
            // validation when the story has none.
            if (public_story != null && public_story.contentIndexs != null) {
                SElmTask.sort(public_story.contentIndexs);
                contentIndexes = public_story.contentIndexs;
                lesson.checkValidLesson(contentIndexes);
            }
        } else if (element != null && element.task != null && element.task.contentIndexs != null) {
            // A task element's indexes are sorted in place and then used.
            SElmTask.sort(element.task.contentIndexs);
            contentIndexes = element.task.contentIndexs;
            lesson.checkValidLesson(contentIndexes);
        } else if (public_story != null && public_story.contentIndexs != null) {
            // As a last resort the story's indexes are used as they are, without sorting.
            contentIndexes = public_story.contentIndexs;
            lesson.checkValidLesson(contentIndexes);
        }

        // Example: a lesson with 12 pictures sets a page offset of 12.
        if (lesson.getPictures(false) != null) {
            reviewController.setPageOffset(lesson.getPictures(false).size());
        }
    }

    /**
     * Switches between the split layout and full screen: hides or shows the side panels, resizes
     * the enlarge icon, changes the pager margins, corners and background, moves the doodle modes
     * to the visible panel and rescales the adapter.
     */
    private void toggleFullScreen() {
        int rightWidth = 0;
        // The right container width is read before the layout changes, because after switching it
        // already has the full-screen size.
        if (!isFullScreen) {
            rightWidth = rightContainer.getWidth();
        }

        isFullScreen = !isFullScreen;
        linkView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        SkinFacade.setImageViewSrc(enlargeImage, isFullScreen ? R.drawable.icon_tagging_narrow : R.drawable.ls_enlarge_icon);

        rightTitleLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        leftLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen uses a 72 by 72 scaled icon with small top and right margins and zero
        // container margins; the split layout uses a 76 by 60 icon and scaled side and bottom
        // margins.
        if (isFullScreen) {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(72), AppGlobals.runtimeConfig.screenLayout.scaleY(72));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, AppGlobals.runtimeConfig.screenLayout.scaleY(5), AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0);

            enlargeImage.setLayoutParams(params);

            param.setMargins(0, 0, 0, 0);
            rightContainer.setLayoutParams(param);

            setPagerCorner(false);
        } else {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(76), AppGlobals.runtimeConfig.screenLayout.scaleY(60));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            enlargeImage.setLayoutParams(params);

            param.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleY(10), 0, AppGlobals.runtimeConfig.screenLayout.scaleY(30), AppGlobals.runtimeConfig.screenLayout.scaleY(20));
            rightContainer.setLayoutParams(param);

            setPagerCorner(true);
        }

        // Full screen paints the pager plain white; the split layout uses the rounded skin
        // background.
        Drawable drawable = isFullScreen ? new ColorDrawable(0xffffffff) : SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white);
        pager.setBackground(drawable);
        updateTimeSeekBar();

        // 全屏创作模式继承用户模式，用户模式继承全屏创作模式
        if (isFullScreen) {
            // Entering full screen carries the normal panel's modes over and turns them off on the
            // normal panel; leaving does the reverse.
            fullscreenDoodleHelper.setRecordingMode(isFullScreen && doodleHelper.recordingMode);
            fullscreenDoodleHelper.setTaggingMode(isFullScreen && doodleHelper.taggingMode);

            doodleHelper.setRecordingMode(false);
            doodleHelper.setTaggingMode(false);
        } else {
            doodleHelper.setRecordingMode(fullscreenDoodleHelper.recordingMode);
            doodleHelper.setTaggingMode(fullscreenDoodleHelper.taggingMode);

            fullscreenDoodleHelper.setRecordingMode(false);
            fullscreenDoodleHelper.setTaggingMode(false);
        }

        if (isFullScreen) {
            // Posted so the pager width is measured after relayout. Example: an 800-wide right
            // container and a 1200-wide full-screen pager give a scale of 1.5.
            final int oldRightWidth = rightWidth;
            pager.post(new Runnable() {
                @Override
                public void run() {
                    int curWidth = pager.getWidth();
                    Log.d("HackyViewPager", "run: " + curWidth);
                    reviewAdapter.setScaleEnabled(true);
                    reviewAdapter.setScale(1f * curWidth / oldRightWidth);
                }
            });
        } else {
            // Leaving full screen disables scaling and resets it to 1 right away, since no new
            // measurement is needed.
            reviewAdapter.setScaleEnabled(false);
            reviewAdapter.setScale(1.f);
        }
    }

    /**
     * Shows the seek bar only in full screen while the story track is current, filled with the
     * current page's progress and duration; in recording mode it is left unchanged.
     */
    private void updateTimeSeekBar() {
        if (reviewController.isRecordingMode()) {
            return;
        }

        if (audioManager != null && isFullScreen && audioManager.getCurrentTrack() == ePlayAudioType.StoryAudio) {
            int duration = getAudioDuration(currentPage);
            int progress = audioManager.getPageProgress();
            timeSeekBar.setStartTime(TimeFormatter.formatMillis(audioManager.getPageProgress()));
            timeSeekBar.setTotalTime(TimeFormatter.formatMillis(duration));
            timeSeekBar.setSeekbar(progress, duration);

            // The bar hides when TimeFormatter.toSeconds gives zero for the page duration, for
            // example when no audio manager exists and the duration is 0.
            timeSeekBar.setVisibility(TimeFormatter.toSeconds(duration) > 0 ? View.VISIBLE : View.GONE);
        } else {
            timeSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the page view once content is ready: the adapter over the lesson pictures, review
     * controller listeners, the replaced scroller, the page counter and the seek-bar handlers;
     * fromShow skips binding the review controller to the pager.
     */
    private void setupPagerAndSeekBar(boolean fromShow) {
        pager = findViewById(R.id.user_record_pager);
        // Rounded corners are the default for the split layout; toggleFullScreen switches them
        // off.
        setPagerCorner(true);

        timeSeekBar = (TimeSeekBar) findView(R.id.userecord_time_seekbar);
        // Starts at 0 of 1000 until real page durations arrive.
        timeSeekBar.setSeekbar(0, 1000);

        rightContainer = findViewById(R.id.user_record_right_container_layout);

        new WeakPointReadDelegate(null);
        // Picture bitmaps come from the lesson that the loaders set before calling here.
        if (this.lesson != null) {
            this.pictureBitmaps = this.lesson.getPicturesBitmap();
        }

        // The adapter is created only when pictures exist; otherwise reviewAdapter stays null and
        // the pager gets no adapter.
        if (pictureBitmaps != null && pictureBitmaps.size() > 0) {

            reviewAdapter = new ReViewAdapter(this.pictureBitmaps, reviewController.getReviewPhotos());
            reviewAdapter.setViewPager(pager);
            // Tapping a page toggles full screen unless a doodle is showing, so doodling is not
            // interrupted by layout changes.
            reviewAdapter.setOnViewTapListener(new github.chrisbanes.photoview.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (reviewAdapter != null && reviewAdapter.isDoodleVisible()) {
                        return;
                    }

                    toggleFullScreen();
                }
            });
        }

        enlargeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });

        // The lock callback is required by the controller but nothing changes here when paging
        // locks.
        reviewController.setReviewLockListener(new ReviewController.ReviewLockListener() {
            @Override
            public void onLockChanged(boolean locked) {
            }
        });

        reviewController.setRecordStateListener(new ReviewController.RecordStateListener() {

            @Override
            public void onRecordStart() {
                // Starting a review recording resets the recorded icon if it showed playing.
                if (storyPlaying) {
                    setRecordPlaying(!storyPlaying);
                }
            }

            @Override
            public void onRecordPause() {
                // Once recording pauses, swiping is allowed again while a doodle is visible.
                if (reviewAdapter.isDoodleVisible()) {
                    pager.setCanScroll(true);
                }
            }

            @Override
            public void onRecordStop() {
            }

            @Override
            public boolean isReviewing() {
                return true;
            }
        });

        reviewController.setDoodleHost(new ReviewController.DoodleHost() {
            @Override
            public void setDoodleEnabled(boolean enable) {
                // While doodling the pager consumes touch events so strokes are not taken as
                // swipes, and the adapter shows the doodle layer on the current page.
                pager.setConsumeTouch(enable);
                reviewAdapter.updateDoodleState(enable, pager.getCurrentItem());
            }

            @Override
            public DoodleView getDoodleView() {
                return reviewAdapter.getCurrentDoodleView();
            }

            @Override
            public boolean hasDoodleChanged() {
                return reviewAdapter.isDoodleVisible();
            }
        });

        // 配置音频控制
        reviewController.setReviewListener(new ReviewCallback() {
            @Override
            public void onRecordingChanged(boolean bRecording) {
                // Captures the original button's visibility the first time so it can be restored
                // after recording; the restore also needs an unlocked lesson.
                if (!visibilitySaved) {
                    visibilitySaved = true;
                    savedOriginalVisibility = playOriginalLayout.getVisibility();
                }

                // During recording the original and share buttons are hidden; afterwards share
                // always returns.
                if (bRecording) {
                    playOriginalLayout.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                } else {
                    if (lesson != null && !lesson.isLock()) {
                        playOriginalLayout.setVisibility(savedOriginalVisibility);
                    }

                    shareButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageChanged(int newPage) {
                // After a page change the pager scrolls again, and the page shows its original
                // doodle unless it has a review photo or doodle, in which case the audio doodle is
                // shown.
                pager.setCanScroll(true);
                reviewAdapter.updateDoodleState(true, pager.getCurrentItem());
                if (!reviewController.hasPhotoAt(pager.getCurrentItem())
                        && !reviewController.hasDoodleAt(pager.getCurrentItem())) {
                    reviewAdapter.showOriginalDoodle();
                } else {
                    reviewAdapter.showAudioDoodle(false);
                }
            }

            @Override
            public void onPageSelected(int newPage) {
                // Swiping is blocked while the recorder is paused, so the paused recording stays
                // on its page.
                pager.setCanScroll(reviewController.getRecorderStatus() != PauseablePageRecorder.eStatus.ePause);

                if (!reviewController.hasPhotoAt(pager.getCurrentItem())
                        && !reviewController.hasDoodleAt(pager.getCurrentItem())) {
                    reviewAdapter.showOriginalDoodle();
                } else {
                    reviewAdapter.showImageDoodle(true);
                }
            }

            @Override
            public void onPageFinished(int page) {
                // A finished page reverts to its original doodle and its review audio is cleared.
                reviewAdapter.showOriginalDoodle();
                reviewAdapter.clearAudio(page);
            }

            @Override
            public void onStart() {
                // Review playback start resets the recorded icon and clears all page audio
                // markers; onStop restores them from the controller's photos.
                if (storyPlaying) {
                    setRecordPlaying(!storyPlaying);
                }

                reviewAdapter.clearAllAudio();
            }

            @Override
            public void onStop() {
                reviewAdapter.setAudioList(reviewController.getReviewPhotos());
            }

            @Override
            public void onItemUpdated(String path, int pageIdx) {
                // Swiping is allowed only while the recorder is idle; a null path clears that
                // page's doodle instead of showing one.
                pager.setCanScroll(!reviewController.isRecorderBusy());
                if (path == null) {
                    reviewAdapter.clearDoodle(pageIdx);
                    return;
                }
                // Pages without review photos or doodles show the plain doodle; others get the
                // audio marker and the image doodle.
                if (!reviewController.hasPhotoAt(pager.getCurrentItem())
                        && !reviewController.hasDoodleAt(pager.getCurrentItem())) {
                    reviewAdapter.showDoodle();
                } else {
                    reviewAdapter.setAudio(path, false);
                    reviewAdapter.showImageDoodle(true);
                }
            }
        });

        reviewController.setPhotosListener(new ReviewController.ReviewPhotosListener() {

            @Override
            public void onPhotosLoaded(IndexArrary<String> photosInfo) {
            }
        });

        pager.setAdapter(reviewAdapter);

        // Only story playback binds the review controller to the pager; shows skip it.
        if (!fromShow) {
            reviewController.bindPager(pager);
            // 图片对应在第几页
            int startPageIndex = 0;
            // Review pages follow the picture pages. Example: 10 pictures start review at index
            // 10, and no pictures start it at 1.
            if (this.pictureBitmaps == null || this.pictureBitmaps.size() == 0) {
                startPageIndex = 1;
            } else {
                startPageIndex = this.pictureBitmaps.size();

            }
            reviewController.setStartPageIndex(startPageIndex);
        }

        try {
            // viewpager伴随滑动过渡效果
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            // Replaces ViewPager's private mScroller by reflection so page changes animate with an
            // accelerating curve over scrollDuration; any failure is only logged and the default
            // scroller remains.
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(pager.getContext(),
                    new AccelerateInterpolator());
            scroller.setDuration(scrollDuration);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows "current/total", for example "1/12", and "1/0" when the pager has no adapter.
        homeworkPageNumberText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, pager.getAdapter() != null ? pager.getAdapter().getCount() : 0));
        // Handles every page selection, whether it comes from a swipe or from the audio callbacks
        // that set isAutoPaging.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (reviewAdapter != null) {
                    // Resets zoom on the child one before the position, or on the first child at
                    // position 0.
                    reviewAdapter.resetZoom((RelativeLayout) pager.getChildAt(position > 0 ? position - 1 : position));
                }

                // currentPage is what playAudioType, the seek bar and the page-duration lookups
                // use as the current page.
                currentPage = position;

                homeworkPageNumberText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
                // In recording mode the review controller owns the audio position, so it seeks and
                // the track player is left alone.
                if (reviewController != null && reviewController.isRecordingMode()) {
                    reviewController.seekToPage(position);
                    return;
                }

                // An audio-driven page change returns here unless the lesson's original track is
                // playing, so the story track is not re-seeked by its own page turns.
                boolean isOriginalPlaying = audioManager != null && audioManager.getTrack(ePlayAudioType.OriginalAudio) != null &&
                        audioManager.getTrack(ePlayAudioType.OriginalAudio).isPlaying();
                if (isAutoPaging && !isOriginalPlaying) {
                    return;
                }

                if (audioManager == null) {
                    return;
                }

                // For user swipes, or audio-driven changes while playing, the player is moved to
                // the new page.
                boolean isPlaying = audioManager.isPlaying();
                if (!isAutoPaging || isPlaying) {
                    Log.v(logTag, String.format("onPageSelected : %d", position));
                    // Example: swiping to page 3 while playing seeks to page 3; while paused it
                    // pauses and selects page 3 so the next play starts there; with no page audio
                    // and no auto-play it stops.
                    boolean hasTrack = audioManager.hasPageAudio(position) || audioManager.isAutoPlay();
                    if (hasTrack) {
                        if (isPlaying) {
                            audioManager.seekToPage(position);
                        } else {
                            audioManager.pause();
                            audioManager.selectPage(position);
                        }
                    } else {
                        audioManager.stop();
                    }
                    // 更新进度条
                    updateTimeSeekBar();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        timeSeekBar.setOnSeekBarChangeListener(new TimeSeekBar.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                super.onProgressChanged(seekbar, progress, fromUser);

                // Dragging in full screen pauses playback, selects the current page and seeks
                // within it. The shown time is capped at the page duration; for example, 9000 on a
                // 7000 ms page shows 7000. Playback resumes when the drag ends.
                if (isFullScreen && fromUser) {

                    // Pausing first keeps playback from advancing while the user drags.
                    if (audioManager.isPlaying()) {
                        audioManager.pause();
                    }

                    // Reads the activity's currentPage; the local copy shadows the field name
                    // within this handler.
                    int currentPage = UserRecordActivity.this.currentPage;
                    audioManager.selectPage(currentPage);
                    audioManager.seekTo(progress);

                    // The seek position is clamped only for the time label, not for the seekTo
                    // call above.
                    int duration = getAudioDuration(UserRecordActivity.this.currentPage);
                    if (progress > duration) {
                        progress = duration;
                    }

                    timeSeekBar.setStartTime(TimeFormatter.formatMillis(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the drag resumes playback from the sought position, in full screen
                // only.
                super.onStopTrackingTouch(seekBar);
                if (isFullScreen && audioManager != null) {
                    audioManager.resume();
                }
            }
        });
    }

    /**
     * Rounds the pager's outline by 40 percent-height units, or 0 to square it; outline clipping
     * is applied only on Lollipop and later.
     */
    private void setPagerCorner(boolean hasCorner) {
        ViewOutlineClipper viewOutlineClipper = new ViewOutlineClipper(pager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int corner;
            if (hasCorner) {
                corner = AutoUtils.getPercentHeightSize(40);
                viewOutlineClipper.setOutlineRadius(corner);
            } else {
                corner = AutoUtils.getPercentHeightSize(0);
                viewOutlineClipper.setOutlineRadius(corner);
            }
        }
    }

    /**
     * True when every entry equals the first. Example: {5000, 5000} gives true, {5000, 4000}
     * false, and null or empty gives false.
     */
    private boolean isSingleValue(int[] times) {
        if (times == null || times.length == 0) {
            return false;
        }

        int duration = times[0];
        for (int time : times) {
            if (duration != time) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns 0 while no audio manager exists, which makes updateTimeSeekBar hide the bar.
     */
    private int getAudioDuration(int page) {
        if (audioManager != null) {
            return audioManager.getPageDuration(page);
        }

        return 0;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Replaces any existing audio manager with a new one holding the story track and, when the
     * lesson has audio, the original track built from the lesson's times, valid pages and page
     * interval; requires lesson to be loaded.
     */
    private void playStoryAudio(String combineAudio, int[] playTimes, final int[] pageIndex) {
        audioManager = new TrackSwitcherWithStates<>();
        audioManager.setPlayerCallback(UserRecordActivity.this);

        playStoryAudioPlayer(combineAudio, playTimes, pageIndex);

        // The original track exists only when the lesson has audio; otherwise switching to
        // OriginalAudio finds no track.
        if (lesson.hasAudio()) {
            PhotoAudioPlayer player = new PhotoAudioPlayer(lesson.getAudio(), lesson.getTimes(), lesson.getValidPages(), lesson.getPageInterval());
            audioManager.putTrack(ePlayAudioType.OriginalAudio, player);
            setRecordPlaying(true);
        }
    }

    /**
     * Adds the recording as the StoryAudio track of the current audio manager and registers the
     * activity for page events, so an audio manager must already exist.
     */
    private void playStoryAudioPlayer(String combineAudio, int[] playTimes, int[] pageIndex) {
        // The three trailing numbers are passed to the player unchanged.
        PhotoAudioPlayer player = new PhotoAudioPlayer(combineAudio, playTimes, pageIndex, 0, 5, 3);
        audioManager.setPlaybackListener(UserRecordActivity.this);
        audioManager.putTrack(ePlayAudioType.StoryAudio, player);
        setRecordPlaying(true);
    }

    /**
     * Handles a play-button tap: stops any review playback, resumes audio that review paused, then
     * toggles the chosen track if it is already current or switches to it and plays.
     */
    private void switchAudioType(ePlayAudioType type) {
        // Review audio and track audio must not play together, so review playback stops before any
        // track starts.
        if (reviewController.isAnyAudioPlaying()) {
            reviewController.stopReviewPlaying(true);
        }
        reviewController.stopReviewAudio();

        // 上一个状态即便暂停了，现在也要视为播放
        if (resumeAudioPending) {
            // Audio paused by pauseAudioForReview resumes as the tapped type, but not while the
            // activity is paused; the flag stays set until then.
            if (!isPaused) {
                resumeAudioPending = false;
                playAudioType(type, !isPaused);
            }
        }

        // Tells the review controller that review playback is off, with the teacher flag.
        reviewController.setPlaybackState(false, isTeacher);

        if (audioManager == null) {
            return;
        }
        // 点击的是当前播放的类型
        if (audioManager.getCurrentTrack() == type) {
            // Outside recording mode a repeat tap toggles the track; in recording mode it pauses,
            // or restarts from the current page.
            if (!reviewController.isRecordingMode()) {
                audioManager.togglePlay();
            } else {
                // 播放或者暂停
                if (audioManager.isPlaying()) {
                    audioManager.pause();
                } else {
                    // 从当前位置播放
                    audioManager.seekToPage(currentPage);
                }
            }
        } else { // 点击的不是当前播放类型，切换并播放
            // A different type switches tracks and starts it from the current page.
            playAudioType(type, true);
        }
    }

    /**
     * Switches the current track without autoplay, logs the event, and, when play is requested and
     * the activity is not paused, stops the shared player and starts from the current page.
     */
    private void playAudioType(ePlayAudioType type, boolean play) {
        // Passing false switches without autoplay; playback starts only in the block below.
        audioManager.switchTo(type, false);
        switch (type) {
            case StoryAudio:
                helper.logEvent(UiStrings.readOriginalPlay);
                break;
            case OriginalAudio:
                // The lesson is checked before its original audio is used.
                lesson.checkLesson();
                helper.logEvent(UiStrings.readOriginalPlay);
                break;
            default:
                break;
        }

        // 开始播放
        if (play && !isPaused) {
            // Stops the shared audio player so only the track audio is heard.
            AppGlobals.audioPlayer.stop();

            // Seeking to the current page starts playback there, so playback resumes on the page
            // the user sees.
            audioManager.seekToPage(currentPage);
        }
    }

    /**
     * Clears the lesson's picture bitmap list and drops the review controller before the base
     * class tears down the activity.
     */
    @Override
    protected void onDestroy() {
        // Bitmaps are cleared only when an adapter was built, meaning they were actually
        // displayed.
        if (reviewAdapter != null) {
            this.reviewAdapter = null;
            if (this.lesson != null) {
                if (this.lesson.getPicturesBitmap() != null) {
                    this.lesson.getPicturesBitmap().clear();
                }
            }
        }

        if (this.reviewController != null) {
            this.reviewController = null;
        }

        super.onDestroy();
    }

    /**
     * Moves the seek bar during story playback in full screen. Example: 2500 played of a 7000 page
     * shows 2500 and sets the bar to 2500 of 7000; non-playing states and zero values are ignored.
     */
    @Override
    public void onStatusChanged(int timePlayed, ePlayerStatus status) {
        if (isFullScreen && audioManager != null && audioManager.getCurrentTrack() == ePlayAudioType.StoryAudio) {
            int totalTime = getAudioDuration(currentPage);
            // Zero or negative values are skipped so the bar does not jump back at start or stop.
            if (status == ePlayerStatus.Playing && timePlayed > 0 && totalTime > 0) {
                timeSeekBar.setStartTime(TimeFormatter.formatMillis(timePlayed));
                timeSeekBar.setSeekbar(timePlayed, totalTime);
            }
        }
    }

    /**
     * Audio reached a new page: outside recording mode, and if the pager is elsewhere, turns the
     * pager to that page and refreshes the seek bar.
     */
    @Override
    public void onPageStart(int index) {
        Log.v(logTag, String.format("onAudioStartAtIndex : %d", index));
        // 在录制模式下不作处理
        if (reviewController.isRecordingMode()) {
            // In recording mode page turns are owned by the review controller.
            return;
        }

        // Already on that page, so there is nothing to move.
        if (index == pager.getCurrentItem()) {
            return;
        }

        // 切换页码
        isAutoPaging = true;
        // isAutoPaging is true only during setCurrentItem, so the page listener, invoked while the
        // page changes, treats the change as audio-driven and does not re-seek.
        pager.setCurrentItem(index);
        isAutoPaging = false;

        // 更新进度条
        updateTimeSeekBar();
    }

    /**
     * Same page-follow behaviour as onPageStart, but suppressed while the review controller has
     * locked paging instead of in recording mode.
     */
    @Override
    public void onPageEnd(int index) {
        Log.v(logTag, String.format("onAudioPlayAtIndex : %d", index));
        // A locked review keeps the pager where the reviewer put it.
        if (reviewController.isPagingLocked()) {
            return;
        }

        if (index == pager.getCurrentItem()) {
            return;
        }

        // Flagged the same way as in onPageStart so the page listener does not re-seek.
        isAutoPaging = true;
        pager.setCurrentItem(index);
        isAutoPaging = false;

        // 更新进度条
        updateTimeSeekBar();
    }

    /**
     * In recording mode a skipped page stops both the track and the review playback.
     */
    @Override
    public void onPageSkip(int index) {
        if (reviewController.isRecordingMode()) {
            if (audioManager != null) {
                audioManager.stop();
                reviewController.stopReviewPlaying(true);
            }
        }
        Log.v(logTag, String.format("onAudioFinishAtIndex : %d", index));
    }

    @Override
    public void onPageProgress(int index) {
        Log.v(logTag, String.format("onAudioStopAtIndex : %d", index));
    }

    /**
     * Resets both play icons; the audio callbacks, not the button flags, mark playback state here.
     */
    @Override
    public void onPlayStart() {
        Log.v(logTag, "onAudioFinishAll");
        setOriginalPlaying(false);
        setRecordPlaying(false);
    }

    @Override
    public void onPlayEnd() {
        Log.v(logTag, String.format("onPlayerStop : %d", currentPage));
    }

    /**
     * Marks the activity paused, pauses any playing track and resets both icons, so returning
     * never auto-resumes; onRecordStart also calls it directly.
     */
    @Override
    protected void onPause() {
        // Set before anything else so playAudioType and switchAudioType see the paused state at
        // once.
        isPaused = true;

        super.onPause();
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.pause();
        }

        // The icons are reset only when they showed playing.
        if (storyPlaying) {
            setRecordPlaying(!storyPlaying);
        }

        if (originalPlaying) {
            setOriginalPlaying(!originalPlaying);
        }
    }

    /**
     * In full screen the left layout is hidden, so the first back press leaves full screen and
     * only a second one leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (leftLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            toggleFullScreen();
        }
    }

    /**
     * Clears the paused flag; audio does not restart by itself.
     */
    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    /**
     * A recording start stops the shared player and runs the pause logic, which leaves isPaused
     * true until the next onResume.
     */
    @Override
    public void onRecordStart() {
        AppGlobals.audioPlayer.stop();
        onPause();
    }

    @Override
    public void onRecordStop() {

    }

    /**
     * Every close path, including load failures, stops playback and cancels any recording in
     * progress; it uses reviewController, which onCreate creates before any of those paths can
     * run.
     */
    @Override
    public void finish() {
        // 取消所有录音
        AppGlobals.audioPlayer.stop();
        // Cancelling here keeps a half-made recording from surviving the closed screen.
        reviewController.cancelRecorder();

        super.finish();
    }

    @Override
    public void onRecordSaved(String audioPath) {

    }

    /**
     * Returns no next recording path.
     */
    @Override
    public String nextPath() {
        return null;
    }

    @Override
    public void onStopped() {

    }

    public void onRecordCanceled() {

    }
}
