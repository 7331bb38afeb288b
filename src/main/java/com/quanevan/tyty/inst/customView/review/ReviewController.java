/*
 * Drives the review panel of a content viewer. It finds the review widgets in the host activity,
 * loads a content's scores, flower count, text review and voice review from the social services,
 * and shows or hides containers by teacher or student role, owner view and redo status. A teacher
 * can record a voice review page by page with PauseablePageRecorder while the bound ViewPager
 * turns pages, play the take back, draw doodles on pages and submit. Submitting uploads the audio
 * and the doodle images, posts the review, and rebuilds the playback players. Views must be found
 * (constructor or updateReviewData), then bindPager, bindControlPanels, setDoodleHost and
 * initListeners must run, because the recording, doodle and playback paths use the pager, toolbars
 * and doodle host without null checks.
 */
package com.quanevan.tyty.inst.customView.review;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SReviewPhoto;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingDialogController;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.VoiceLineView;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.badge.ProductReviewBadge;
import com.quanevan.tyty.common.model.badge.RecordBadge;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.tools.AppHelper;

import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.ReviewDialog;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ReviewController implements PlayerCallback, com.quanevan.tyty.common.model.photoshow.PlayerCallback, PlaybackListener {
    /**
     * Chooses which badge store (recordReview or productReview) is told that a voice or text
     * review was viewed.
     */
    private boolean isOpusReview;
    private SOpus opus;
    private boolean isTeacher;
    /**
     * Set only by updateReviewData. When true, the load methods skip the review fetches and only
     * show achievements and scores.
     */
    private boolean isViewOnly;
    /**
     * Whether the viewer owns the content. Unread-review badges are bound only in this case, and
     * the flower-giving containers are shown only when it is false.
     */
    private boolean isOwnerView;
    public AutoLinearLayout flowerContainer;
    private DisguiseImageView headImage;
    private TextView studentNameText;
    private TextView redFlowerText;
    private TextView flowerCountText;
    private eContentType contentType;
    private String audioReviewId;
    /**
     * Set by loadStoryReview. Its downloader, when present, carries the review photo downloads.
     */
    private LoadingDialogController loadingDialog;


    /**
     * reviewAudioPlayer plays a received page-synced voice review. recordingPlayer plays back a
     * fresh page-synced take before it is submitted.
     */
    private PhotoAudioPlayer reviewAudioPlayer, recordingPlayer;
    /**
     * Non-null from the start of a take until the take is turned into a playback player or
     * cancelled. isAnyAudioPlaying counts its mere presence as busy, even while paused.
     */
    private PauseablePageRecorder recorder;

    /**
     * Starts empty so setScores treats the system score as absent until the server sends one.
     */
    private String systemScore = "";
    private String teacherScore;
    private String flowerCount;
    private String contentId;
    /**
     * localAudioPath is the cached file of the current voice review. After a successful submit it
     * points at the newly recorded file, so the rebuilt player plays the local copy rather than
     * downloading the upload.
     */
    private String textReviewId, textReviewComment, audioReviewUrl, localAudioPath, recordedAudioPath;
    /**
     * Doodle images saved locally but not yet uploaded, keyed by content page. uploadReviewLabels
     * reads them, and a successful submit clears them.
     */
    private IndexArrary<String> doodlePaths = new IndexArrary<>();
    /**
     * Doodles saved during this session, keyed by content page. hasDoodleAt and clearDoodleMark
     * read it, and clearReview resets it.
     */
    private IndexArrary<String> savedDoodlePaths = new IndexArrary<>();
    /**
     * CDN URLs of uploaded doodles, keyed by the same content page slot as doodlePaths. Cleared
     * after each submit attempt.
     */
    private IndexArrary<String> uploadedDoodleUrls = new IndexArrary<>();
    /**
     * Review images keyed by their slot inside the content, filled either from downloads or from
     * the submitted doodles.
     */
    private IndexArrary<String> reviewPhotos = new IndexArrary<>();
    private ActivityResultDispatcher hostPage;
    private ReviewLoadListener reviewLoadListener;
    /**
     * True while the pager is dragging or settling. switchDoodleMode ignores taps during this
     * time.
     */
    private boolean isPageScrolling;
    /**
     * Page index handed to a new recorder when a take is started from scratch.
     */
    private int startPageIndex;
    private boolean hasTextReview;
    private eReviewType textReviewType;
    /**
     * Page time marks of the current voice review. When null or empty, playback uses the
     * single-track audioPlayer instead of the page-synced reviewAudioPlayer.
     */
    private int[] breakpoints;
    /**
     * Single-track player for a received voice review without page times.
     */
    AudioTrack2 audioPlayer;
    private boolean hasAudioReview;
    private eReviewType audioReviewType;

    /**
     * Stores both raw values, then shows the teacher score in preference to the system score.
     * Empty and "0" both count as absent. For example, ("85", "0") shows 85 with the system
     * description, ("85", "90") shows 90 with the teacher description, and ("", "0") hides the
     * box. An institution with assessType EVALUATE_UNSUPPORT hides the box whatever the scores
     * are.
     */
    public void setScores(String systemScores, String teacherScores) {
        systemScore = systemScores;
        teacherScore = teacherScores;
        boolean hasSystemScore = !TextUtils.isEmpty(systemScores) && !"0".equals(systemScores);
        boolean hasTeacherScore = !TextUtils.isEmpty(teacherScores) && !"0".equals(teacherScores);

        if (hasTeacherScore || hasSystemScore) {
            if (AppGlobals.userSession.institution.assessType == SInstitution.EVALUATE_UNSUPPORT) {
                systemScoreContainer.setVisibility(View.GONE);
            } else {
                systemScoreContainer.setVisibility(View.VISIBLE);
                systemScoreText.setText(hasTeacherScore ? teacherScore : systemScore);
                systemScoreDescText.setText(SkinFacade.getSkinString(hasTeacherScore ? R.string.description_teacher_score_sub : R.string.description_xtpf_sub));
            }
        } else {
            systemScoreContainer.setVisibility(View.GONE);
        }
    }

    private AutoLinearLayout systemScoreContainer;
    private TextView systemScoreDescText;
    private AutofitTextView systemScoreText;
    private AutoRelativeLayout teacherTextContainer;
    private ColorFiltButton teacherTextButton;
    private View funcContainer;
    private AutoRelativeLayout thumbUpFlowerContainer;
    private AutoRelativeLayout teacherFlowerContainer;
    private AutoRelativeLayout teacherAudioContainer;
    private ColorFiltCheckBox teacherSpeakButton;
    private AutoRelativeLayout teacherListenContainer;
    private ColorFiltButton teacherListenButton;
    private ColorFiltCheckBox teacherListenCheckBox;
    private TextView teacherListenRedOnly, watchTextRedOnly;

    /**
     * GONE rather than INVISIBLE, so hidden containers take no room in the layout.
     */
    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The teacher role is read once from the session and kept for the controller's life. initViews
     * looks up every widget in the host activity, so the review layout must already be inflated.
     * The ReviewHost is held weakly so the controller does not keep it alive.
     */
    public ReviewController(ActivityResultDispatcher hostPage, boolean isOwnerView, boolean isPreview, SElement element, SOpus opus,
                            boolean isOpusReview, UmengEventLogger eventLogger, ReviewHost reviewHost) {
        this.isTeacher = AppGlobals.userSession.isTeacher();

        this.isOwnerView = isOwnerView;
        this.isPreview = isPreview;
        this.element = element;
        this.opus = opus;
        this.isOpusReview = isOpusReview;
        this.hostPage = hostPage;
        eventTracker = eventLogger;
        doodleHostRef = new WeakReference<>(reviewHost);
        initViews();
    }

    /**
     * Leaves every view field null. updateReviewData must run before any method that touches
     * views.
     */
    public ReviewController(ActivityResultDispatcher hostPage, ReviewHost reviewHost) {
        this.hostPage = hostPage;
        isTeacher = AppGlobals.userSession.isTeacher();
        this.doodleHostRef = new WeakReference<>(reviewHost);
    }

    public void setReviewLoadListener(ReviewLoadListener reviewLoadListener) {
        this.reviewLoadListener = reviewLoadListener;
    }

    /**
     * The offset is used only when page times are expanded in fillTotalTimes for submission.
     */
    public void setPageOffset(int pageOffset) {
        this.pageIndexInfo.offset = pageOffset;
    }

    private UmengEventLogger eventTracker;

    /**
     * Unchecked cast: the caller's expected type must match the widget, or the cast fails at the
     * call site with ClassCastException.
     */
    public <Type extends View> Type findView(int viewId) {
        return (Type) hostPage.getActivity().findViewById(viewId);
    }

    private RecordControlPanel teacherToolbar;
    private RecordControlPanel studentToolbar;
    private ColorFiltImageView audioIcon;
    /**
     * Set when the teacher taps the speak button, and cleared by the cancel and submit buttons.
     */
    private boolean isRecordingMode;
    /**
     * Set for a recording session. setRecordingPaused uses it to keep the pager from scrolling,
     * and the finish button clears it.
     */
    private boolean isPagingLocked;
    private ReviewPhotosListener photosListener;
    private boolean isPlayingRecording;
    private RecordStateListener recordListener;
    private ReviewLockListener reviewLockListener;

    /**
     * In many load paths both methods are called back to back with null photos, which means there
     * is nothing more to wait for.
     */
    public interface ReviewLoadListener {
        void onLoadStart();

        void onLoadFinish(boolean success, IndexArrary<String> reviewPhotos);
    }

    public interface ReviewLockListener {
        void onLockChanged(boolean isLocked);
    }

    /**
     * isReviewing decides whether showAnnotationTools switches the teacher toolbar into recording
     * mode.
     */
    public interface RecordStateListener {
        boolean isReviewing();
        void onRecordStart();
        void onRecordPause();
        void onRecordStop();
    }

    /**
     * Replaces the role flags and the content, then runs initViews again. The two-argument
     * constructor depends on this call to find its views.
     */
    public void updateReviewData(boolean isOwnerView, boolean isPreview, boolean isViewOnly, SElement element, SOpus opus
        , boolean isOpusReview, UmengEventLogger eventLogger) {
        this.isOwnerView = isOwnerView;
        this.isPreview = isPreview;
        this.isViewOnly = isViewOnly;
        this.element = element;
        this.opus = opus;
        this.isOpusReview = isOpusReview;
        eventTracker = eventLogger;
        initViews();
    }

    /**
     * Both toolbars share the doodle actions. The boolean passed to switchDoodleMode and
     * saveDoodle names the toolbar whose tagging mode is updated, true for the student tools and
     * false for the teacher tools.
     */
    public void bindControlPanels(RecordControlPanel teacherTools, RecordControlPanel studentTools, ColorFiltImageView audioIcon) {
        this.audioIcon = audioIcon;
        teacherToolbar = teacherTools;
        studentToolbar = studentTools;

        teacherToolbar.setEditCancelListener(v -> switchDoodleMode(false));
        teacherToolbar.setRepealListener(v -> clearDoodleMark());
        teacherToolbar.setDeleteListener(v -> redoDoodle());
        teacherToolbar.setSureListener(v -> saveDoodle(false));

        studentToolbar.setEditCancelListener(v -> switchDoodleMode(true));
        studentToolbar.setDeleteListener(v -> redoDoodle());
        studentToolbar.setRepealListener(v -> clearDoodleMark());
        studentToolbar.setSureListener(v -> saveDoodle(true));
    }

    public void setReviewListener(ReviewCallback reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setPhotosListener(ReviewPhotosListener photosListener) {
        this.photosListener = photosListener;
    }

    public void setDoodleHost(DoodleHost doodleHost) {
        this.doodleHost = doodleHost;
    }

    public void setRecordStateListener(RecordStateListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setReviewLockListener(ReviewLockListener reviewLockListener) {
        this.reviewLockListener = reviewLockListener;
    }

    public void setRedFlowerText(String text) {
        redFlowerText.setText(text);
    }

    /**
     * Updates the flower count from the server, with an empty value shown as "0", and refreshes
     * the scores only in view-only mode. Unlike fetchContentAchievements it reports to no waiter
     * and leaves teacherScoreValue unchanged.
     */
    private void showContentAchievements(String id, eContentType type) {
        Services.socialPostService.getContentAchievements(type, id, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((ContentAchvResponse) result, e);
            }

            public void handleResponse(ContentAchvResponse result, Exception e) {
                if (ErrorToaster.handleResult(hostPage.getActivity(), result, e, SkinFacade.getSkinString(R.string.description_hqyhdhhhxh))) {
                    flowerCount = TextUtils.isEmpty(result.flower) ? "0" : result.flower;
                    flowerCountText.setText(flowerCount);
                    if (isViewOnly) {
                        setScores(result.scoreAuto, result.homeworkScore);
                    }
                }
            }
        });
    }

    /**
     * Takes one of three paths. Show-type content only loads achievements. Content that can be
     * reviewed (not view-only, author not a teacher) fetches achievements and both reviews
     * together. Everything else loads achievements and may offer the teacher flower button.
     */
    public void loadAgcReview(SAgcContent content) {
        if (content.contentType == eContentType.AgcShow) {
            if (reviewLoadListener != null) {
                reviewLoadListener.onLoadStart();
                reviewLoadListener.onLoadFinish(true, null);
            }
            showContentAchievements(content.id, content.contentType);
            // Only another user's teacher-authored show content offers the teacher flower
            // container, and only outside view-only mode.
            if (!isOwnerView && content.user != null && content.user.isTeacher()) {
                teacherFlowerContainer.setVisibility(isViewOnly ? View.GONE : View.VISIBLE);
            }
            return;
        }
        // A null author counts as a non-teacher, so such content takes the full review path.
        if (!isViewOnly && (content.user == null || !content.user.isTeacher())) {
            final ProductReviewBadge badge = AppGlobals.runtimeConfig.imageLoader.productReview;
            // Old badges are cleared first, so stale unread marks do not show while the new review
            // loads.
            badge.clearView(teacherListenRedOnly);
            badge.clearView(studentListenRedOnly);
            badge.clearView(watchTextRedOnly);
            // Each request below takes a waiter from this composite. The layout step is the
            // listener passed to setCallback further down.
            CompositeCallback composite = new CompositeCallback("initReviewContent");
            contentId = content.id;
            contentType = content.contentType;
            textReviewId = content.textReviewId;
            hasAudioReview = false;
            fetchContentAchievements(content.contentType, content.id, composite.newWaiter("getContentAchievements"));

            // Review ids are looked up in a fixed order: the content's own id, then
            // element.answer, then the element. The first valid one wins. For example, with an
            // invalid content id and a valid element.answer.audioReviewId, the answer's id is
            // fetched.
            if (ErrorToaster.isValidId(content.audioReviewId)) {
                audioReviewType = eReviewType.audio;
                audioReviewId = content.audioReviewId;
                fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
            } else if (element != null && element.answer != null && ErrorToaster.isValidId(element.answer.audioReviewId)) {
                audioReviewType = eReviewType.audio;
                audioReviewId = element.answer.audioReviewId;
                fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
            } else if (element != null && ErrorToaster.isValidId(element.audioReviewId)) {
                audioReviewType = eReviewType.audio;
                audioReviewId = element.audioReviewId;
                fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
            } else {
                audioReviewId = null;
                audioReviewType = eReviewType.classic;
                if (reviewLoadListener != null) {
                    reviewLoadListener.onLoadStart();
                    reviewLoadListener.onLoadFinish(true, null);
                }
            }

            // Cleared before the fetch so that only a non-empty fetched comment sets it again.
            hasTextReview = false;

            if (ErrorToaster.isValidId(content.textReviewId)) {
                textReviewType = eReviewType.text;
                textReviewId = content.textReviewId;
                fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
            } else if (element != null && element.answer != null && ErrorToaster.isValidId(element.answer.textReviewId)) {
                textReviewType = eReviewType.text;
                textReviewId = element.answer.textReviewId;
                fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
            } else if (element != null && ErrorToaster.isValidId(element.textReviewId)) {
                textReviewType = eReviewType.text;
                textReviewId = element.textReviewId;
                fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
            } else {
                textReviewId = null;
                textReviewComment = "";
                textReviewType = eReviewType.classic;
            }

            // This runs the same layout whatever success flag the combined fetches give.
            composite.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // Unread badges are bound for the owner only. Everyone else gets the badges
                    // cleared.
                    if (isOwnerView) {
                        if (hasAudioReview) {
                            if (isTeacher) {
                                badge.bindReview(teacherListenRedOnly, audioReviewId, audioReviewType);
                            } else {
                                badge.bindReview(studentListenRedOnly, audioReviewId, audioReviewType);
                            }
                        }
                        if (ErrorToaster.isValidId(textReviewId)) {
                            badge.bindReview(watchTextRedOnly, textReviewId, textReviewType);
                        }
                    } else {
                        if (isTeacher) {
                            badge.clearView(teacherListenRedOnly);
                        } else {
                            badge.clearView(studentListenRedOnly);
                        }
                        badge.clearView(watchTextRedOnly);
                    }

                    // Students always see the watch label. A teacher sees the write-review label
                    // until a text review exists.
                    if (!isTeacher || ErrorToaster.isValidId(textReviewId)) {
                        SkinFacade.setTextViewText(teacherTextButton, R.string.button_watch_review);
                    } else {
                        SkinFacade.setTextViewText(teacherTextButton, R.string.button_review_text);
                    }

                    if (!isPreview && isTeacher) {
                        teacherAudioContainer.setVisibility(View.VISIBLE);
                    }

                    // A student sees the text review button only when a text review exists, and
                    // the flower button only on someone else's content when the institution allows
                    // flowers.
                    if (!isTeacher) {
                        if (ErrorToaster.isValidId(textReviewId)) {
                            teacherTextContainer.setVisibility(View.VISIBLE);
                            bindTeacherTextButton();
                        }
                        if (!isOwnerView && AppGlobals.userSession.institution.hasFlower) {
                            thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                        }
                        setViewVisible(studentListenContainer, hasAudioReview);
                    } else {
                        thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                        teacherTextContainer.setVisibility(View.VISIBLE);
                        setViewVisible(teacherListenContainer, hasAudioReview);
                        bindTeacherTextButton();
                    }

                    // Runs last so that a redo status can hide the review sections that were just
                    // shown.
                    bindRedoControls();
                }
            });
            return;
        }
        // Reached in view-only mode or for teacher-authored content. Only achievements load, and
        // the teacher flower container appears for a non-owner outside view-only mode.
        showContentAchievements(content.id, content.contentType);
        if (!isViewOnly && !isOwnerView) {
            teacherFlowerContainer.setVisibility(View.VISIBLE);
        }
        if (reviewLoadListener != null) {
            reviewLoadListener.onLoadStart();
            reviewLoadListener.onLoadFinish(true, null);
        }
    }

    /**
     * Loads the flower count and offers the teacher flower container when the viewer is neither
     * the owner nor in view-only mode.
     */
    public void loadContentAchievements(String id, eContentType type) {
        showContentAchievements(id, type);
        if (isViewOnly) {
            return;
        }
        if (!isOwnerView && !isViewOnly) {
            teacherFlowerContainer.setVisibility(View.VISIBLE);
        }
    }

    private DoodleHost doodleHost;
    /**
     * Maps pager pages to content items. A null contentIndexes means pager positions and content
     * slots are the same numbers.
     */
    public PageIndexInfo pageIndexInfo = new PageIndexInfo(0, null);

    /**
     * contentIndexes lists the item indexes that belong to the shown content. offset is passed
     * along when page times are expanded before upload.
     */
    public static class PageIndexInfo {
        public int offset;
        public int[] contentIndexes;

        public PageIndexInfo(int offset, int[] contentIndexes) {
            this.offset = offset;
            this.contentIndexes = contentIndexes;
        }
    }
    public interface ReviewPhotosListener {
        void onPhotosLoaded(IndexArrary<String> reviewPhotos);
    }

    /**
     * Gives the controller access to the page's doodle canvas. getDoodleView may return null, and
     * the callers check for it.
     */
    public interface DoodleHost {
        DoodleView getDoodleView();
        void setDoodleEnabled(boolean enable);
        boolean hasDoodleChanged();
    }

    /**
     * Every lookup assumes the review layout ids exist in the host activity. The pause and finish
     * button sizes use one font dimension for the eL an setting equal to ch and another for the
     * rest.
     */
    private void initViews() {
        headImage = (DisguiseImageView) findView(R.id.homework_review_head);
        studentNameText = (TextView) findView(R.id.student_name);
        systemScoreContainer = (AutoLinearLayout) findView(R.id.system_score_container);
        systemScoreText = (AutofitTextView) findView(R.id.system_give_score);
        flowerContainer = (AutoLinearLayout) findView(R.id.homework_flower_container);
        // The flower container is hidden for subjects without achievements, before any load can
        // make it visible.
        if(!AppGlobals.subjectConfig.isHasAchievement()){
            flowerContainer.setVisibility(View.GONE);
        }
        systemScoreDescText = (TextView) findView(R.id.system_give_score_desc);
        SkinFacade.setTextViewText(systemScoreDescText, R.string.description_xtpf_sub);
        redFlowerText = (TextView) findView(R.id.review_red_flower);
        flowerCountText = (AutofitTextView) findView(R.id.homework_flower_count);
        funcContainer = findView(R.id.review_func_cotainer);
        teacherTextContainer = (AutoRelativeLayout) findView(R.id.teacher_text_review_container);
        teacherTextButton = (ColorFiltButton) findView(R.id.teacher_text_review_bt);
        thumbUpFlowerContainer = (AutoRelativeLayout) findView(R.id.thumb_up_send_flower_container);
        teacherFlowerContainer = (AutoRelativeLayout) findView(R.id.thumb_send_flower_container_tea);
        teacherAudioContainer = (AutoRelativeLayout) findView(R.id.teachre_audio_review_container);
        teacherSpeakButton = (ColorFiltCheckBox) findView(R.id.teacher_speak_review_btn);
        SkinFacade.setTextViewText(teacherSpeakButton, R.string.button_review_audio);
        teacherListenContainer = (AutoRelativeLayout) findView(R.id.teacher_listen_review_container);
        teacherListenButton = (ColorFiltButton) findView(R.id.teacher_listen_review);
        SkinFacade.setTextViewText(teacherListenButton, R.string.button_listen_review);
        teacherListenCheckBox = (ColorFiltCheckBox) findView(R.id.teacher_listen_review_animator);
        SkinFacade.setViewBackground((View) teacherListenCheckBox, R.drawable.ls_voice_one);
        teacherListenRedOnly = (TextView) findView(R.id.teacher_listen_review_redonly);
        watchTextRedOnly = (TextView) findView(R.id.watch_text_review_redonly);
        reviewingContainer = (AutoRelativeLayout) findView(R.id.reviewing_container);
        reviewVoiceLine = (VoiceLineView) findView(R.id.review_speaking_animation);
        stopSpeakCheckBox = (ColorFiltCheckBox) findView(R.id.stop_speak_review);
        reviewingBottomContainer = (AutoLinearLayout) findView(R.id.reviewing_bottom_container);
        cancelSubmitButton = (ColorFiltButton) findView(R.id.cancel_submit_reviewing_btn);
        SkinFacade.setTextViewText(cancelSubmitButton, R.string.button_q_xiao);
        submitButton = (ColorFiltButton) findView(R.id.submit_reviewing_btn);
        SkinFacade.setTextViewText(submitButton, R.string.button_submit);
        pauseButton = (TextView) findView(R.id.review_audio_comment_pause_btn);
        pauseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(hostPage.getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));
        SkinFacade.setTextViewText(pauseButton, R.string.button_z_ting);
        finishButton = (TextView) findView(R.id.review_audio_comment_finish_btn);
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(hostPage.getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7));
        SkinFacade.setTextViewText(finishButton, R.string.button_j_shu);
        recordControllerContainer = findView(R.id.review_record_controller_container);
        studentListenContainer = (AutoRelativeLayout) findView(R.id.student_listen_review_container);
        studentListenButton = (ColorFiltButton) findView(R.id.student_listen_review);
        SkinFacade.setTextViewText(studentListenButton, R.string.button_listen_review);
        studentListenCheckBox = (ColorFiltCheckBox) findView(R.id.student_listen_review_animator);
        SkinFacade.setViewBackground((View) studentListenCheckBox, R.drawable.ls_voice_one);
        studentListenRedOnly = (TextView) findView(R.id.student_listen_review_redonly);
        redoReasonContainer = (AutoRelativeLayout) findView(R.id.do_again_reason_container);
        redoReasonButton = (ColorFiltButton) findView(R.id.doAgain_reason);
        SkinFacade.setTextViewText(redoReasonButton, R.string.button_redo_reason);
        sendRedoContainer = (AutoRelativeLayout) findView(R.id.send_to_redo_container);
        sendRedoButton = (ColorFiltButton) findView(R.id.send_to_stu_redo_btn);
        SkinFacade.setTextViewText(sendRedoButton, R.string.button_send_back_redo);

        // A true message adds 10 to the shown flower count
        ((BaseActivity) hostPage.getActivity()).addCancelable(ActionTypes.FLOWER_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int subtype, Object param2) {
                // The shown count is parsed back from the TextView. Text that is not a number,
                // such as an empty string, is caught and the count stays as it was.
                if (param2.equals(true)) {
                    try {
                        int flowerCount = Integer.parseInt(flowerCountText.getText().toString());
                        flowerCount = flowerCount + 10;
                        flowerCountText.setText("" + flowerCount);
                    } catch (NumberFormatException ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        });

        // Both listen indicators start unchecked and without a color filter, so a re-bind does not
        // inherit a playing look.
        teacherListenCheckBox.setChecked(false);
        studentListenCheckBox.setChecked(false);
        com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(teacherListenButton);
        com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(studentListenButton);
    }

    private AutoRelativeLayout redoReasonContainer;
    private ColorFiltButton redoReasonButton;
    private RelativeLayout sendRedoContainer;
    private ColorFiltButton sendRedoButton;
    private boolean isPreview;
    private SElement element;
    /**
     * True from the moment recording starts until finishRecording begins stopping it.
     */
    public boolean isRecordingActive;
    AudioTrack2 playbackAudioPlayer;
    /**
     * Per-page sizes of the last take. They are taken from the recorder only when the pager moved
     * forward during recording. Otherwise the value is null and the take plays as a single track.
     */
    private int[] recordedPageTimes;
    /**
     * When true, the next playback starts at page 0 instead of the pager's current page. It is set
     * after a take is built and when playback starts over, and cleared by seekToPage and after the
     * first toggle.
     */
    boolean startFromFirstPage = false;

    /**
     * Two sources drive the redo UI. A homework element gives the teacher a send-back button and
     * marks to-check answers as checked. An opus has only the reason viewer. In both cases a redo
     * status hides the review sections, and the reason container stays hidden when neither reason
     * text nor reason audio exists.
     */
    public void bindRedoControls() {
        if (element != null) {
            if (isTeacher) {                                            // 老师显示发回订正
                if (element.isToCheck()) {
                    markChecked(element.answer.contentId, element.answer.contentType);
                }

                sendRedoContainer.setVisibility(View.VISIBLE);
                sendRedoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When sending back is not allowed, the toast tells which limit applies:
                        // the task is overdue, or the answer was already sent back once.
                        if (!element.canSenRedo()) {
                            ToastUtils.makeToast(hostPage.getActivity(), SkinFacade.getSkinString(element.isOverdue() ? R.string.message_tst_task_expired_can_not_send_redo : R.string.message_tst_task_can_only_redo_once), Toast.LENGTH_SHORT).show();
                        } else {
                            com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.show14((BaseActivity) hostPage.getActivity(), SkinFacade.getSkinString(R.string.title_send_back_redo),
                                    element.task.taskId, element.task.endDate, textReviewComment, localAudioPath, new com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.RedoCallback() {
                                        @Override
                                        public void onRedoSubmitted(boolean success, String reasonAudio, String reasonText) {
                                            // The element is updated locally so the panel shows
                                            // the redo state without reloading. The list-refresh
                                            // patch is sent one second later on the main handler.
                                            if (success) {
                                                // 刷新界面状态
                                                element.reasonAudio = reasonAudio;
                                                element.reasonText = reasonText;
                                                element.redoStatus = eRedoStatus.redo;
                                                hideReviewSections();
                                                setViewVisible(redoReasonContainer, !TextUtils.isEmpty(element.reasonAudio) || !TextUtils.isEmpty(element.reasonText));

                                                // 刷新内容列表项的状态
                                                final ReviewPatch contentPatch = ReviewPatch.ofText(contentId);
                                                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, contentPatch);
                                                    }
                                                }, 1000L);
                                            }
                                        }

                                        @Override
                                        public void onAudioPlayed(boolean success) {
                                            if (success) {
                                                // Playback started in the dialog.
                                                // setPlaybackState(false) resets the review
                                                // indicator and reports a stop first, then
                                                // notifyAudioStarted tells the host that audio is
                                                // now running.
                                                setPlaybackState(false, isTeacher);
                                                notifyAudioStarted();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }

            // A redo status shows the reason container. Otherwise it is hidden.
            if (element.isRedo()) {
                hideReviewSections();
            } else {
                setViewVisible(redoReasonContainer, false);
            }

            // Even in redo, a missing reason text and a missing reason audio both hide the reason
            // container.
            if (TextUtils.isEmpty(element.reasonText) && TextUtils.isEmpty(element.reasonAudio)) {
                setViewVisible(redoReasonContainer, false);
            }
            redoReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.show13((BaseActivity) hostPage.getActivity(), SkinFacade.getSkinString(R.string.title_check_redo_reason),
                            element.task.endDate, element.reasonText, element.reasonAudio, new com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.RedoCallback() {
                                @Override
                                public void onRedoSubmitted(boolean success, String reasonAudio, String reasonText) {
                                }

                                @Override
                                public void onAudioPlayed(boolean success) {
                                    if (success) {
                                        setPlaybackState(false, isTeacher);
                                        notifyAudioStarted();
                                    }
                                }
                            });
                }
            });
        } else if (opus != null) {
            // redoStatus may be null for an opus, and null counts as not in redo.
            if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
                hideReviewSections();
            } else {
                setViewVisible(redoReasonContainer, false);
            }

            if (TextUtils.isEmpty(opus.reasonText) && TextUtils.isEmpty(opus.reasonAudio)) {
                setViewVisible(redoReasonContainer, false);
            }
            redoReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.show13((BaseActivity) hostPage.getActivity(), SkinFacade.getSkinString(R.string.title_check_redo_reason),
                            opus.taskEndDate, opus.reasonText, opus.reasonAudio, new com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog.RedoCallback() {
                                @Override
                                public void onRedoSubmitted(boolean success, String reasonAudio, String reasonText) {
                                }

                                @Override
                                public void onAudioPlayed(boolean success) {
                                    if (success) {
                                        setPlaybackState(false, isTeacher);
                                        notifyAudioStarted();
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Hides both the text and voice review sections for both roles and shows the redo reason
     * container instead.
     */
    private void hideReviewSections() {
        setViewVisible(teacherTextContainer, false);
        setViewVisible(teacherAudioContainer, false);
        setViewVisible(teacherListenContainer, false);
        setViewVisible(studentListenContainer, false);
        setViewVisible(redoReasonContainer, true);
    }

    /**
     * A null story only reports an empty load. Otherwise the story's contentIndexes become the
     * page map for all later photo, doodle and time conversions, so this must run before those are
     * used. Unlike loadAgcReview, a classic story review downloads its audio directly from the
     * story data instead of fetching a review record.
     */
    public void loadStoryReview(SStoryFull story, LoadingDialogController loadingDialog) {
        if (story == null) {
            if (reviewLoadListener != null) {
                reviewLoadListener.onLoadStart();
                reviewLoadListener.onLoadFinish(true, null);
            }
        } else {
            pageIndexInfo.contentIndexes = story.contentIndexs;
            this.loadingDialog = loadingDialog;
            if (isViewOnly) {
                if (reviewLoadListener != null) {
                    reviewLoadListener.onLoadStart();
                    reviewLoadListener.onLoadFinish(true, null);
                }

                showContentAchievements(story.mediaId, story.contentType);
            } else {
                final RecordBadge badge = AppGlobals.runtimeConfig.imageLoader.recordReview;
                badge.clearView(studentListenRedOnly);
                badge.clearView(watchTextRedOnly);
                badge.clearView(teacherListenRedOnly);
                CompositeCallback composite = new CompositeCallback("initWithStoryReview");

                fetchContentAchievements(story.contentType, story.mediaId, composite.newWaiter("getContentAchievements"));
                contentId = story.mediaId;
                contentType = story.contentType;

                textReviewId = story.textReviewId;
                hasAudioReview = false;

                if (ErrorToaster.isValidId(story.audioReviewId)) {
                    audioReviewType = eReviewType.audio;
                    audioReviewId = story.audioReviewId;
                    fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
                } else if (story.review != null && ErrorToaster.isValidId(story.review.mediaId)) {
                    audioReviewType = eReviewType.classic;
                    audioReviewId = story.review.mediaId;
                    audioReviewUrl = story.review.reviewContent;
                    hasAudioReview = true;

                    if (true) {
                        downloadAudioReview(audioReviewUrl, composite.newWaiter("cacheAudioReviewUrl"));
                    }
                } else if (element != null && element.answer != null && ErrorToaster.isValidId(element.answer.audioReviewId)) {
                    audioReviewType = eReviewType.audio;
                    audioReviewId = element.answer.audioReviewId;
                    fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
                } else if (element != null && ErrorToaster.isValidId(element.audioReviewId)) {
                    audioReviewType = eReviewType.audio;
                    audioReviewId = element.audioReviewId;
                    fetchReviewComment(audioReviewId, composite.newWaiter("updateComment"));
                } else {
                    audioReviewType = eReviewType.classic;
                    audioReviewId = null;
                }

                // Cleared before the fetch so that only a non-empty fetched comment sets it again.
                hasTextReview = false;

                if (ErrorToaster.isValidId(story.textReviewId)) {
                    textReviewType = eReviewType.text;
                    textReviewId = story.textReviewId;
                    fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
                } else if (element != null && element.answer != null && ErrorToaster.isValidId(element.answer.textReviewId)) {
                    textReviewType = eReviewType.text;
                    textReviewId = element.answer.textReviewId;
                    fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
                } else if (element != null && ErrorToaster.isValidId(element.textReviewId)) {
                    textReviewType = eReviewType.text;
                    textReviewId = element.textReviewId;
                    fetchReviewComment(textReviewId, composite.newWaiter("updateComment"));
                } else {
                    textReviewType = eReviewType.classic;
                    textReviewId = null;
                    textReviewComment = "";
                }

                // The listener builds the panel from whatever the fetches left in the fields.
                composite.setCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Reports completion here only when no voice review was found.
                        if (!hasAudioReview && reviewLoadListener != null) {
                            reviewLoadListener.onLoadStart();
                            reviewLoadListener.onLoadFinish(true, null);
                        }

                        if (isOwnerView) {
                            if (hasAudioReview) {
                                if (isTeacher) {
                                    badge.bindReview(teacherListenRedOnly, audioReviewId, audioReviewType);
                                } else {
                                    badge.bindReview(studentListenRedOnly, audioReviewId, audioReviewType);
                                }
                            }
                            if (ErrorToaster.isValidId(textReviewId)) {
                                badge.bindReview(watchTextRedOnly, textReviewId, textReviewType);
                            }
                        } else {
                            if (isTeacher) {
                                badge.clearView(teacherListenRedOnly);
                            } else {
                                badge.clearView(studentListenRedOnly);
                            }
                            badge.clearView(watchTextRedOnly);
                        }

                        if (!isTeacher || ErrorToaster.isValidId(textReviewId)) {
                            SkinFacade.setTextViewText(teacherTextButton, R.string.button_watch_review);
                        } else {
                            SkinFacade.setTextViewText(teacherTextButton, R.string.button_review_text);
                        }

                        if (!isPreview && isTeacher) {
                            teacherAudioContainer.setVisibility(View.VISIBLE);
                        }

                        if (!isTeacher) {
                            if (ErrorToaster.isValidId(textReviewId)) {
                                teacherTextContainer.setVisibility(View.VISIBLE);
                                bindTeacherTextButton();
                            }
                            if (!isOwnerView) {
                                if (AppGlobals.userSession.institution.hasFlower) {
                                    thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            setViewVisible(studentListenContainer, hasAudioReview);
                        } else {
                            thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                            teacherTextContainer.setVisibility(View.VISIBLE);
                            bindTeacherTextButton();

                            setViewVisible(teacherListenContainer, hasAudioReview);
                        }

                        bindRedoControls();
                    }
                });
            }
        }
    }

    /**
     * A null list reports an empty load at once. Otherwise one waiter is taken per photo before
     * any download starts. A photo is kept only when its item index belongs to the shown content,
     * and it is stored at the slot toIndexInContent gives. onLoadFinish reports true with the
     * collected photos even when some downloads failed, and onLoadStart fires after the downloads
     * are launched.
     */
    private void downloadReviewPhotos(List<SReviewPhoto> photos) {
        if (photos == null) {
            if (reviewLoadListener != null) {
                reviewLoadListener.onLoadStart();
                reviewLoadListener.onLoadFinish(true, null);
            }
            return;
        }

        CompositeCallback composite = new CompositeCallback("wait_down_reviwe_pics");
        List<BooleanFinishListener> finishListeners = new ArrayList();
        for (int i = 0; i < photos.size(); i++) {
            finishListeners.add(composite.newWaiter("download_review_pics_" + i));
        }
        for (int i = 0; i < photos.size(); i++) {
            final SReviewPhoto photo = photos.get(i);
            final BooleanFinishListener finishListener = finishListeners.get(i);
            AppGlobals.loaderManager.downloadIfAbsent(photo.photoUrl, eDownloadQuene.priority, null, (loadingDialog != null) ? loadingDialog.getDownloader() : null,
                new DownloadCallback2() {

                    @Override
                    public void onFinish(boolean success, Object result) {
                        handleDownload(success, (CachedFile) result);
                    }

                    public void handleDownload(boolean success, CachedFile cachedFile) {
                        if (success && isPageInContent(photo.photoIndex)) {
                            reviewPhotos.ensureSet(toIndexInContent(photo.photoIndex), cachedFile.path);
                        }
                        finishListener.onFinish(success);
                    }
                });
        }
        composite.setCallback(new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                if (reviewLoadListener != null) {
                    reviewLoadListener.onLoadFinish(true, reviewPhotos);
                }
            }
        });
        if (reviewLoadListener != null) {
            reviewLoadListener.onLoadStart();
        }
    }

    /**
     * A null map accepts every index. Otherwise it is a linear scan. For example, with
     * contentIndexes {3, 5, 8}, index 5 is accepted and index 4 is rejected.
     */
    private boolean isPageInContent(int itemIndex) {
        if (pageIndexInfo.contentIndexes == null) {
            return true;
        }
        for (int j = 0; j < pageIndexInfo.contentIndexes.length; j++) {
            if (pageIndexInfo.contentIndexes[j] == itemIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no content map the item index is returned unchanged. Otherwise SElmTask maps it to its
     * place in contentIndexes.
     */
    private int toIndexInContent(int itemIndex) {
        return (this.pageIndexInfo.contentIndexes != null) ? SElmTask.getIndexInContentIndexs(this.pageIndexInfo.contentIndexes, itemIndex) : itemIndex;
    }

    /**
     * With no content map the pager position is returned unchanged. Otherwise SElmTask maps it to
     * a content page.
     */
    private int toContentPage(int itemIndex) {
        return (this.pageIndexInfo.contentIndexes != null) ? SElmTask.getContentIndexsPage(this.pageIndexInfo.contentIndexes, itemIndex) : itemIndex;
    }

    /**
     * Returns the live array, not a copy, so the caller sees later downloads and submits.
     */
    public IndexArrary<String> getReviewPhotos() {
        return reviewPhotos;
    }

    /**
     * Forgets the previous content's review (photos, doodles, review flags) before another one is
     * loaded.
     */
    public void clearReview() {
        // New arrays are assigned instead of cleared, so an array already handed out by
        // getReviewPhotos keeps its contents.
        reviewPhotos = new IndexArrary<>();
        savedDoodlePaths = new IndexArrary<>();
        hasTextReview = false;
        hasAudioReview = false;
    }

    /**
     * Stops the playback of a recorded take, paged or single-track.
     */
    public void stopReviewAudio() {
        if (recordingPlayer != null) {
            recordingPlayer.play2();
        }
        if (playbackAudioPlayer != null) {
            playbackAudioPlayer.stop();
            playbackAudioPlayer.seekTo(0);
        }
    }

    /**
     * Stops every review player (the voice review and the recorded take) and pauses the recorder
     * through setRecordingPaused(hasPause).
     */
    public void stopReviewPlaying(boolean hasPause) {
        if (reviewAudioPlayer != null) {
            reviewAudioPlayer.play2();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        stopReviewAudio();
        setRecordingPaused(hasPause);
    }

    /**
     * pos is a content slot. hasDoodleAt below takes a pager position and converts it first.
     */
    public boolean hasPhotoAt(int pos) {
        return !TextUtils.isEmpty(reviewPhotos.ensureGet(pos));
    }

    public boolean hasDoodleAt(int pos) {
        return !TextUtils.isEmpty(savedDoodlePaths.ensureGet(toContentPage(pos)));
    }

    /**
     * Reports exactly one result to resultListener on every path. A text review is trimmed and
     * URL-decoded as UTF-8, so "a%20b" becomes "a b", and on a decode error the raw text is kept.
     * An audio review drops any page times and downloads its photos and audio. A pageAudio review
     * parses its breakpoint timeline before downloading. An empty audio URL counts as no voice
     * review, and a failed request reports false.
     */
    private void fetchReviewComment(String reviewId, final BooleanFinishListener resultListener) {
        Services.socialFriendService.getReviews(reviewId, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((ReviewResponse) result, e);
            }

            public void handleResponse(ReviewResponse result, Exception e) {
                if (ErrorToaster.handleResultInActivity(result, e, SkinFacade.getSkinString(R.string.description_hqpl))) {
                    if (result.review != null) {
                        switch (result.review.reviewType) {
                            case text:
                                textReviewComment = result.review.comment != null ? result.review.comment.trim() : "";
                                hasTextReview = !TextUtils.isEmpty(textReviewComment);
                                if(hasTextReview){
                                    try {
                                        textReviewComment = URLDecoder.decode(textReviewComment,"UTF-8");
                                    }catch (Exception e1){
                                        e1.printStackTrace();
                                    }
                                }
                                resultListener.onFinish(true);
                                break;
                            case audio:
                                downloadReviewPhotos(result.review.reviewPhotos);

                                audioReviewUrl = result.review.commentUrl;
                                hasAudioReview = !TextUtils.isEmpty(audioReviewUrl);
                                if (hasAudioReview) {
                                    // Clearing the times makes downloadAudioReview build the
                                    // single-track AudioTrack2 player.
                                    breakpoints = null;
                                    downloadAudioReview(audioReviewUrl, resultListener);
                                } else {
                                    resultListener.onFinish(true);
                                }
                                break;
                            case pageAudio:
                                audioReviewUrl = result.review.commentUrl;
                                hasAudioReview = !TextUtils.isEmpty(audioReviewUrl);
                                if (hasAudioReview) {
                                    if (!TextUtils.isEmpty(result.review.breakpoint)) {
                                        breakpoints = AppHelper.parseTimeline(result.review.breakpoint);
                                    }
                                    downloadReviewPhotos(result.review.reviewPhotos);
                                    downloadAudioReview(audioReviewUrl, resultListener);
                                } else {
                                    resultListener.onFinish(true);
                                }
                                break;
                            default:
                                resultListener.onFinish(true);
                                break;
                        }
                    } else {
                        resultListener.onFinish(true);
                    }
                } else {
                    resultListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Shows a spinner while the file is fetched into the cache. On success it keeps the local path
     * and builds the player on the UI thread: a page-synced player when page times exist,
     * otherwise AudioTrack2. The callback is told true even when the download fails, so a missing
     * audio file does not fail the combined load. An empty URL returns true at once.
     */
    private void downloadAudioReview(String url, final BooleanFinishListener callback) {
        if (!TextUtils.isEmpty(url)) {
            final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(hostPage.getActivity());
            loadingDialog.show();
            AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2() {

                @Override
                public void onFinish(boolean success, Object result) {
                    handleDownload(success, (CachedFile) result);
                }

                public void handleDownload(boolean success, CachedFile cachedFile) {
                    loadingDialog.dismiss();
                    if (success) {
                        localAudioPath = cachedFile.path;
                        hostPage.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isTeacher) {
                                    setViewVisible(teacherListenContainer, true);
                                } else {
                                    setViewVisible(studentListenContainer, true);
                                }
                                if (breakpoints != null && breakpoints.length > 0) {
                                    reviewAudioPlayer = createPagePlayer(localAudioPath, breakpoints, pageIndexInfo.contentIndexes,
                                            isTeacher ? teacherListenCheckBox : studentListenCheckBox);
                                } else {
                                    audioPlayer = new AudioTrack2(localAudioPath, ReviewController.this, 1000);
                                }
                            }
                        });
                    }
                    callback.onFinish(true);
                }
            });
        } else {
            callback.onFinish(true);
        }
    }

    /**
     * A recorder that merely exists counts as busy even when paused. The players count only while
     * playing.
     */
    public boolean isAnyAudioPlaying() {
        return recorder != null ||
                (reviewAudioPlayer != null && reviewAudioPlayer.isPlaying()) ||
                (recordingPlayer != null && recordingPlayer.isPlaying()) ||
                (audioPlayer != null && audioPlayer.getStatus() == ePlayerStatus.Playing) ||
                (playbackAudioPlayer != null && playbackAudioPlayer.getStatus() == ePlayerStatus.Playing);
    }

    /**
     * Shows the listen indicator. Playing shows the checked box and starts the skin's playing
     * animation, unless that animation is already running. Stopping hides the box, stops the
     * animation and puts back the static voice icon. The color filter is cleared on the button and
     * the drawable so skin tints do not color the animation.
     */
    public static void setRecordingIndicator(ColorFiltCheckBox button, boolean isPlaying) {
        com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(button);
        AnimationDrawable draw = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_review_playing);

        if (isPlaying) {
            if (draw != null && !draw.isRunning()) {
                button.setChecked(true);
                button.setVisibility(View.VISIBLE);
                com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(button);
                draw.clearColorFilter();
                button.setBackground(draw);
                draw.start();
            }
        } else {
            button.setChecked(false);
            button.setVisibility(View.INVISIBLE);
            com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(button);
            if (draw != null) {
                draw.clearColorFilter();
                draw.stop();
            }
            SkinFacade.setViewBackground((View) button, R.drawable.ls_voice_three);
        }
        com.quanevan.tyty.common.tools.ViewUtils.clearColorFilter(button);
    }

    private AutoLinearLayout reviewingBottomContainer;

    /**
     * The stop box has two roles. Before a take exists it finishes recording: the volume animation
     * stops, the submit bar appears and the recorder is asked to finish. Once a take is playable,
     * its checked state is passed to togglePlayback, where checked starts playback.
     */
    private void toggleRecording() {
        boolean isStopping = stopSpeakCheckBox.isChecked();
        if (!isPlayingRecording) {
            updateVolumeAnimation(false);
            setViewVisible(reviewingBottomContainer, true);
            if (recorder != null && recorder.isRecording()) {
                recorder.finishRecording();
            }
        } else {
            togglePlayback(isStopping);
        }
    }

    private TextView pauseButton, finishButton;

    private ColorFiltButton cancelSubmitButton, submitButton;

    private View recordControllerContainer;

    /**
     * Switches between the recording panel and the normal panel. The send-back container is
     * touched only for a teacher on a homework element.
     */
    private void setRecordingLayout(boolean isRecording) {
        setViewVisible(reviewingBottomContainer, false);
        setViewVisible(reviewingContainer, isRecording);
        setViewVisible(teacherAudioContainer, !isRecording);
        setViewVisible(thumbUpFlowerContainer, !isRecording);
        if (element != null && isTeacher) {
            setViewVisible(sendRedoContainer, !isRecording);
        }
        setViewVisible(funcContainer, !isRecording);
    }

    /**
     * With no recorder the status reads eAvailable, so isRecordingPaused is false between takes.
     */
    public PauseablePageRecorder.eStatus getRecorderStatus() {
        return (recorder != null) ? recorder.getStatus() : PauseablePageRecorder.eStatus.eAvailable;
    }

    /**
     * Does nothing unless RECORD_AUDIO is granted. A reset starts a new take in a new file and
     * moves the pager to page 0. A resume keeps the current recorder and continues at
     * startPagePos. Other audio is stopped before recording, so the microphone take does not pick
     * up playback.
     */
    public void startRecording(final int startPagePos, final boolean isReset) {
        PermissionHelper.instance.requestPermissions((BaseActivity) hostPage.getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    if (teacherToolbar != null) teacherToolbar.disableAudio();
                    if (studentToolbar != null) studentToolbar.disableAudio();
                    if (audioIcon != null) audioIcon.setHasAudio(false);
                    isRecordingActive = true;

                    if (isReset) {
                        showAnnotationTools();
                    }

                    if (AppGlobals.audioPlayer != null) {
                        AppGlobals.audioPlayer.stop();
                    }
                    if (reviewAudioPlayer != null) {
                        reviewAudioPlayer.setAutoPlay(false);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    setPlaybackState(false, isTeacher);
                    if (recorder != null && recorder.isRecording()) {
                        recorder.release();
                    }
                    // Only a reset creates a recorder. A resume with no recorder returns after the
                    // audio controls are already disabled.
                    if (isReset) {
                        recorder = createRecorder(startPageIndex);
                        setPagerItem(0);
                    }
                    if (recorder == null) {
                        return;
                    }
                    // The speak button's checked state follows the recorder's progress.
                    recorder.setCallback(new CheckBoxController(teacherSpeakButton));
                    recorder.startPageRecording(startPagePos, null);
                    // The pager must scroll so the teacher can turn pages while speaking.
                    // seekToPage keeps the turns forward-only.
                    pager.setCanScroll(true);
                    if (recordListener != null) {
                        recordListener.onRecordStart();
                    }
                    SkinFacade.setTextViewText(pauseButton, R.string.button_z_ting);
                    setViewVisible(sendRedoContainer, false);
                }
            }
        });
    }

    public boolean isRecorderBusy() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * Used both to pause and to stop. hasPause chooses whether listeners hear onRecordPause or
     * onRecordStop. Toolbar audio comes back, and the audio icon follows the click_voice setting.
     * The pause button then reads "continue".
     */
    public void setRecordingPaused(boolean hasPause) {
        if (teacherToolbar != null) teacherToolbar.enableAudio();
        if (studentToolbar != null) studentToolbar.enableAudio();
        if (audioIcon != null) audioIcon.setHasAudio(AppGlobals.kidsSetting.click_voice);

        if (recorder != null && recorder.isRecording()) {
            recorder.pauseRecording();
        }

        // While the session locks paging, the pager stays fixed during a pause.
        pager.setCanScroll(!isPagingLocked);
        stopVolumeAnimation();
        stopSpeakCheckBox.setChecked(false);
        SkinFacade.setTextViewText(pauseButton, R.string.button_j_xu);
        if (hasPause) {
            if (recordListener != null) {
                recordListener.onRecordPause();
            }
        } else {
            if (recordListener != null) {
                recordListener.onRecordStop();
            }
        }
    }

    private boolean isStopping;

    /**
     * The take becomes page-synced only if the teacher turned pages forward during recording
     * (seekPending). For example, a take made entirely on page 0 gets null page times and plays as
     * a single track.
     */
    private void finishRecording() {
        // isStopping stops a second finish request from calling recorder.stop again while the
        // first asynchronous stop is still pending. It is cleared once the stop reports back.
        if (recorder != null && !isStopping) {
            isStopping = true;
            isRecordingActive = false;
            setRecordingPaused(false);
            pager.setCanScroll(true);
            recorder.setCallback(new BooleanFinishListener() {

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        recordedPageTimes = seekPending ? recorder.getPageSizes() : null;
                        recordedAudioPath = recorder.getStoryId();
                        startRecordingPlayback();
                    }
                    isStopping = false;
                }
            });
        }
    }

    private ReviewCallback reviewListener;

    /**
     * enabled is true while a take plays. The edit-cancel buttons then stop reacting, so doodle
     * mode cannot be toggled during playback, and the lock listener is told.
     */
    private void setActionsEnabled(boolean enabled) {
        if (teacherToolbar != null) {
            teacherToolbar.editCancelButton.setClickable(!enabled);
        }
        if (studentToolbar != null) {
            studentToolbar.editCancelButton.setClickable(!enabled);
        }
        if (reviewLockListener != null) {
            reviewLockListener.onLockChanged(enabled);
        }
    }

    /**
     * Set by seekToPage when the pager moves forward during recording. Cleared when the take's
     * player is built.
     */
    private boolean seekPending;

    /**
     * Builds the player for the take just recorded. With no page times it is a single
     * AudioTrack2; with page times it is a page-synced PhotoAudioPlayer driven by
     * stopSpeakCheckBox. Each call replaces whichever player field applies.
     */
    private void startRecordingPlayback() {
        isPlayingRecording = true;
        seekPending = false;
        if (recordedPageTimes == null) {
            (playbackAudioPlayer = new AudioTrack2(recordedAudioPath, new PlayerCallback() {

                // The end of the single-track take checks the stop box and stops the volume
                // animation, so the next tap on the box starts playback again.
                @Override
                public String nextPath() {
                    stopSpeakCheckBox.setChecked(true);
                    updateVolumeAnimation(false);
                    return null;
                }

                @Override
                public void onStatusChanged(int pageNum, ePlayerStatus status) {
                }

                @Override
                public void onStopped() {
                }
            }, 1000)).setListener(new com.quanevan.tyty.common.model.audioplayer.PlaybackListener() {

                @Override
                public void onPlay() {
                    setActionsEnabled(true);
                }

                @Override
                public void onPause() {
                    setActionsEnabled(false);
                }

                @Override
                public void onStop() {
                    setActionsEnabled(false);
                }
            });
        } else {
            recordingPlayer = createPagePlayer(recordedAudioPath, recordedPageTimes, stopSpeakCheckBox);
            recordingPlayer.setPageCallback(new com.quanevan.tyty.common.model.audioplayer.PlaybackListener() {

                @Override
                public void onPlay() {
                    setActionsEnabled(true);
                }

                @Override
                public void onPause() {
                    setActionsEnabled(false);
                }

                @Override
                public void onStop() {
                    setActionsEnabled(false);
                }
            });
        }
        // The first play of a new take starts at page 0.
        startFromFirstPage = true;
        if (recorder != null) {
            recorder.release();
        }
        stopSpeakCheckBox.setVisibility(View.VISIBLE);
        setViewVisible(reviewingBottomContainer, true);
        recordControllerContainer.setVisibility(View.GONE);
        // After this call the recorder field is null, so isAnyAudioPlaying no longer counts it and
        // the pause button cannot reach it.
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.clearRecorder();
            recorder = null;
        }
    }

    @Override
    public void onLoadStateChanged(boolean isLoading) {
        recorder.resetRecorder();
    }

    /**
     * Each take gets a new random file name under the local record folder, so a reset never
     * overwrites an earlier take.
     */
    private PauseablePageRecorder createRecorder(int startPageIndex) {
        String savePath = AppGlobals.runtimeConfig.localRecordPath + "book_" + UUID.randomUUID().toString() + PauseablePageRecorder.AUDIO_SUFFIX;
        return new PauseablePageRecorder((BaseActivity) hostPage.getActivity(), savePath, this, false, startPageIndex);
    }

    /**
     * Wires the recording and listen buttons. Speak starts a fresh take from page 0 with paging
     * locked. Pause toggles between pausing and resuming at the current page. Finish unlocks
     * paging and stops the take. Cancel throws the take away and restores the panel. Submit
     * uploads the take, after a confirmation when a doodle on the page is unsaved.
     */
    public void initListeners() {
        teacherSpeakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reviewListener != null) {
                    reviewListener.onStart();
                }
                isRecordingMode = true;
                isPagingLocked = true;
                startRecording(0, true);
            }
        });
        stopSpeakCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recorder.isRecording()) {
                    setRecordingPaused(true);
                } else {
                    startRecording(pager.getCurrentItem(), false);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPagingLocked = false;
                finishRecording();
            }
        });
        cancelSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reviewListener != null) {
                    reviewListener.onStop();
                }
                // Cancel undoes the recording UI in order: annotation tools, layout, take
                // playback, take state. The listen button returns only when a voice review already
                // existed.
                hideAnnotationTools();
                setRecordingLayout(false);
                togglePlayback(false);
                resetRecordingState();
                if (hasAudioReview) {
                    setViewVisible(teacherListenContainer, true);
                }
                releaseRecorder();
                isRecordingMode = false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unsaved, non-empty doodle opens a dialog. Only the confirm button submits,
                // and the cancel button just closes it.
                if (doodleHost.getDoodleView() != null && doodleHost.hasDoodleChanged() && !doodleHost.getDoodleView().isUntouched()) {
                    CommonDialog2 dlg = new CommonDialog2((BaseActivity) hostPage.getActivity());
                    dlg.setMessageRes(R.string.message_dig_tagging_has_not_save);
                    dlg.addButtonByRes(R.string.button_q_xiao);
                    dlg.addButtonRes(R.string.button_q_ding, new com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener() {

                        @Override
                        public void onClick(View view) {
                            submitRecording();
                        }
                    });
                    dlg.show();
                } else {
                    submitRecording();
                }
                isRecordingMode = false;
            }
        });

        // The box is disabled so only the button drives it. CompoundButton.performClick toggles
        // the box even when disabled, and the setChecked call toggles it back. The box's state
        // before the tap therefore decides the action: unchecked starts playback, checked stops
        // it. Tapping also marks the voice review as viewed.
        teacherListenCheckBox.setEnabled(false);
        teacherListenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                teacherListenCheckBox.performClick();
                if (isOpusReview) {
                    AppGlobals.runtimeConfig.imageLoader.recordReview.markViewed(audioReviewId, eReviewType.audio);
                } else {
                    AppGlobals.runtimeConfig.imageLoader.productReview.markViewed(audioReviewId, eReviewType.audio);
                }
                teacherListenCheckBox.setChecked(!teacherListenCheckBox.isChecked());
                setPlaybackState(!teacherListenCheckBox.isChecked(), isTeacher);
            }
        });
        studentListenCheckBox.setEnabled(false);
        studentListenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                studentListenCheckBox.performClick();
                if (isOpusReview) {
                    AppGlobals.runtimeConfig.imageLoader.recordReview.markViewed(audioReviewId, eReviewType.audio);
                } else {
                    AppGlobals.runtimeConfig.imageLoader.productReview.markViewed(audioReviewId, eReviewType.audio);
                }
                studentListenCheckBox.setChecked(!studentListenCheckBox.isChecked());
                setPlaybackState(!studentListenCheckBox.isChecked(), isTeacher);
            }
        });
    }

    public boolean isPagingLocked() {
        return isPagingLocked;
    }

    public boolean isRecordingMode() {
        return isRecordingMode;
    }

    /**
     * True only inside a recording session whose recorder reports ePause.
     */
    public boolean isRecordingPaused() {
        return isRecordingMode() && (getRecorderStatus() == PauseablePageRecorder.eStatus.ePause);
    }

    /**
     * A take is uploaded only after finishRecording has built its playback player and a file path
     * exists. Page times make it a pageAudio review, otherwise a plain audio review. The recording
     * state is reset whether or not an upload starts.
     */
    private void submitRecording() {
        hideAnnotationTools();
        setRecordingLayout(false);
        if (isPlayingRecording && !TextUtils.isEmpty(recordedAudioPath)) {
            localAudioPath = recordedAudioPath;
            // The take's path and page times become the review's own values before the upload, so
            // the player rebuilt after a successful submit uses them.
            breakpoints = recordedPageTimes;
            submitAndUploadReview(localAudioPath, breakpoints, (breakpoints != null) ? eReviewType.pageAudio : eReviewType.audio);
        }
        togglePlayback(false);
        resetRecordingState();
    }

    /**
     * Forgets the take: its path, page times and both take players. It also unlocks the head image
     * and the text review button.
     */
    private void resetRecordingState() {
        isPlayingRecording = false;
        recordedAudioPath = null;
        recordedPageTimes = null;
        playbackAudioPlayer = null;
        // The take is stopped and lets go of the stop box: the shared player tells it when the next take starts, and
        // its box callback would then uncheck the box that the next take's stop tap reads.
        if (recordingPlayer != null) {
            recordingPlayer.play2();
            recordingPlayer.setProgressCallback(null);
        }
        recordingPlayer = null;
        if (stopSpeakCheckBox != null) {
            // The box is left checked, the state the first tap on a fresh take's stop box is read
            // against.
            stopSpeakCheckBox.setChecked(true);
        }
        setRecordingUiState(false);
    }

    /**
     * Controls a received voice review. isTeacher picks which listen indicator changes, and the
     * host hears a start or a stop. A page-synced review starts at page 0 or at the pager's page,
     * depending on startFromFirstPage, and stopping only turns off auto-play. A single-track
     * review plays, or when playing stops, rewinds to 0 and unmutes.
     */
    public void setPlaybackState(boolean isPlaying, boolean isTeacher) {
        if (isTeacher) {
            setRecordingIndicator(teacherListenCheckBox, isPlaying);
        } else {
            setRecordingIndicator(studentListenCheckBox, isPlaying);
        }
        if (isPlaying) {
            notifyAudioStarted();
        } else {
            notifyAudioStopped();
        }
        if (reviewAudioPlayer != null && breakpoints != null && breakpoints.length > 0) {
            if (isPlaying) {
                if (startFromFirstPage) {
                    reviewAudioPlayer.seekToPage(0);
                } else {
                    reviewAudioPlayer.seekToPage(pager.getCurrentItem());
                }
            } else {
                reviewAudioPlayer.setAutoPlay(false);
            }
        } else if (audioPlayer != null && breakpoints == null) {
            if (isPlaying) {
                audioPlayer.play();
            } else if (audioPlayer.getStatus() == ePlayerStatus.Playing) {
                audioPlayer.stop();
                audioPlayer.seekTo(0);
                audioPlayer.unmute();
            }
        }
    }

    /**
     * Controls the recorded take. A true argument starts playback, as the checked stop box does,
     * and false stops it. When the pager can scroll, clicking both toolbars' edit-cancel buttons
     * runs switchDoodleMode, which turns doodling off for the playback. A page-synced take starts
     * at page 0 once after it is built, and later at the current page.
     */
    private void togglePlayback(boolean isStopping) {
        if (pager.isCanScroll()) {
            teacherToolbar.editCancelButton.performClick();
            studentToolbar.editCancelButton.performClick();
        }
        updateVolumeAnimation(isStopping);
        if (recordingPlayer != null && recordedPageTimes != null && recordedPageTimes.length > 0) {
            if (isStopping) {
                if (startFromFirstPage) {
                    recordingPlayer.seekToPage(0);
                } else {
                    recordingPlayer.seekToPage(pager.getCurrentItem());
                }
                startFromFirstPage = false;
            } else {
                recordingPlayer.setAutoPlay(false);
            }
        } else if (playbackAudioPlayer != null && recordedPageTimes == null) {
            if (isStopping) {
                playbackAudioPlayer.play();
            } else {
                playbackAudioPlayer.stop();
                playbackAudioPlayer.seekTo(0);
                playbackAudioPlayer.unmute();
            }
        }
    }

    /**
     * Builds the page-synced player for a recorded take, whose times already match pager pages.
     * The given box shows progress, and page events come back to this controller.
     */
    private PhotoAudioPlayer createPagePlayer(String url, int[] breakpoints, ColorFiltCheckBox button) {
        PhotoAudioPlayer playPlayer = new PhotoAudioPlayer(url, breakpoints, 0);
        playPlayer.setProgressCallback(new CheckBoxController(button));
        playPlayer.setPlayerCallback((com.quanevan.tyty.common.model.photoshow.PlayerCallback) this);
        return playPlayer;
    }

    /**
     * Same as above, but the content map lets the player line up the review's times with the shown
     * content's pages.
     */
    private PhotoAudioPlayer createPagePlayer(String url, int[] breakpoints, int[] contentIndexes, ColorFiltCheckBox button) {
        PhotoAudioPlayer playPlayer = new PhotoAudioPlayer(url, breakpoints, contentIndexes, 0);
        playPlayer.setProgressCallback(new CheckBoxController(button));
        playPlayer.setPlayerCallback((com.quanevan.tyty.common.model.photoshow.PlayerCallback) this);
        return playPlayer;
    }

    /**
     * Opens the flower picker and maps its result code to a flower amount: 192 gives 15, 193 gives
     * 10 and 194 gives 5. Any other code, including a cancelled picker, sends nothing.
     */
    public void sendFlower(final String shareId, final eContentType contentType, final eActionType action, final BooleanFinishListener callback) {
        Intent intent = new Intent(hostPage.getActivity(), SetFlowerActivity.class);
        eventTracker.logEvent(UiStrings.sendFlower);
        hostPage.launch(intent, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                int flowerCount;
                switch (resultCode) {
                    case 192:
                        flowerCount = 15;
                        break;
                    case 193:
                        flowerCount = 10;
                        break;
                    case 194:
                        flowerCount = 5;
                        break;
                    default:
                        flowerCount = 0;
                        break;
                }
                if (flowerCount != 0) {
                    submitFlowerRequest(flowerCount, shareId, contentType, action, callback);
                }
            }
        });
    }

    /**
     * On success the server's new flower total replaces the shown count, the host activity gets a
     * result code, the caller's callback runs, and the gift is broadcast as an SShare message.
     */
    private void submitFlowerRequest(final int flowerCount, final String shareId, eContentType contentType, eActionType action, final BooleanFinishListener callback) {
        Services.shareService.likeShare(shareId, contentType, action, flowerCount, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((LikeShareResponse) result, e);
            }

            public void handleResponse(LikeShareResponse result, Exception e) {
                if (ErrorToaster.handleResult(hostPage.getActivity(), result, e, SkinFacade.getSkinString(R.string.description_jlxhh))) {
                    flowerCountText.setText(result.mediaFlower);

                    hostPage.getActivity().setResult(2577);
                    if (callback != null) {
                        callback.onFinish(true);
                    }
                    shareFlower(shareId, flowerCount);
                }
            }
        });
    }

    private void shareFlower(String shareId, int flowerCount) {
        SShare share = new SShare();
        share.shareId = shareId;
        share.flower = flowerCount;
        AppGlobals.runtimeConfig.httpClient.send(28, share);
    }

    private HackyViewPager pager;

    /**
     * Must run before recording, playback or doodling, which all use the pager without checks.
     * Only the scroll state is tracked.
     */
    public void bindPager(HackyViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageIndex) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixel) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state other than idle counts as scrolling, including the settling
                // phase. switchDoodleMode ignores taps during this time.
                isPageScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    public void setStartPageIndex(int pageIndex) {
        startPageIndex = pageIndex;
    }

    /**
     * During recording, pages can only move forward. For example, with the recorder on page 2, a
     * request for page 1 snaps the pager back to 2, while a request for page 3 moves the recorder
     * and pager to 3 and marks the take as page-synced. During playback, a page whose audio is
     * ready is jumped to. Otherwise playback stops with auto-play on. With nothing playing, the
     * pager simply moves.
     */
    public void seekToPage(int pageNum) {
        // Turning a page while recording brings back the annotation tools when the host is
        // reviewing.
        if (recorder != null && recorder.isRecording()) {
            showAnnotationTools();
        }

        startFromFirstPage = false;
        if (recorder != null && recorder.isRecording()) {
            if (pageNum < recorder.getPageIndex()) {
                setPagerItem(recorder.getPageIndex());
            } else {
                seekPending = true;
                recorder.setPageIndex(pageNum);
                setPagerItem(pageNum);
            }
        } else if (reviewAudioPlayer != null && reviewAudioPlayer.isPlaying()) {
            boolean isPlaying = reviewAudioPlayer.isPlaying();
            if (reviewAudioPlayer.isPageReady(pageNum)) {
                if (isPlaying) {
                    reviewAudioPlayer.seekToPage(pageNum);
                } else {
                    reviewAudioPlayer.setAutoPlay(false);
                    reviewAudioPlayer.isPageLoaded(pageNum);
                }
            } else {
                reviewAudioPlayer.setAutoPlay(true);
                setPlaybackState(false, isTeacher);
            }
        } else if (recordingPlayer != null && recordingPlayer.isPlaying()) {
            boolean isPlaying = recordingPlayer.isPlaying();
            if (recordingPlayer.isPageReady(pageNum)) {
                if (isPlaying) {
                    // Seeking to the page already playing is skipped, so the audio does not
                    // restart.
                    if (pageNum != recordingPlayer.getCurrentPage()) {
                        recordingPlayer.seekToPage(pageNum);
                    }
                } else {
                    recordingPlayer.setAutoPlay(false);
                    recordingPlayer.isPageLoaded(pageNum);
                }
            } else {
                recordingPlayer.setAutoPlay(true);
                togglePlayback(false);
            }
        } else {
            pager.setCurrentItem(pageNum);
        }
    }

    /**
     * The player's page is ready. The panel switches to the playing look, the head image and text
     * button are dimmed, and the stop box is checked.
     */
    @Override
    public void onPageLoaded(int pagePos) {
        setRecordingUiState(true);
        showRecordingUi();
        stopSpeakCheckBox.setChecked(true);
    }

    @Override
    public void onPageProgress(int pagePos) {
    }

    @Override
    public void onPageFinished(int pagePos) {
    }

    /**
     * Playback drives the pager, so the visible page follows the audio.
     */
    @Override
    public void onPageStart(int pagePos) {
        setPagerItem(pagePos);
    }

    /**
     * Moves the pager only when playback ended on a page other than the visible one.
     */
    @Override
    public void onPageEnd(int pagePos) {
        if (pagePos != pager.getCurrentItem()) {
            setPagerItem(pagePos);
        }
    }

    private boolean isProgrammaticScroll;

    private void setPagerItem(int pageNum) {
        isProgrammaticScroll = true;
        pager.setCurrentItem(pageNum);
        isProgrammaticScroll = false;
    }

    /**
     * Returns no next track, so the player does not chain into another file.
     */
    @Override
    public String nextPath() {
        return null;
    }

    /**
     * Stops once the skipped page is the last content item. For example, with three content
     * indexes, pagePos 2 turns off auto-play and resets playback to the first page.
     */
    @Override
    public void onPageSkip(int pagePos) {
        if (reviewAudioPlayer != null && pageIndexInfo.contentIndexes != null && pagePos >= pageIndexInfo.contentIndexes.length - 1) {
            // 最后 1 个内容
            reviewAudioPlayer.setAutoPlay(false);
            onPlayStart();
        }
    }

    /**
     * Resets to the start: the next play begins at page 0, and the indicator and volume animation
     * are turned off.
     */
    @Override
    public void onPlayStart() {
        startFromFirstPage = true;
        setPlaybackState(false, isTeacher);
        updateVolumeAnimation(false);
    }

    @Override
    public void onPlayEnd() {
        setPlaybackState(false, isTeacher);
    }

    @Override
    public void onStopped() {

    }

    /**
     * A stop or a pause from the player turns the listen indicator off and tells the host audio
     * stopped.
     */
    @Override
    public void onStatusChanged(int pageNum, ePlayerStatus status) {
        if (ePlayerStatus.Stop == status || ePlayerStatus.Pause == status) {
            setPlaybackState(false, isTeacher);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    /**
     * On success the list patch is built from the loaded contentId, not from the id argument. An
     * empty error message is passed, so no custom failure text is supplied.
     */
    public void markChecked(String id, eContentType type) {
        Services.socialNoticeService.markChecked(id, type, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((BaseResponse) result, e);
            }

            public void handleResponse(BaseResponse result, Exception e) {
                if (ErrorToaster.handleResult(hostPage.getActivity(), result, e, "")) {
                    ReviewPatch contentPatch = ReviewPatch.ofText(contentId);
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, contentPatch);
                }
            }
        });
    }

    /**
     * Fills the scores, the flower count (empty shown as "0") and teacherScoreValue (empty read as
     * 0) before reporting to the waiter. A failed request reports false and leaves them unchanged.
     */
    public void fetchContentAchievements(eContentType contentType, String contentId, final BooleanFinishListener callback) {
        Services.socialPostService.getContentAchievements(contentType, contentId, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((ContentAchvResponse) result, e);
            }

            public void handleResponse(ContentAchvResponse result, Exception e) {
                if (ErrorToaster.handleResult(hostPage.getActivity(), result, e, SkinFacade.getSkinString(R.string.description_hqyhdhhhxh))) {
                    setScores(result.scoreAuto, result.homeworkScore);

                    flowerCount = TextUtils.isEmpty(result.flower) ? "0" : result.flower;
                    flowerCountText.setText(flowerCount);

                    teacherScoreValue = Integer.valueOf((!TextUtils.isEmpty(result.scoreTeacher)) ? result.scoreTeacher : "0");
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    private int teacherScoreValue;

    private void bindTeacherTextButton() {
        teacherTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTextReviewDialog();
            }
        });
    }

    /**
     * The dialog is editable when no valid text review id exists. On save, the new teacher score
     * replaces the shown one, the button switches to the watch label, the comment and score are
     * kept for the next opening, and the list is patched. Opening an existing review marks it
     * viewed in the badge store chosen by isOpusReview.
     */
    private void openTextReviewDialog() {
        ReviewDialog.showReviewDialog(hostPage, contentId, contentType, systemScore, teacherScore, teacherScoreValue, textReviewComment, !ErrorToaster.isValidId(textReviewId), new ReviewDialog.ReviewSaveCallback() {

            @Override
            public void onSaved(String comment, int scoreValue, String score) {
                setScores(systemScore, score);
                SkinFacade.setTextViewText(teacherTextButton, R.string.button_watch_review);
                textReviewId = "654321";
                textReviewComment = comment;
                teacherScoreValue = scoreValue;

                final ReviewPatch contentPatch = ReviewPatch.ofText(contentId);
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, contentPatch);
            }
        });
        if (ErrorToaster.isValidId(textReviewId)) {
            if (isOpusReview) {
                AppGlobals.runtimeConfig.imageLoader.recordReview.markViewed(textReviewId, eReviewType.text);
            } else {
                AppGlobals.runtimeConfig.imageLoader.productReview.markViewed(textReviewId, eReviewType.text);
            }
        }
    }

    /**
     * Uploads the audio file and the doodle images in parallel, each reporting to its own waiter.
     * When both succeed, the first audio URL and the uploaded doodle URLs are sent as one review.
     * For example, doodles on slots 0 and 2 become photos with photoIndex 0 and 2. On failure the
     * spinner is dismissed and nothing is submitted. The doodle URLs are cleared on both paths.
     */
    public void submitAndUploadReview(final String audioPath, final int[] breakpoints, final eReviewType reviewType) {
        ToastUtils.makeToast(hostPage.getActivity(), SkinFacade.getSkinString(R.string.message_tst_begin_upload_remark), Toast.LENGTH_SHORT).show();
        final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(hostPage.getActivity());
        loadingDialog.show();
        final ProgressLoadingController audioController = new ProgressLoadingController(hostPage.getActivity());

        CompositeCallback composite = new CompositeCallback("wait_review_audio_upload");
        final BooleanFinishListener wait2 = composite.newWaiter("wait_review_audio");
        final BooleanFinishListener wait3 = composite.newWaiter("wait_review_audio_pics");

        final List<String> cdnUrls = new ArrayList();
        Services.localStorageService.upload(com.quanevan.common.ali.oss.eUploadFileType.record, "review", audioPath, audioController.getDownloader(), new DownloadCallback2() {

            @Override
            public void onFinish(boolean success, Object result) {
                handleDownload(success, (String) result);
            }

            public void handleDownload(boolean success, String cdnUrl) {
                // Only a successful audio upload records a CDN URL; the audio waiter is always called.
                if (success) {
                    cdnUrls.add(cdnUrl);
                }
                wait2.onFinish(success);
            }
        });
        uploadReviewLabels(audioController, wait3);
        audioController.showDelayed();
        composite.setCallback(new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                audioController.hide();
                if (success) {
                    String audioUrl = (cdnUrls.size() > 0) ? cdnUrls.get(0) : null;
                    List<SReviewPhoto> reviewPhotos = new ArrayList();
                    for (int i = 0; i < uploadedDoodleUrls.size(); i++) {
                        String photoUrl = uploadedDoodleUrls.ensureGet(i);
                        if (!TextUtils.isEmpty(photoUrl)) {
                            SReviewPhoto photo = new SReviewPhoto();
                            photo.photoIndex = i;
                            photo.photoUrl = photoUrl;
                            reviewPhotos.add(photo);
                        }
                    }
                    submitReviewToServer(audioUrl, breakpoints, reviewType, reviewPhotos, loadingDialog);
                } else {
                    loadingDialog.dismiss();
                }
                uploadedDoodleUrls.clear();
            }
        });
    }

    /**
     * With no doodle paths it reports success at once. Otherwise one waiter is taken per non-empty
     * slot before any upload starts, and each upload reports to its own slot's waiter. The result
     * string is stored for the slot even when an upload fails.
     */
    private void uploadReviewLabels(ProgressLoadingController audioController, final BooleanFinishListener callback) {
        CompositeCallback composite = new CompositeCallback("wait_uplaod_review_labels");
        if (doodlePaths.size() == 0) {
            callback.onFinish(true);
            return;
        }
        final IndexArrary<BooleanFinishListener> finishListeners = new IndexArrary<>();
        for (int i = 0; i < doodlePaths.size(); i++) {
            String path = doodlePaths.ensureGet(i);
            if (!TextUtils.isEmpty(path)) {
                finishListeners.ensureSet(i, composite.newWaiter("upload_review_pics_" + i));
            }
        }
        for (int i = 0; i < doodlePaths.size(); i++) {
            final String path = doodlePaths.ensureGet(i);
            if (!TextUtils.isEmpty(path)) {
                final int slot = i;
                Services.localStorageService.uploadPhoto(path, audioController.getDownloader(), new DownloadCallback2() {

                    @Override
                    public void onFinish(boolean success, Object result) {
                        handleDownload(success, (String) result);
                    }

                    public void handleDownload(boolean success, String result) {
                        uploadedDoodleUrls.ensureSet(slot, result);
                        if (finishListeners.ensureGet(slot) != null) {
                            finishListeners.ensureGet(slot).onFinish(success);
                        }
                    }
                });
            }
        }
        composite.setCallback(new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success);
            }
        });
    }

    /**
     * Page times are expanded by fillTotalTimes and formatted as a timeline before sending. On
     * success the voice review is marked present, its player is rebuilt from the local file, the
     * content is marked reviewed, and the list patch is sent one second later. The submitted
     * doodles become the review photos, mapped to content slots, and the pending doodle list is
     * emptied. The listen button's visibility follows hasAudioReview even after a failure.
     */
    private void submitReviewToServer(final String audioUrl, final int[] breakpoints, final eReviewType reviewType, List<SReviewPhoto> photoList, final SpinnerLoadingDialog loadingDialog) {
        Services.socialFriendService.submitAppraise(contentId, contentType.toString(), null, audioUrl, reviewType.toString(), (breakpoints != null) ? AppHelper.formatTimeline(fillTotalTimes(breakpoints)) : null, null,
            null, null, "", photoList, new ResponseCallback() {
                @Override
                public void onFinish(Object result, Exception error) {
                    handleResponse((BaseResponse) result, error);
                }

                public void handleResponse(BaseResponse result, Exception error) {
                    loadingDialog.dismiss();
                    if (ErrorToaster.handleResult(hostPage.getActivity(), result, error, SkinFacade.getSkinString(R.string.description_scyy), true)) {
                        hasAudioReview = true;
                        audioReviewUrl = audioUrl;

                        if (!TextUtils.isEmpty(audioUrl)) {
                            if (eReviewType.pageAudio == reviewType) {
                                // The page player gets only the times valid for this content's
                                // indexes, matching what it plays.
                                reviewAudioPlayer = createPagePlayer(localAudioPath, SElmTask.getValidTimesByIndexes(ReviewController.this.breakpoints, pageIndexInfo.contentIndexes), teacherListenCheckBox);
                            } else {
                                audioPlayer = new AudioTrack2(localAudioPath, ReviewController.this, 1000);
                            }

                            Services.mediaPlayerCore.markReviewed(contentId);
                            final ReviewPatch reviewPatch = ReviewPatch.of(contentId, "123456");
                            AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, reviewPatch);
                                }
                            }, 1000L);
                        }

                        reviewPhotos.clear();
                        for (int i = 0; i < doodlePaths.size(); i++) {
                            reviewPhotos.ensureSet(toIndexInContent(i), doodlePaths.ensureGet(i));
                        }
                        doodlePaths.clear();

                        if (reviewListener != null) {
                            reviewListener.onStop();
                        }
                        if (photosListener != null) {
                            photosListener.onPhotosLoaded(reviewPhotos);
                        }
                    }
                    setViewVisible(teacherListenContainer, hasAudioReview);
                }
            });
    }

    /**
     * Without a content map the times are returned unchanged. Otherwise SElmTask widens them using
     * the map and the page offset.
     */
    private int[] fillTotalTimes(int[] breakpoints) {
        return (this.pageIndexInfo != null && this.pageIndexInfo.contentIndexes != null) ?
                SElmTask.fillTotalTimes(breakpoints, this.pageIndexInfo.contentIndexes, this.pageIndexInfo.offset) : breakpoints;
    }

    /**
     * A null user leaves the header untouched. The head pendant shows only for a member with a
     * dress. In read-only mode no click handler is set, so the avatar does not open the user's
     * profile.
     */
    public void bindUser(final SUser user, boolean readOnly) {
        if (user != null) {
            if (user.dress != null && user.isMember()) {
                headImage.setDisguise(user.dress.headPendant);
                headImage.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            headImage.setSourceUrl(user.photourl, true);
            if (!readOnly) {
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowUserInfoAction.of((BaseActivity) hostPage.getActivity(), user).putExtra("funPark", true).open();
                    }
                });
            }
            studentNameText.setText(UserNameHelper.getDisplayName(user));
        }
    }

    /**
     * Switches the panel to the recording look: review buttons hidden, recording controls shown,
     * stop box and submit bar hidden, and the volume animation started.
     */
    private void showRecordingUi() {
        reviewingContainer.setVisibility(View.VISIBLE);
        setViewVisible(funcContainer, false);
        teacherAudioContainer.setVisibility(View.GONE);
        teacherListenContainer.setVisibility(View.GONE);
        thumbUpFlowerContainer.setVisibility(View.GONE);
        stopSpeakCheckBox.setChecked(true);
        setViewVisible(recordControllerContainer, true);
        setViewVisible(stopSpeakCheckBox, false);
        setViewVisible(reviewingBottomContainer, false);
        updateVolumeAnimation(true);
    }

    /**
     * Nothing happens for a read-only session, or when the listener is absent or not reviewing.
     * Otherwise the teacher toolbar enters recording mode with tagging off, and the review
     * listener is told.
     */
    private void showAnnotationTools() {
        if (AppGlobals.userSession.isReadOnly()) {
            return;
        }

        if (recordListener != null && recordListener.isReviewing()) {
            teacherToolbar.setRecordingMode(true);
            teacherToolbar.setTaggingMode(false);
            if (reviewListener != null) {
                reviewListener.onRecordingChanged(true);
            }
        }
    }

    /**
     * Turns recording mode and doodling off and tells the review listener. The teacher toolbar
     * must already be bound.
     */
    private void hideAnnotationTools() {
        teacherToolbar.setRecordingMode(false);
        if (doodleHost != null) {
            doodleHost.setDoodleEnabled(false);
        }

        if (reviewListener != null) {
            reviewListener.onRecordingChanged(false);
        }
    }

    private Timer volumeTimer;
    private Random random;
    private ColorFiltCheckBox studentListenCheckBox;
    private ColorFiltButton studentListenButton;
    private TextView studentListenRedOnly;
    private AutoRelativeLayout reviewingContainer;
    private VoiceLineView reviewVoiceLine;
    private ColorFiltCheckBox stopSpeakCheckBox;
    public AutoRelativeLayout studentListenContainer;

    private void updateVolumeAnimation(boolean isRecording) {
        if (isRecording) {
            startVolumeAnimation();
        } else {
            stopVolumeAnimation();
        }
    }

    /**
     * Only one timer runs, because any earlier one is cancelled first. Every 100 ms the timer
     * thread feeds a random volume from 0 to 99 to the voice line, which animates without reading
     * the real microphone level.
     */
    private void startVolumeAnimation() {
        if (random == null) random = new Random();
        if (volumeTimer != null) volumeTimer.cancel();
        reviewVoiceLine.setRunning(true);
        volumeTimer = new Timer();
        volumeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                reviewVoiceLine.setVolume(random.nextInt(100));
            }
        }, 0L, 100L);
    }

    /**
     * Also unchecks the stop box, which toggleRecording and togglePlayback read as the next
     * action.
     */
    public void stopVolumeAnimation() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
        if (reviewVoiceLine != null) {
            reviewVoiceLine.setRunning(false);
        }
        stopSpeakCheckBox.setChecked(false);
    }

    /**
     * Holds the ReviewHost weakly. Once it is collected, the playing and audio notifications are
     * skipped.
     */
    private WeakReference<ReviewHost> doodleHostRef;

    /**
     * While audio plays, the head image and the text review button are disabled and dimmed, and
     * the host is told the playing state.
     */
    private void setRecordingUiState(boolean isRecording) {
        ReviewHost reviewHost = doodleHostRef.get();
        if (reviewHost != null) {
            reviewHost.setPlaying(isRecording);
        }
        ViewUtils.setEnabledWithAlpha(headImage, !isRecording);
        ViewUtils.setEnabledWithAlpha(teacherTextButton, !isRecording);
    }

    private void notifyAudioStarted() {
        ReviewHost reviewHost = doodleHostRef.get();
        if (reviewHost != null) {
            reviewHost.onAudioStarted();
        }
    }

    private void notifyAudioStopped() {
        ReviewHost reviewHost = doodleHostRef.get();
        if (reviewHost != null) {
            reviewHost.onAudioStopped();
        }
    }

    /**
     * Releases the recorder and drops it without calling clearRecorder, unlike releaseRecorder.
     */
    public void cancelRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The doodle is stored under the current page's content slot. It is saved when the canvas has
     * strokes or a review photo already exists for that slot. Otherwise the slot is cleared in
     * both doodle arrays. A failed image save returns early and leaves the slots as they were.
     * setDoodleHost must have run, since the host is used without a check below.
     */
    private void saveDoodle(boolean isStudentTool) {
        if (doodleHost != null) {
            doodleHost.setDoodleEnabled(false);
        }
        if (isStudentTool) {
            studentToolbar.setTaggingMode(false);
        } else {
            teacherToolbar.setTaggingMode(false);
        }
        int pageNum = pager.getCurrentItem();
        int pagePos = toContentPage(pageNum);
        if (doodleHost.getDoodleView() != null && (!doodleHost.getDoodleView().isEmpty() || reviewPhotos.ensureGet(toContentPage(pager.getCurrentItem())) != null)) {
            String path = doodleHost.getDoodleView().saveImage("ar_");
            if (path == null) {
                Log.d("ReviewUtils", "onFinishDoodlePage: to save bitmap failed");
                return;
            }
            doodlePaths.ensureSet(pagePos, path);
            savedDoodlePaths.ensureSet(pagePos, path);
            if (reviewListener != null) {
                reviewListener.onItemUpdated(path, pageNum);
            }
        } else {
            doodlePaths.ensureSet(pagePos, null);
            savedDoodlePaths.ensureSet(pagePos, null);
            if (reviewListener != null) {
                reviewListener.onItemUpdated(null, pageNum);
            }
        }
    }

    /**
     * A doodle already saved for this page is dropped from the pending uploads but kept in
     * savedDoodlePaths. Then the last stroke on the canvas is undone.
     */
    private void clearDoodleMark() {
        if (savedDoodlePaths.ensureGet(toContentPage(pager.getCurrentItem())) != null) {
            doodlePaths.ensureSet(toContentPage(pager.getCurrentItem()), null);
        }
        if (doodleHost.getDoodleView() != null) {
            doodleHost.getDoodleView().undo();
        }
    }

    /**
     * Wipes every stroke and tells the review listener that the page is finished, so it can
     * refresh that page.
     */
    private void redoDoodle() {
        if (doodleHost.getDoodleView() != null) {
            doodleHost.getDoodleView().clearAll();
            if (reviewListener != null) {
                reviewListener.onPageFinished(pager.getCurrentItem());
            }
        }
    }

    /**
     * Taps are ignored while the pager is moving. Doodling is turned on when the pager cannot
     * scroll and off when it can, and the review listener hears onPageChanged or onPageSelected
     * for the current page to match. The chosen toolbar's tagging mode then reflects whether the
     * doodle has changed.
     */
    private void switchDoodleMode(boolean isStudentTools) {
        if (isPageScrolling) {
            return;
        }
        boolean isEnabled = !pager.isCanScroll();
        int pageIndex = pager.getCurrentItem();
        if (isEnabled) {
            if (reviewListener != null) {
                reviewListener.onPageChanged(pageIndex);
            }
        } else {
            if (reviewListener != null) {
                reviewListener.onPageSelected(pageIndex);
            }
        }
        if (doodleHost != null) {
            doodleHost.setDoodleEnabled(isEnabled);
            if (isStudentTools) {
                studentToolbar.setTaggingMode(doodleHost.hasDoodleChanged());
            } else {
                teacherToolbar.setTaggingMode(doodleHost.hasDoodleChanged());
            }
        }
    }

}
