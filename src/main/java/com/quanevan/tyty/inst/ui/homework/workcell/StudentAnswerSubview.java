/*
 * Shows one student answer on the homework review screen and lets it be reviewed, replayed, shared
 * and redone. bindContent loads an SAgcContent into a HomeworkContentPager over the ViewPager and
 * builds a fresh ReviewController, whose listeners keep doodles, recorded reviews and page changes
 * in step with the pager. It also builds a fresh TrackSwitcher with two slots, original and
 * record, whose callbacks drive the page counter and the two TimeSeekBars. The enlarge toggle
 * swaps layout, control-panel modes and zoom. Redo, alert, flower and share buttons are wired from
 * the login role, ownership and the element or opus state. Each path that changes the answer
 * reloads it from a service and calls bindContent again, which reads the fields set by
 * setReviewData, setDoodleViews and setCustomTitle, so values set after a bind only apply at the
 * next rebind.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.EnableLinearLayout;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.ViewOutlineClipper;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcher;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppTypeException;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.customView.review.RecordControlPanel;
import com.quanevan.tyty.inst.customView.review.ReviewCallback;
import com.quanevan.tyty.inst.customView.review.ReviewController;
import com.quanevan.tyty.inst.customView.review.ReviewController2;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.ContentSelectListener;
import com.quanevan.tyty.inst.ui.homework.CustomTitleWorkButton;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkContentPager;
import com.quanevan.tyty.inst.ui.homework.custom.PairCallback;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowLauncher;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowParams;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Acts as the TrackSwitcher's PlayerCallback, so page and playback events from either audio track
 * come back here. As ReviewController2 it lets the ReviewController stop content playback, show
 * toasts and block recording on a page. The PairCallback method is empty; page changes arrive
 * through a separate anonymous PairCallback bound in setupFlowerAndPaging.
 */
public class StudentAnswerSubview extends LayoutSubview implements PlayerCallback, ReviewController2, PairCallback {
    /**
     * Set only by the first constructor. The AgcShow redo path needs it to find the lesson to
     * download, and copies it into the launch parameters.
     */
    private SShow show;

    private SUser user;
    private SShare shareInfo;
    private String contentId;
    /**
     * Recomputed on every bindContent by comparing the content owner with the logged-in user. It
     * decides whether redo buttons are built, which flower buttons are wired and which share flags
     * are passed.
     */
    private boolean isMyContent;
    /**
     * Set once a redo flow finishes. On the next bind it clears the content's review ids, and
     * playPagesAudio no longer seeks the new record track to page 0.
     */
    private boolean isRedone;
    private SAgcContent content;
    /**
     * Used instead of the primary content when the primary is an AgcShow with no video or pictures
     * and this one is an Agc that has them. It also has its own play toggle.
     */
    private SAgcContent secondaryContent;
    /**
     * Whether the content's owner is a teacher, not whether the logged-in user is one; the session
     * is asked separately for that.
     */
    private boolean isTeacher;
    private boolean isReviewMode;
    private boolean isPreview;
    /**
     * Replaced on every bindContent, so listeners and panel bindings registered on an earlier
     * instance stop being used after a reload.
     */
    private ReviewController reviewController;
    /**
     * Falls back to the institution logo when the content has no snapshot; it is passed to both
     * share dialogs.
     */
    private String snapshotUrl;
    private eContentType contentType;
    private String contentTitle;
    private UmengEventLogger listener;
    private ContentSelectListener callback;
    private SElement element;
    private String answerId;
    private String taskSource;
    private boolean noShare;
    private boolean allowRedo;
    private SOpus opus;
    private boolean readOnly;
    private eAgcType agcType;
    private boolean isPrivate;

    private ColorFiltButton redoButton;
    private View.OnClickListener clickListener;

    private RelativeLayout answerVpLayout;
    private ColorFiltImageView enlargeButton;

    private EnableLinearLayout touchLayout;

    private RecordControlPanel bottomDoodleView;
    private RecordControlPanel topDoodleView;
    private View headerView;
    private View extraView;
    /**
     * savedVisibility holds extraView's visibility from before the first recording change.
     * visibilityStored makes that capture happen once per subview, so later recordings restore the
     * same value.
     */
    private int savedVisibility;
    private boolean visibilityStored;

    private String classId;
    private String groupId;

    /**
     * Holds at most one player per ePhotoShowAudioType. The original slot plays the content being
     * answered, and the record slot plays the student's recording or page audio. bindContent stops
     * the old switcher and creates a new empty one on each bind.
     */
    private TrackSwitcher<ePhotoShowAudioType> audioController;
    private TimeSeekBar pageSeekBar;
    private TimeSeekBar playTimeSeekBar;
    /**
     * Records which bar the last setup made active. updateAudioSeekBar treats a match with
     * pageSeekBar like whole-progress mode and keeps playTimeSeekBar hidden.
     */
    private TimeSeekBar activeSeekBar;
    private ImageView originalQuestionImg;
    private AutoLinearLayout webviewParent;
    private X5WebViewHelper webView;
    /**
     * Gates pageSeekBar visibility in updateAudioSeekBar. updateQuestionView and
     * disableRecordOnPage clear it; resetRecordState(true) sets it again.
     */
    private boolean canRecordOnPage = true;

    /**
     * Used where a show is known: show stays set, so the AgcShow redo can download its lesson.
     * agcType, classId and groupId stay null.
     */
    public StudentAnswerSubview(BaseActivity activity, SAgcContent data, ContentSelectListener callback, UmengEventLogger listener, SShow show) {
        super(activity, R.layout.subview_student_answer_review);
        this.content = data;
        this.callback = callback;
        this.listener = listener;
        this.contentType = data.contentType;
        this.show = show;
    }

    /**
     * Used for practice content. classId, groupId and agcType are forwarded when CreateAgcActivity
     * is opened. show stays null here, so openContentByType does nothing for AgcShow.
     */
    public StudentAnswerSubview(BaseActivity activity, SAgcContent data, ContentSelectListener callback, UmengEventLogger listener, eAgcType agcType, String classId,String groupId,boolean isPrivate) {
        super(activity, R.layout.subview_student_answer_review);
        this.content = data;
        this.callback = callback;
        this.listener = listener;
        this.contentType = data.contentType;
        this.agcType = agcType;
        this.classId = classId;
        this.groupId = groupId;
        this.isPrivate = isPrivate;
    }

    /**
     * Stores the review context that bindContent, the redo buttons and the share dialogs read.
     * When an element is given, it also builds exactly one of practiseTask or storyTask;
     * redoHomework prefers practiseTask.
     */
    public void setReviewData(String answerId, boolean isReviewMode, boolean isPreview, boolean readOnly, boolean noShare, SUser user, SElement element, SShare shareInfo, SOpus opus, String taskSource, boolean allowRedo) {
        this.user = user;
        this.element = element;
        this.shareInfo = shareInfo;
        this.answerId = answerId;
        this.isReviewMode = isReviewMode;
        this.noShare = noShare;
        this.isPreview = isPreview;
        this.readOnly = readOnly;
        this.opus = opus;

        if (this.element != null) {
            if (this.element.isPractiseHomework()){
                // A practice homework element gets a BVStoryPractiseTask. Any other element gets a
                // LocalTask, which takes true as its second argument. Both wrap the element and
                // the taskSource argument, which is why taskSource can be stored only afterwards.
                this.practiseTask = new BVStoryPractiseTask(new TaskElement(this.element,taskSource));
            }else {
                this.storyTask = new LocalTask(new TaskElement(this.element, taskSource), true);
            }
        }
        this.taskSource = taskSource;
        this.allowRedo = allowRedo;
    }

    public void setSecondaryContent(SAgcContent secondaryTask) {
        this.secondaryContent = secondaryTask;
    }

    /**
     * headerView's current visibility is saved in its tag. onRecordingChanged casts that tag back
     * to Integer to restore the header, so this must run before any recording starts, and the
     * value restored is the one seen at this call.
     */
    public void setDoodleViews(RecordControlPanel topDoodle, View headerView, View extraView) {
        this.topDoodleView = topDoodle;
        this.headerView = headerView;
        headerView.setTag(headerView.getVisibility());
        this.extraView = extraView;
    }

    public void setTouchLayout(EnableLinearLayout touchLayout) {
        this.touchLayout = touchLayout;
    }

    /**
     * Looks up every view before bindContent runs, because bindContent and the listeners it
     * installs read these fields directly. The three subscriptions then keep the answer in sync
     * with later changes.
     */
    @Override
    protected void initViews() {
        // Wraps the bottom doodle container in a RecordControlPanel. Together with topDoodleView
        // it is one of the two panels that toggleEnlarge swaps recording and tagging modes
        // between.
        bottomDoodleView = new RecordControlPanel(getActivity(), findView(R.id.doodle_container));

        reviewCommonLayout = findView(R.id.review_common_layout);
        redoContainer = findView(R.id.do_again_container);
        redoButton = (ColorFiltButton) findView(R.id.doAgain);

        teaAlertContainer = findView(R.id.alert_container_tea);
        teaAlertButton = (ColorFiltButton) findView(R.id.alert_again_tea);

        stuRedoContainer = findView(R.id.stu_redo_homework_container);
        stuRedoButton = findView(R.id.stu_redo_btn);
        // The student redo, teacher alert and online alert buttons all get the same "modify" label
        // here. setupRedoButtons may relabel the teacher alert and main redo buttons later.
        SkinFacade.setTextViewText(stuRedoButton, R.string.button_modify);
        SkinFacade.setTextViewText(teaAlertButton, R.string.button_modify);

        onlineAlertContainer = findView(R.id.alert_online_container);
        onlineAlertButton = findView(R.id.alert_online_btn);
        SkinFacade.setTextViewText(onlineAlertButton, R.string.button_modify);

        praiseFlowerButton = findView(R.id.thumb_up_send_flower);
        SkinFacade.setTextViewText(praiseFlowerButton, R.string.button_praise_send_flower);
        teaFlowerButton = findView(R.id.thumb_send_flower_tea);
        SkinFacade.setTextViewText(teaFlowerButton, R.string.button_praise_send_flower);

        linkView = findView(R.id.link_view);

        if (!AppGlobals.subjectConfig.isHasAchievement()) {//无成就，则不显示点赞/送花按钮
            setViewVisible(praiseFlowerButton, false);
            setViewVisible(teaFlowerButton, false);
        }

        viewPager = findView(R.id.custom_answer_vp);
        // The ViewPager and its surrounding layout both get rounded corners, so either one clips
        // its own content.
        setRoundCorner(viewPager);
        playTimeSeekBar = findView(R.id.audio_play_time_progress_tsb);
        pageSeekBar = findView(R.id.audio_page_turning_progress_tsb);
        originalQuestionImg = findView(R.id.custom_answer_original_question_img);
        webviewParent = findView(R.id.webview_parent);
        answerVpLayout = findView(R.id.custom_answer_vp_Layout);
        setRoundCorner(answerVpLayout);
        pageNumberText = findView(R.id.homework_custom_page_number);
        enlargeButton = findView(R.id.homework_custom_enlarge_img);

        bindContent(content);

        // Each of the three message ids below triggers the same reload: loadAgcContent with
        // agcChanged true, which fetches by content type and rebinds. The liveness check skips the
        // request once the activity is gone or finishing.
        addSubscription(60, new MessageListener() {
            @Override
            public void onNotifyMessage(int message, Object entity) {
                if (getActivity() != null && getActivity().isActivityAlive()) {
                    loadAgcContent(answerId, true);
                }
            }
        });
        addSubscription(62, new MessageListener() {
            @Override
            public void onNotifyMessage(int message, Object entity) {
                if (getActivity() != null && getActivity().isActivityAlive()) {
                    loadAgcContent(answerId, true);
                }
            }
        });
        addSubscription(63, new MessageListener() {
            @Override
            public void onNotifyMessage(int message, Object entity) {
                if (getActivity() != null && getActivity().isActivityAlive()) {
                    loadAgcContent(answerId, true);
                }
            }
        });
    }

    /**
     * A ViewOutlineClipper is created on every API level, but the radius is only applied from
     * Lollipop on, where view outlines exist. On older devices no rounding is set here. The radius
     * is 30 design units, scaled to screen height by AutoUtils.
     */
    private void setRoundCorner(View view) {
        //添加圆角裁剪
        ViewOutlineClipper clipper = new ViewOutlineClipper(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipper.setOutlineRadius(AutoUtils.getPercentHeightSize(30));
        }
    }

    AutoLinearLayout linkView;
    HomeworkContentPager contentPlayer;
    HackyViewPager viewPager;
    /**
     * Only one of these two is set by setReviewData, depending on whether the element is practice
     * homework. Both stay null when no element is given.
     */
    LocalTask storyTask;
    BVStoryPractiseTask practiseTask;

    AutoRelativeLayout redoContainer;

    AutoRelativeLayout teaAlertContainer;
    ColorFiltButton teaAlertButton;

    private AutoRelativeLayout stuRedoContainer;
    ColorFiltButton stuRedoButton;

    AutoRelativeLayout onlineAlertContainer;
    ColorFiltButton onlineAlertButton;

    AutoLinearLayout reviewCommonLayout;

    ColorFiltButton praiseFlowerButton;
    ColorFiltButton teaFlowerButton;

    AutofitTextView pageNumberText;
    private CustomTitleWorkButton titleWorkButton;
    private CustomTitleWorkButton secondTitleWorkButton;

    /**
     * Resets the pager to the bound content, which drops any photo list that playPhotoList put
     * there, and clears audioStarted so the next playPhotoList starts over. Only the original
     * track is stopped; a playing record track keeps going.
     */
    public void stopPlayback() {//停止播放
        audioStarted = false;
        if (contentPlayer != null) {
            contentPlayer.setContent(content, null);
            updatePageNumberVisibility();
        }
        if (audioController != null) {
            if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                audioController.stop();
            }
        }
    }

    /**
     * False until playPhotoList has loaded a photo list. It separates the first call, which builds
     * and starts the original track, from later calls that only resume or keep playing.
     */
    private boolean audioStarted;

    /**
     * Returns true when playback was started or resumed, and false when there are no photos, no
     * pager, or audio is already playing. audioController must exist, so this depends on a prior
     * bindContent.
     */
    public boolean playPhotoList(List<String> photoList, String audioUrl, int[] breakpointList) {
        boolean toggle = false;
        if (contentPlayer != null) {
            if (photoList != null && photoList.size() > 0) {
                toggle = true;
                if (!audioStarted) {
                    // The pager shows a temporary photo-only content built from the list;
                    // stopPlayback puts the real content back.
                    contentPlayer.setContent(new SAgcContent().createPhotoAgc(photoList), null);

                    audioStarted = true;
                    // An original track left by an earlier toggle is reused; a new one is only
                    // built when the slot is empty.
                    if (audioController.getTrack(ePhotoShowAudioType.original) == null) {
                        // With no audio URL, a PhotoShowAudioPlayer sized to the photo count is
                        // used; three photos give a three-page player. With a URL, a
                        // PhotoAudioPlayer splits that one file at the given breakpoints, starting
                        // at offset 0.
                        boolean isCreate = audioUrl == null;
                        PhotoShowPlayer2 player = isCreate ? new PhotoShowAudioPlayer(getActivity()) : new PhotoAudioPlayer(audioUrl, breakpointList, 0);
                        if (isCreate) {
                            ((PhotoShowAudioPlayer) player).initWithPageCount(photoList.size());
                        }
                        audioController.putTrack(ePhotoShowAudioType.original, player);
                    }
                    audioController.switchTo(ePhotoShowAudioType.original, false);
                    audioController.seekToPage(0);
                } else {
                    PhotoShowPlayer2 player = audioController.getTrack(ePhotoShowAudioType.original);
                    // When either the track or the switcher reports playing, autoplay is turned on
                    // and false is returned, so the caller does not treat the call as a new start.
                    if (player != null && (player.isPlaying() || audioController.isPlaying())) {
                        player.setAutoPlay(true);
                        toggle = false;
                    } else {
                        audioController.switchTo(ePhotoShowAudioType.original, false);
                        audioController.resume();
                    }
                }
                // The page counter is shown here even though the pager content changed, without
                // recomputing its text.
                pageNumberText.setVisibility(View.VISIBLE);
            }

        }
        return toggle;
    }

    private boolean isEnlarged = false;

    /**
     * Stops the original track if it is playing, then reloads the pager when the content is an
     * AgcShow or one of the subject-config flags applies. An AgcShow with a recorded audio URL
     * instead rebuilds the looping record track through playRecordAudio, which also resets the
     * seek bar.
     */
    public void refreshContent() {
        if (audioController != null) {
            if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                audioController.stop();
            }
        }
        if (contentPlayer != null && (content.contentType == eContentType.AgcShow || (AppGlobals.subjectConfig.hasSongLibrary && content.agcType == eAgcType.practice) || AppGlobals.subjectConfig.hasSheetMusicContent
                || AppGlobals.subjectConfig.hasMaterial || AppGlobals.subjectConfig.isMeHasAgcSpeech())) {
            if (content.contentType == eContentType.AgcShow && content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl)) {
                playRecordAudio(content.agcAudio.audioUrl, AppHelper.parseTimeline(content.agcAudio.breakpoint));
            } else {
                contentPlayer.setContent(content, null);
            }
        }
    }

    /**
     * The audioPlayButton argument is not read. The current page index is captured first, so a new
     * or resumed original track starts at the page on screen. The pager is reloaded with the given
     * content only when the bound content has video, a material library is configured, or agc
     * speech is enabled.
     */
    public void togglePlayback(CustomTitleWorkButton audioPlayButton, SAgcContent content) {
        if (content == null)
            return;
        final int currentIndex = viewPager.getCurrentItem();
        if (contentPlayer != null && (this.content.hasVideo() || AppGlobals.subjectConfig.myMaterialLibrary != null || AppGlobals.subjectConfig.isMeHasAgcSpeech())) {
            contentPlayer.setContent(content, null);
        }
        // Single-audio content: if an original track already exists, this toggles it, stopping it
        // when it is current and playing, otherwise switching to it and seeking to the current
        // page. If none exists, a PhotoAudioPlayer is built from the breakpoint timeline.
        if (content.hasSingleAudio()) {
            if (audioController.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                    audioController.stop();
                } else {
                    audioController.switchTo(ePhotoShowAudioType.original, false);
                    audioController.seekToPage(currentIndex);
                }
            } else {
                // Each breakpoint is a page end time in milliseconds, so the last one is the total
                // length. For [3000, 7000, 12000] the seek bar gets max 12000, and page 1 starts
                // at 3000 ms. remotePage true means no drag listener is installed.
                int[] breakpoints = AppHelper.parseTimeline(content.agcAudio.breakpoint);
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(content.agcAudio.audioUrl, breakpoints, 0);
                audioController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                audioController.switchTo(ePhotoShowAudioType.original, false);
                audioController.seekToPage(currentIndex);
                setupAudioSeekBar(breakpoints[breakpoints.length - 1], breakpoints, true, false);
            }
        } else if (content.hasPageAudio()) {
            if (audioController.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                    audioController.stop();
                } else {
                    audioController.switchTo(ePhotoShowAudioType.original, false);
                    audioController.seekToPage(currentIndex);
                }
            } else {
                final PhotoShowAudioPlayer audioPlayer = new PhotoShowAudioPlayer(getActivity());
                audioPlayer.initWithPages(content.pages, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        audioController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                        audioController.switchTo(ePhotoShowAudioType.original, false);
                        audioController.seekToPage(currentIndex);
                    }
                });
                setupAudioSeekBar(audioPlayer.getTotalDuration(), audioPlayer.getPageEndTimes(), false, true);
            }
        }
    }


    /**
     * Same flow as togglePlayback, but driven by secondaryContent, whose audio goes into the same
     * original slot. An original track built earlier for the primary content is therefore reused
     * here, and the reverse also holds. The pager condition still tests the primary content for
     * video.
     */
    public void toggleSecondaryPlayback(CustomTitleWorkButton audioPlayButton) {
        if (secondaryContent == null)
            return;
        final int currentIndex = viewPager.getCurrentItem();
        if (contentPlayer != null && (this.content.hasVideo() || AppGlobals.subjectConfig.myMaterialLibrary != null || AppGlobals.subjectConfig.isMeHasAgcSpeech())) {
            contentPlayer.setContent(secondaryContent, null);
        }
        if (secondaryContent.hasSingleAudio()) {
            if (audioController.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                    audioController.stop();
                } else {
                    audioController.switchTo(ePhotoShowAudioType.original, false);
                    audioController.seekToPage(currentIndex);
                }
            } else {
                int[] breakpoints = AppHelper.parseTimeline(secondaryContent.agcAudio.breakpoint);
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(secondaryContent.agcAudio.audioUrl, breakpoints, 0);
                audioController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                audioController.switchTo(ePhotoShowAudioType.original, false);
                audioController.seekToPage(currentIndex);
                setupAudioSeekBar(breakpoints[breakpoints.length - 1], breakpoints, true, false);
            }
        } else if (secondaryContent.hasPageAudio()) {
            if (audioController.getTrack(ePhotoShowAudioType.original) != null) {
                if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.isPlaying()) {
                    audioController.stop();
                } else {
                    audioController.switchTo(ePhotoShowAudioType.original, false);
                    audioController.seekToPage(currentIndex);
                }
            } else {
                final PhotoShowAudioPlayer audioPlayer = new PhotoShowAudioPlayer(getActivity());
                audioPlayer.initWithPages(secondaryContent.pages, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        audioController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                        audioController.switchTo(ePhotoShowAudioType.original, false);
                        audioController.seekToPage(currentIndex);
                    }
                });
                setupAudioSeekBar(audioPlayer.getTotalDuration(), audioPlayer.getPageEndTimes(), false, true);
            }
        }
    }

    /**
     * Switches the answer area to the question: the pager and page counter are hidden whenever a
     * question URL exists. An image URL goes to the ImageView; any other URL goes to a new X5 web
     * view. canRecordOnPage is cleared on every call, so pageSeekBar stays hidden until
     * resetRecordState(true).
     */
    public void updateQuestionView() {
        SAgcContent content = this.content;
        boolean showQuestionImg = content != null && !TextUtils.isEmpty(content.questionUrl);
        int pageCount = 0;
        if (viewPager != null) {
            // getAdapter is called without a null check, so this assumes the pager already has an
            // adapter, which bindContent sets up through HomeworkContentPager.
            pageCount = viewPager.getAdapter().getCount();
        }
        setViewVisible(enlargeButton, true);
        setViewVisible(pageNumberText, !showQuestionImg && pageCount > 0);//有题目不显示页码
        setViewVisible(viewPager, !showQuestionImg);//有题目不显示用户ppt
        canRecordOnPage = false;
        if (showQuestionImg) {
            Log.i("StudentAnswerSubview", "questionUrl: " + content.questionUrl);
            //图片
            if (content.questionUrl.endsWith(".png") || content.questionUrl.endsWith(".jpg") || content.questionUrl.endsWith(".jpeg")) {
                // The black background is used only when enlarged and the content has no audio. In
                // every other case the rounded white background is used.
                int bgResId = (isEnlarged == true && !CustomUtils.hasAudioContent(content)) ? R.drawable.bg_color_black : R.drawable.bg_rec_corner_white;
                originalQuestionImg.setBackground(SkinFacade.getSkinDrawable(bgResId));
                originalQuestionImg.setVisibility(View.VISIBLE);
                webviewParent.setVisibility(View.GONE);
                AppGlobals.contentObserver.displayImage(content.questionUrl, originalQuestionImg, 0);//image
            } else {
                originalQuestionImg.setVisibility(View.GONE);
                webviewParent.setVisibility(View.VISIBLE);
                webView = new X5WebViewHelper(getActivity(), R.id.webview_parent, R.id.exercise_webview, false);
                webView.loadUrl(content.questionUrl);
            }
        } else {
            originalQuestionImg.setVisibility(View.GONE);
            webviewParent.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses updateQuestionView: hides the question image and web view and shows the pager
     * again. The enlarge button is shown unless the content has video. canRecordOnPage is not
     * restored here.
     */
    public void updateLayoutVisibility() {
        setViewVisible(enlargeButton, content == null || !content.hasVideo());
        int pageCount = 0;
        if (viewPager != null) {
            pageCount = viewPager.getAdapter().getCount();
        }

        setViewVisible(pageNumberText, pageCount > 0);
        setViewVisible(originalQuestionImg, false);
        setViewVisible(webviewParent, false);
        setViewVisible(viewPager, true);
    }

    /**
     * Used in place of the normal flower and review wiring when AppGlobals.isStandaloneModeCode7()
     * holds. The teacher alert and the review function row are hidden. For someone else's content,
     * the flower button is shown, or kept as an invisible placeholder when achievements are off,
     * and wired to sendFlower.
     */
    private void setupKidsView() {
        teaAlertContainer.setVisibility(View.GONE);
        ((View) findView(R.id.review_func_cotainer)).setVisibility(View.GONE);
        if (!isMyContent) {
            ((View) findView(R.id.thumb_up_send_flower_ol_container)).setVisibility(
                    AppGlobals.subjectConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);
            ((View) findView(R.id.thumb_up_send_flower_for_ol)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFlower();
                }
            });
        }

        AppTypeException.alertKidsLogicOnly();
    }

    /**
     * Runs from the review controller's onLoadFinish, so flower buttons and paging are only wired
     * once a review load has completed. In the non-standalone case, flowers are offered for
     * someone else's content to a teacher login, or to a student login when the institution allows
     * flowers or the owner is a teacher. A teacher owner's content uses teaFlowerButton.
     */
    private void setupFlowerAndPaging() {
        if (AppGlobals.isStandaloneModeCode7()) {
            setupKidsView();
        } else {
            reviewController.initListeners();
            if (!isMyContent && (AppGlobals.userSession.isTeacherLogin() || (AppGlobals.userSession.isStudentLogin() && (AppGlobals.userSession.institution.hasFlower || isTeacher)))) {
                if (!isTeacher) {
                    praiseFlowerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFlower();
                        }
                    });

                } else {
                    teaFlowerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFlower();
                        }
                    });

                }
            }
        }

        //分页显示
        int pageCount = viewPager.getAdapter().getCount();
        updatePageNumberVisibility();
        // Paging is set up only when the adapter has pages. The counter shows the 1-based current
        // page, for example "1/5" on the first of five pages. Later changes come through
        // handlePageChanged.
        if (viewPager.getAdapter().getCount() > 0) {
            pageNumberText.setText(String.format("%d/%d", viewPager.getCurrentItem() + 1, pageCount));
            contentPlayer.bindPageListener(new PairCallback() {
                @Override
                public void onValuesChanged(int pageIndex, int total) {
                    handlePageChanged(pageIndex, total);
                }
            }, false);
        }
    }

    /**
     * The counter shows for content with at least one picture or a video page, and is gone
     * otherwise, for example for audio-only content.
     */
    private void updatePageNumberVisibility() {
        boolean showPageNumbers =
                (content.getPictures() != null && content.getPictures().size() > 0) || CustomUtils.hasVideoPage(content);

        pageNumberText.setVisibility(showPageNumbers ? View.VISIBLE : View.GONE);
    }

    public void setTitleWorkButton(CustomTitleWorkButton titleWorkButton) {
        this.titleWorkButton = titleWorkButton;
    }

    public void setSecondTitleWorkButton(CustomTitleWorkButton secondTitleWorkButton) {
        this.secondTitleWorkButton = secondTitleWorkButton;
    }

    /**
     * Pauses a busy recorder and stops its volume animation before touching playback. With
     * resetToBeginning, recording is allowed again and the record track is made current at the
     * page on screen. Without it, the record track is only stopped if it is current; an original
     * track keeps playing.
     */
    public void resetRecordState(boolean resetToBeginning) {
        //重置录音状态
        if (this.reviewController.isRecorderBusy()) {
            reviewController.setRecordingPaused(true);
        }
        reviewController.stopVolumeAnimation();

        if (audioController != null && audioController.getTrack(ePhotoShowAudioType.record) != null && viewPager != null) {
            if (resetToBeginning) {
                canRecordOnPage = true;
                audioController.switchTo(ePhotoShowAudioType.record, false);
                audioController.seekToPage(viewPager.getCurrentItem());
                reviewController.setPlaybackState(false, AppGlobals.userSession.isTeacherLogin());
            } else {
                if (audioController.getCurrentTrack() == ePhotoShowAudioType.record) {
                    audioController.stop();
                }
            }
        }


    }

    /**
     * While audio plays, the audio follows the swipe: it seeks only if the page differs from the
     * one playing, and the pager is pinned to the requested index. When nothing plays, the review
     * controller is moved instead. Swiping to index 2 of 4 shows "3/4" either way.
     */
    private void handlePageChanged(int pageIndex, int total) {
        if (audioController != null && audioController.isPlaying()) {
            if (pageIndex != audioController.getCurrentPage()) {
                audioController.seekToPage(pageIndex);
            }
            viewPager.setCurrentItem(pageIndex);
        } else {
            //controller随着页码的改变相应改变
            reviewController.seekToPage(pageIndex);
        }
        pageNumberText.setText(String.format("%d/%d", viewPager.getCurrentItem() + 1, total));
        updateAudioSeekBar(viewPager.getCurrentItem());
    }

    /**
     * Installs a looping record track over one audio file. With no timeline, the whole file is one
     * page whose only breakpoint is its duration, for example [45000] for a 45-second file. The
     * seek bar is then sized to the last breakpoint, and the drag listener is installed because
     * remotePage is false.
     */
    private void playRecordAudio(String audioUrl, int[] breakpoints) {
        if (!TextUtils.isEmpty(audioUrl)) {
            if (breakpoints == null) {
                breakpoints = new int[]{AppHelper.getAudioDuration(audioUrl)};
            }
            PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(audioUrl, breakpoints, 0);
            audioPlayer.setLooping(true);
            audioController.putTrack(ePhotoShowAudioType.record, audioPlayer);
            audioController.switchTo(ePhotoShowAudioType.record, false);
            audioController.seekToPage(0);
        }

        setupAudioSeekBar(breakpoints[breakpoints.length - 1], breakpoints, false, false);
    }

    /**
     * Makes pageSeekBar the active bar, scaled 0..MaxDuration in milliseconds. remotePage true
     * skips the drag listener. pageAudio true keeps MaxDuration as the bar's maximum during
     * playback; false takes the maximum from the switcher's total duration on each chunk.
     */
    private void setupAudioSeekBar(final int MaxDuration, final int[] breakpoint, boolean remotePage, final boolean pageAudio) {
        activeSeekBar = pageSeekBar;
        pageSeekBar.setSeekbar(0, MaxDuration);
        pageSeekBar.setTotalTime(TimeFormatter.formatMillis(MaxDuration));
        if (!remotePage)
            pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    //底部进度条滑动监听 是录音，设置播放进度显示
                    if (fromUser && audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
                        boolean playing = audioController.isPlaying();
                        if (playing) {
                            audioController.interrupt(false);
                        }
                        int pageIndex = findSegmentIndex(progress, breakpoint);
                        audioController.setSegmentIndex(pageIndex);
                        if (pageIndex > 0) {
                            // A position at or past the last breakpoint gives a segment index
                            // equal to the array length. No segment starts there, so the offset
                            // becomes 0; a drag to 12000 in the example seeks segment 3 at 0.
                            if (pageIndex <= breakpoint.length - 1) //分段序号不超过最大页码时，换算为段内时间
                                progress -= breakpoint[pageIndex - 1 >= 0 ? pageIndex - 1 : 0];
                            else
                                progress = 0;
                        }
                        audioController.seekInSegment(progress);
                        playTimeSeekBar.setStartTime(TimeFormatter.formatMillis(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {//底部进度条滑动完成监听 是录音，则播放并跳至当前页
                    // When the drag ends, a record track resumes from the point set while
                    // dragging. An original track jumps to the start of the page containing the
                    // position. The pager then follows, so the page shown matches the audio.
                    int progress = seekBar.getProgress();
                    int pageIndex = findSegmentIndex(progress, breakpoint);
                    if (audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
                        audioController.resume();
                    } else if (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.getTrack(ePhotoShowAudioType.original) != null) {
                        audioController.seekToPage(pageIndex);
                    }

                    if (viewPager.getCurrentItem() != pageIndex) {
                        viewPager.setCurrentItem(pageIndex);
                    }
                }
            });

        // Keeps the bar's position, elapsed time and maximum in step with playback chunks, and
        // only reacts while the status is Playing.
        audioController.addAudioListener(new ChunkListener() {
            @Override
            public void onChunkReady(int chunkIndex, int chunkMsTime, int totalMsTime, ePlayerStatus status, boolean beforeCurrentChunk) {
                if (status == ePlayerStatus.Playing) {
                    pageSeekBar.getSeekbar().setProgress(chunkMsTime);
                    pageSeekBar.setStartTime(TimeFormatter.formatMillis(chunkMsTime));
                    if (pageAudio) {
                        pageSeekBar.setTotalTime(TimeFormatter.formatMillis(MaxDuration));
                        pageSeekBar.getSeekbar().setMax(MaxDuration);
                    } else {
                        pageSeekBar.setTotalTime(TimeFormatter.formatMillis(audioController.getTotalDuration()));
                        pageSeekBar.getSeekbar().setMax(audioController.getTotalDuration());
                    }

                }
            }
        });

        if (pageAudio) {
            // Page audio gets a second listener that repeats the same update through
            // runOnUiThread, pinned to MaxDuration. It is skipped if the activity is gone.
            audioController.addAudioListener(new ChunkListener() {
                @Override
                public void onChunkReady(int chunkIndex, final int chunkMsTime, int totalMsTime, ePlayerStatus status, boolean beforeCurrentChunk) {
                    if (status == ePlayerStatus.Playing) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pageSeekBar.getSeekbar().setProgress(chunkMsTime);
                                    pageSeekBar.setStartTime(TimeFormatter.formatMillis(chunkMsTime));
                                    pageSeekBar.setTotalTime(TimeFormatter.formatMillis(MaxDuration));
                                    pageSeekBar.getSeekbar().setMax(MaxDuration);
                                }
                            });
                    }
                }
            });
        }
    }

    /**
     * Returns the first index whose breakpoint is greater than the position. A position at or past
     * the last breakpoint returns the array length, and -1 is returned only for an empty array.
     * For [3000, 7000, 12000]: 2999 gives 0, 3000 gives 1, 12000 gives 3.
     */
    private int findSegmentIndex(int position, int[] breakpoint) {
        for (int i = 0; i < breakpoint.length; i++) {
            if (position < breakpoint[i]) {
                return i;
            } else if (i == breakpoint.length - 1) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 播放页面音频，作为录音音轨
     */
    private void playPagesAudio(final List<SContentPage> pages) {
        final PhotoShowAudioPlayer audioPlayer = new PhotoShowAudioPlayer(getActivity());
        audioPlayer.initWithPages(pages, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                audioController.putTrack(ePhotoShowAudioType.record, audioPlayer);
                audioController.switchTo(ePhotoShowAudioType.record, false);
                if (!isRedone) {
                    if (pages != null && pages.size() > 0) {
                        audioController.seekToPage(0);
                    }
                }

                if (!AppGlobals.subjectConfig.hasWholeProgress) {//设置 时间进度条
                    activeSeekBar = playTimeSeekBar;
                    playTimeSeekBar.setSeekbar(0, 1000);
                    playTimeSeekBar.setOnSeekBarChangeListener(new TimeSeekBar.SimpleSeekBarListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser && audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
                                boolean playing = audioController.isPlaying();
                                if (playing) {
                                    audioController.interrupt(false);
                                }
                                // The per-page bar works in thousandths of the page. Progress 250
                                // on a page of 8000 ms seeks 2000 ms into that page.
                                int ratio = Math.round((progress / 1000f) * audioController.getPageDuration(viewPager.getCurrentItem()));
                                audioController.seekInPage(ratio);

                                playTimeSeekBar.setStartTime(TimeFormatter.formatMillis(ratio));
                            }

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
                                // Seeking to the current page on release moves record playback
                                // there after the drag.
                                audioController.seekToPage(viewPager.getCurrentItem());
                            }
                        }
                    });

                    //进度音频 监听
                    audioController.setPlaybackListener(new com.quanevan.tyty.common.model.audioplayer.PlayerCallback() {
                        @Override
                        public void onStatusChanged(int currentPosition, ePlayerStatus status) {
                            if (audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
                                int total = audioController.getDuration();
                                if (status == ePlayerStatus.Playing && total > 0) {

                                    //进度显示
                                    playTimeSeekBar.setStartTime(TimeFormatter.formatMillis(currentPosition));
                                    playTimeSeekBar.setTotalTime(TimeFormatter.formatMillis(total));

                                    // Maps the position back onto the 0..1000 scale: 3000 ms of
                                    // 12000 gives 250. Values over 1000 are clamped to 1000. The
                                    // bar is shown here only in enlarged mode and when the total
                                    // is at least one second.
                                    int ratio = Math.round((currentPosition * 1000f) / total);

                                    playTimeSeekBar.getSeekbar().setProgress(ratio > 1000 ? 1000 : ratio);

                                    if (isEnlarged && TimeFormatter.toSeconds(total) > 0) {
                                        playTimeSeekBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public String nextPath() {
                            return null;
                        }

                        @Override
                        public void onStopped() {
                        }
                    });
                }
                //进度条设置
                if (AppGlobals.subjectConfig.hasWholeProgress) {
                    if (pages != null)
                        setupAudioSeekBar(audioPlayer.getTotalDuration(), audioPlayer.getPageEndTimes(), false, true);
                }
            }
        });
    }

    /**
     * The flower is sent for the share's media id when a share exists, else for the content id. A
     * null response returns with no message. Code -6000 shows the already-flowered toast. Any
     * other response passes a target id and action type to the review controller.
     */
    private void sendFlower() {
        Services.shareService.flowerShare(shareInfo != null ? shareInfo.mediaId : contentId, contentType, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleFlowerResponse((LikeResponse) o, e);
            }

            public void handleFlowerResponse(LikeResponse response, Exception exception) {
                if (response == null) {
                    return;
                }
                if (response.code == -6000) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                } else {
                    String targetId;
                    eActionType action = eActionType.recordFlower;
                    // A shared AgcShow whose source is an EduLesson with a real source id
                    // (non-empty and not "0") is credited to the content itself as recordFlower.
                    // Other shares are credited to the share id as flower. Unshared content goes
                    // to the content id as recordFlower.
                    if (shareInfo != null) {
                        if (!(TextUtils.isEmpty(shareInfo.sourceContentId)) && !"0".equals(shareInfo.sourceContentId)
                                && shareInfo.sourceContentType == eContentType.EduLesson && shareInfo.contentType == eContentType.AgcShow) {
                            targetId = contentId;
                            action = eActionType.recordFlower;
                        } else {
                            targetId = shareInfo.shareId;
                            action = eActionType.flower;
                        }
                    } else {
                        targetId = contentId;
                        action = eActionType.recordFlower;
                    }
                    reviewController.sendFlower(targetId, contentType, action, null);
                }
            }
        });
    }

    /**
     * True only when the content has no agc video, no audio content and no video page. The review
     * controller reads this through isReviewing.
     */
    public boolean isAudioOnlyContent() {
        return content != null && content.agcVideo == null && !CustomUtils.hasAudioContent(content) && !CustomUtils.hasVideoPage(content);
    }

    /**
     * A teacher viewing an AgcShow gets the social product share, which is the only branch that
     * uses taskId and contentType. Otherwise content that is neither read-only nor no-share goes
     * through shareWithCheck. Everything else opens the plain product share list.
     */
    public void shareContent(final UmengEventLogger listener, final String trackId, final String taskId, final eContentType contentType) {
        if (content.contentType == eContentType.AgcShow && AppGlobals.userSession.isTeacherLogin()) {
            shareToSocial(taskId, contentType);
        } else if (!readOnly && !noShare) {
            shareWithCheck(listener,trackId);
        } else {
            openShareDialog(content != null && content.agcVideo != null || CustomUtils.hasVideoPage(content), trackId);
        }
    }

    /**
     * Always adds the agc-show and work-show items. The special show item, tied to the task and
     * the content's show id, is added only when a task id is given.
     */
    public void shareToSocial(String taskId, eContentType taskType) {
        ProductShare product = new ProductShare(content.id, content.title, content.snapshotUrl, AppGlobals.userSession.profile.nickname,
                eContentType.AgcShow, SkinFacade.getSkinString(R.string.description_j_jie),"");
        if (!TextUtils.isEmpty(taskId)) {
            product.addSpecialShowItem(taskId, taskType,content.showId);
        }
        product.addAgcShowItem();
        product.addWorkShowItem();
        ShareHelper.share(getActivity(), product);
    }

    /**
     * isTchOwner is true for a teacher login on Agc content. hasAuth is true for a teacher, or for
     * a student viewing their own content. Content without video opens the dialog at once. Video
     * content first asks the share service for the agc video, and the dialog opens only when
     * ErrorToaster accepts the response.
     */
    private void shareWithCheck(final UmengEventLogger listener, final String trackId) {
        final boolean hasVideo = content != null && content.agcVideo != null || CustomUtils.hasVideoPage(content);
        final boolean isTchOwner = AppGlobals.userSession.isTeacherLogin() && contentType == eContentType.Agc;

        final boolean hasAuth = AppGlobals.userSession.isTeacherLogin() || (AppGlobals.userSession.isStudentLogin() && isMyContent);
        if (!hasVideo) {
            openShareDialogDirect(listener, hasVideo, isTchOwner, hasAuth,trackId);
            return;
        }

        Services.shareService.getAgcVideo(contentType, contentId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleCheckResponse((BaseResponse) o, e);
            }

            public void handleCheckResponse(BaseResponse response, Exception exception) {
                if (ErrorToaster.handleResult(getActivity(), response, exception, "", false, true)) {
                    openShareDialogDirect(listener, hasVideo, isTchOwner, hasAuth,trackId);
                }
            }
        });
    }

    /**
     * hasShareOther and hasShareGroup come from the same condition: share-to-other enabled and a
     * teacher login. Achievement sharing needs a teacher login or ownership plus achievements
     * enabled. School sharing needs school content and an admin or owner. user must be non-null;
     * bindContent falls back to the content owner when none was given.
     */
    private void openShareDialog(boolean hasVideo,String trackId) {
        List<ShareParamter> paramters = new ArrayList<>();
        paramters.add(new ShareParamter(contentId, contentTitle, contentType));
        boolean isTeacherRole = AppGlobals.userSession.isTeacherLogin();
        boolean hasShareOther = AppGlobals.subjectConfig.hasShareToOther && isTeacherRole;

        boolean hasShareGroup = AppGlobals.subjectConfig.hasShareToOther && isTeacherRole;

        boolean hasAchievement = (isTeacherRole || isMyContent) && AppGlobals.subjectConfig.isHasAchievement();

        boolean hasSchoolShare = AppGlobals.subjectConfig.hasSchoolContent
                && (AppGlobals.userSession.isSchoolAdmin() || AppGlobals.userSession.isSchoolOwner());

        boolean hasMyShare = isTeacherRole && isMyContent;

        // A video shared by a non-teacher owner gets the TITLE_S_PIN prompt, and other content
        // gets TITLE_C_ZUO. When hasNewCustomTask is set, the item title uses description_z_ye
        // instead of either.
        String prompt = SkinFacade.getSkinString(!isTeacher && hasVideo ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO);
        String itemTitle = AppGlobals.subjectConfig.hasNewCustomTask
                ? SkinFacade.getSkinString(R.string.description_z_ye) : prompt;

        ShareHelper.shareProductList(getActivity(), paramters, contentTitle, snapshotUrl, user.nickname, contentType, itemTitle, isTeacher, isTeacherRole,
                hasShareOther, hasShareGroup, hasAchievement, hasSchoolShare, hasMyShare, trackId);
    }

    /**
     * The achievement flag uses isTchOwner when the owner is a teacher and hasAuth otherwise, and
     * is dropped when achievements are off. The final flag is true only for non-AgcShow content
     * owned by the logged-in teacher. The share is logged through the given listener after the
     * dialog is requested.
     */
    private void openShareDialogDirect(UmengEventLogger listener, boolean hasVideo, boolean isTchOwner, boolean hasAuth,String trackId) {
        String prompt = !isTeacher && hasVideo ? SkinFacade.getSkinString(ProductShare.TITLE_S_PIN) : SkinFacade.getSkinString(ProductShare.TITLE_C_ZUO);
        String itemTitle = AppGlobals.subjectConfig.hasNewCustomTask
                ? SkinFacade.getSkinString(R.string.description_z_ye) : prompt;
        boolean teacherLogin = AppGlobals.userSession.isTeacherLogin();
        ShareHelper.shareStory(activity, contentId, contentTitle, snapshotUrl, contentType, user.nickname, itemTitle,
                (isTeacher ? isTchOwner : hasAuth) && AppGlobals.subjectConfig.isHasAchievement(), isTeacher && isTchOwner, false, isTeacher,false,trackId,
                content.contentType != eContentType.AgcShow ? teacherLogin && isMyContent : false);

        listener.logEvent(UiStrings.shareRecording);
    }

    /**
     * Called by the review controller. When review audio starts, any content track is stopped so
     * the two never play together; a false value changes nothing.
     */
    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            audioController.stop();
        }
    }

    /**
     * Stops a current record track without rewinding it or re-enabling page recording, unlike
     * resetRecordState(true).
     */
    @Override
    public void stopOtherPlayback() {
        resetRecordState(false);
    }

    @Override
    public void disableRecordOnPage() {
        canRecordOnPage = false;
    }

    // 批阅页面
    private void bindContent(final SAgcContent content) {
        if (content != null) {
            this.content = content;
            this.contentTitle = content.title;
            //题目放大按钮，
            enlargeButton.setVisibility(content.hasVideo()?View.GONE:View.VISIBLE);

            // A CustomAnswer viewed without an element gets its title nested in two format
            // strings. Any other case uses the content title as is.
            String title = this.element == null && content.contentType == eContentType.CustomAnswer ? String.format(
                    SkinFacade.getSkinString(R.string.title_dzp_enqs_s), String.format(
                            SkinFacade.getSkinString(R.string.title_do_practice_enq_s), content.title)) : content.title;

            notifyTitle(title);//标题
            notifyContentChanged(content);
            this.contentId = content.id;
            // Ownership and teacher role are read from content.user, so content without a user
            // cannot be bound. user is only filled from the content when setReviewData gave none.
            isMyContent = AppGlobals.userSession.isMe(content.user.userId);
            this.isTeacher = content.user.isTeacher();
            if (user == null)
                user = content.user;

            // A new pager is made on each bind. customTitle, when set, is copied into its playUrl.
            contentPlayer = new HomeworkContentPager(activity, reviewCommonLayout, viewPager,isPrivate);
            if (!TextUtils.isEmpty(customTitle)) {
                contentPlayer.playUrl = customTitle;
            }
            reviewController = new ReviewController(getActivity().getResultDispatcher(), this);
            // Lock changes only touch the title button in the matching state. Locking disables it
            // only while it is playing, and unlocking re-enables it only when it is not, so an
            // idle button stays usable during a lock.
            reviewController.setReviewLockListener(new ReviewController.ReviewLockListener() {
                @Override
                public void onLockChanged(boolean isLocked) {
                    if (titleWorkButton != null) {
                        if (isLocked) {
                            if (titleWorkButton.isPlaying()) {
                                titleWorkButton.setClickable(false);
                            }
                        } else {
                            if (!titleWorkButton.isPlaying()) {
                                titleWorkButton.setClickable(true);
                            }
                        }
                    }
                }
            });
            reviewController.setRecordStateListener(new ReviewController.RecordStateListener() {
                @Override
                public boolean isReviewing() {
                    return isAudioOnlyContent();
                }

                @Override
                public void onRecordStart() {

                    // Starting a review recording stops both the title button's play state and any
                    // content track.
                    if (titleWorkButton != null) //录音，停止播放
                        titleWorkButton.setPlayStatus(false);
                    if (audioController.isPlaying()) {
                        audioController.stop();
                    }
                }

                @Override
                public void onRecordPause() {
                    //暂停录音 滑动
                    if (contentPlayer.isDoodleShown()) {
                        viewPager.setCanScroll(true);
                    }
                }

                @Override
                public void onRecordStop() {
                }
            });

            reviewController.setReviewLoadListener(new ReviewController.ReviewLoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinish(boolean pageChanged, IndexArrary<String> urlIndex) {
                    // An AgcShow with neither video nor pictures shows its secondary Agc content
                    // instead, when that one has pictures or video. Otherwise AgcShow content has
                    // breakpoint mode turned off before the primary content is loaded with the
                    // review's url index.
                    if (content.contentType == eContentType.AgcShow && !content.hasVideo() && !content.hasPicture() && secondaryContent != null && secondaryContent.contentType == eContentType.Agc
                            && (secondaryContent.hasPicture() || secondaryContent.hasVideo())) {

                        contentPlayer.setContent(secondaryContent, null);

                    } else {
                        if (content.contentType == eContentType.AgcShow) {//配音秀
                            contentPlayer.setBreakpointMode(false);
                        }
                        contentPlayer.setContent(content, urlIndex);
                    }
                    setupFlowerAndPaging();
                }
            });
            // Every doodle operation targets the pager's current item, so changing page moves
            // doodling to that page's view.
            reviewController.setDoodleHost(new ReviewController.DoodleHost() {
                @Override
                public void setDoodleEnabled(boolean enabled) {
                    viewPager.setConsumeTouch(enabled);
                    contentPlayer.setDoodleEnabled(enabled, viewPager.getCurrentItem());

                }

                @Override
                public DoodleView getDoodleView() {
                    return contentPlayer.getDoodle(viewPager.getCurrentItem());
                }


                @Override
                public boolean hasDoodleChanged() {
                    return contentPlayer.isDoodleShown();
                }
            });
            reviewController.setReviewListener(new ReviewCallback() {
                @Override
                public void onStart() {
                    // Starting a review clears review images from the pager; stopping restores
                    // them from the controller's review photos.
                    contentPlayer.clearReviewImages();
                }

                @Override
                public void onStop() {
                    contentPlayer.setInitialImages(reviewController.getReviewPhotos());
                }

                @Override
                public void onItemUpdated(String url, int index) {
                    // Scrolling is locked while in recording mode. A null url clears that page's
                    // image. A page with neither a review photo nor a doodle falls back to its own
                    // photo; otherwise the url is saved and the review shown.
                    viewPager.setCanScroll(!reviewController.isRecordingMode());
                    if (url == null) {
                        contentPlayer.clearImageAt(index);
                    } else {
                        if (!reviewController.hasPhotoAt(viewPager.getCurrentItem())
                                && !reviewController.hasDoodleAt(viewPager.getCurrentItem())) {
                            contentPlayer.showCurrentPhoto();
                        } else {
                            contentPlayer.saveImage(url, false);
                            contentPlayer.showReview(true);
                        }
                    }
                }

                @Override
                public void onRecordingChanged(boolean isRecording) {
                    // extraView's visibility is captured before the first recording hides it and
                    // restored when recording ends. The header is restored from the tag set in
                    // setDoodleViews.
                    if (extraView != null && !visibilityStored) {
                        savedVisibility = extraView.getVisibility();
                        visibilityStored = true;
                    }

                    if (isRecording) {
                        headerView.setVisibility(View.GONE);
                        if (extraView != null) extraView.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility((Integer) headerView.getTag());
                        if (extraView != null) extraView.setVisibility(savedVisibility);
                    }
                }

                @Override
                public void onPageChanged(int page) {
                    viewPager.setCanScroll(true);
                    contentPlayer.setDoodleEnabled(true, viewPager.getCurrentItem());

                    if (!reviewController.hasPhotoAt(viewPager.getCurrentItem()) && !reviewController.hasDoodleAt(viewPager.getCurrentItem())) {
                        contentPlayer.resetPage();
                    } else {
                        contentPlayer.showEdit(false);
                    }


                }

                @Override
                public void onPageSelected(int page) {
                    // Swiping is disabled while the recorder is paused.
                    viewPager.setCanScroll(reviewController.getRecorderStatus() != PauseablePageRecorder.eStatus.ePause);
                    if (!reviewController.hasPhotoAt(viewPager.getCurrentItem())
                            && !reviewController.hasDoodleAt(viewPager.getCurrentItem())) {
                        // Pages with no review photo or doodle are reset to their plain state;
                        // others show their review layer.
                        contentPlayer.resetPage();
                    } else {
                        contentPlayer.showReview(true);
                    }
                }

                @Override
                public void onPageFinished(int page) {
                    contentPlayer.resetPage();
                    contentPlayer.clearItem(page);
                }
            });

            // Binds the top and bottom control panels and the enlarge button, loads the review
            // data, sets the flower text and hooks the pager. This happens before the review is
            // loaded, so the listeners above are in place when it finishes.
            reviewController.bindControlPanels(topDoodleView, bottomDoodleView, enlargeButton);
            reviewController.updateReviewData(isMyContent, false, isReviewMode, element, opus, false, listener);
            reviewController.setRedFlowerText(SkinFacade.getSkinString(R.string.description_h_hua_sub));
            reviewController.bindPager(viewPager);//定制页面ViewPager

            // Tapping the pager and tapping the enlarge button both run the same enlarge toggle.
            contentPlayer.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEnlarge(v);
                }
            });
            enlargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEnlarge(v);
                }
            });

            // After a redo, the content's text and audio review ids are cleared before
            // loadAgcReview reads the content.
            if (isRedone) {
                content.textReviewId = null;
                content.audioReviewId = null;
            }

            reviewController.loadAgcReview(content);

            // The previous switcher is stopped before it is replaced, so its tracks stop playing.
            // The new one starts with both slots empty and reports back to this object.
            if (audioController != null) {
                audioController.stop();
            }
            audioController = new TrackSwitcher<>();
            audioController.setPlayerCallback(this);

            // The record track is chosen in this order: video pages, then agc video, then a single
            // agc audio url, then plain pages. For the page-audio cases, the review starts after
            // the content's pages: at the page count, or at 1 for a single video. Content matching
            // none of these gets no record track.
            if (CustomUtils.hasVideoPage(content)) {
                reviewController.setStartPageIndex(content.pages.size());
                playPagesAudio(content.pages);//播放页面音频
            } else if (content.agcVideo != null) {
                reviewController.setStartPageIndex(1);
                playPagesAudio(null);
            } else if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl)) {
                playRecordAudio(content.agcAudio.audioUrl, AppHelper.parseTimeline(content.agcAudio.breakpoint));
            } else if (content.pages != null) {
                reviewController.setStartPageIndex(content.pages.size());
                playPagesAudio(content.pages);//播放页面音频
            }


            // Redo and alert buttons are only set up for the logged-in user's own content.
            if (isMyContent)
                setupRedoButtons(content);
            this.snapshotUrl = TextUtils.isEmpty(content.snapshotUrl) ? (AppGlobals.userSession.institution.logoUrl) : content.snapshotUrl;

                // Owner info for the review panel comes from the share's user when the content was
                // opened from a share, else from the content owner. It is bound only when the
                // request succeeds.
                SUser shareUser = shareInfo == null ? this.content.user : shareInfo.user;
                Services.userService.getUser(shareUser.userId, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleUserInfo((GetUserResponse) o, e);
                    }

                    public void handleUserInfo(GetUserResponse response, Exception exception) {
                        if (ErrorToaster.handleResultInActivity(response, exception, SkinFacade.getSkinString(R.string.message_tst_get_user_info))) {
                            reviewController.bindUser(response.user, false);
                        }
                    }
                });
        }
    }

    private void notifyTitle(String title) {
        // The listener may be absent; title and content updates are then dropped.
        if (callback != null) {
            callback.onTextEntered(title);
        }
    }

    private void notifyContentChanged(SAgcContent content) {
        if (callback != null) {
            callback.onContentSelected(content);
        }
    }

    @Override
    public void onPlayStart() {
        if (secondTitleWorkButton != null)
            secondTitleWorkButton.setPlayStatus(false);
        if (titleWorkButton != null)
            titleWorkButton.setPlayStatus(false);
    }

    @Override
    public void onPageEnd(int index) {
        if (reviewController.isAnyAudioPlaying()) {
            audioController.stop();
            reviewController.setRecordingPaused(true);
            return;
        }
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index);
        }
        updateAudioSeekBar(index);
    }

    @Override
    public void onPageProgress(int index) {
        Log.i(getClass().getSimpleName(), "--onAudioStopAtIndex--" + index);
    }

    @Override
    public void onPageSkip(int index) {
        // Skipping a page while review audio plays over the record track stops it, resets the
        // title button and pauses recording.
        if (reviewController.isAnyAudioPlaying() && audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null) {
            audioController.stop();
            titleWorkButton.setPlayStatus(false);
            reviewController.setRecordingPaused(true);
        }
        Log.i(getClass().getSimpleName(), "--onAudioFinishAtIndex--" + index);
    }

    @Override
    public void onPageStart(int pageIndex) {
        Log.i(getClass().getSimpleName(), "--onAudioStartAtIndex--" + pageIndex);
    }

    @Override
    public void onPlayEnd() {
        if (secondTitleWorkButton != null)
            secondTitleWorkButton.setPlayStatus(false);
    }

    /**
     * Nothing is set up in review or preview mode. Standalone mode gets only the online alert. A
     * teacher not viewing a share gets the alert button, labeled "record again" for content with a
     * question. Everyone else gets the redo buttons.
     */
    private void setupRedoButtons(final SAgcContent content) {
        if (!isReviewMode && !isPreview) {
            if (AppGlobals.isStandaloneModeCode7()) {
                setupOnlineAlert(content);
                return;
            }

            if (AppGlobals.userSession.isTeacherLogin() && shareInfo == null) {//提醒再次录音
                teaAlertContainer.setVisibility(View.VISIBLE);
                if (content.hasQuestion()) {
                    SkinFacade.setTextViewText(teaAlertButton, R.string.button_record_again);
                }
                teaAlertButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContentByType(content.contentType);
                    }
                });

            } else {
                // For homework, the student redo row shows when the element allows redo by self,
                // and the main redo row shows when the element is marked for redo. The self-redo
                // click is wired only in the first case.
                if (element != null) {//作业
                    stuRedoContainer.setVisibility(element.canRedoBySelf() ? View.VISIBLE : View.GONE); //作业自己可修改

                    redoContainer.setVisibility(element.isRedo() ? View.VISIBLE : View.GONE);
                    SkinFacade.setTextViewText(redoButton, R.string.button_redo_homework);
                    if (element.canRedoBySelf())
                        setupRedoClick(content);
                } else if (opus != null) {//练习
                    // A homework opus shows the redo row only when marked for redo. Any other opus
                    // always shows it, labeled as modify. With neither element nor opus, own
                    // Solvent, Agc or AgcShow content shows a modify button.
                    if (opus.isHomework()) {
                        if (opus.isRedo()) {
                            SkinFacade.setTextViewText(redoButton, R.string.button_redo_homework);
                        }

                        redoContainer.setVisibility(opus.isRedo() ? View.VISIBLE : View.GONE);
                    } else {
                        redoContainer.setVisibility(View.VISIBLE);
                        SkinFacade.setTextViewText(redoButton, R.string.button_modify);
                    }

                } else if (isMyContent) {
                    if (content.contentType == eContentType.Solvent || content.contentType == eContentType.Agc || content.contentType == eContentType.AgcShow) {
                        redoContainer.setVisibility(View.VISIBLE);
                        SkinFacade.setTextViewText(redoButton, R.string.button_modify);
                    }
                }

                redoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Overdue homework only gets a toast. Otherwise redo runs only when the
                        // element is still marked for redo at click time.
                        if (element != null) {
                            if (element.isOverdue()) {
                                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                            } else {
                                if (element.isRedo()) {
                                    redoHomework(content);
                                }
                            }
                        } else if (opus != null) {
                            if (opus.contentType == eContentType.Solvent) {
                                redoSolventQuestion(content);
                            } else {
                                openContentByType(opus.contentType);
                            }
                        } else {
                            // The branch is chosen from the currently bound content's type, while
                            // redoSolventHomework receives the content captured when the buttons
                            // were set up. A shared AgcShow stops the record track and reopens the
                            // source show without recording. An AgcShow with no share does
                            // nothing.
                            SAgcContent current = StudentAnswerSubview.this.content;
                            if (current.contentType == eContentType.Solvent) {
                                redoSolventHomework(content);
                            } else if (current.contentType == eContentType.Agc) {
                                openContentByType(current.contentType);
                            } else if (current.contentType == eContentType.AgcShow && shareInfo != null) { //配音秀
                                //停止其他播放
                                stopOtherPlayback();
                                BookOpener.openSharedShow(getActivity(), new BookOpener.OpenParams(shareInfo.sourceContentId, shareInfo.sourceContentType, shareInfo.isShowScore), eLoadStoryType.noRecord,
                                        new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean success) {
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 学生修改作业，自己操作自己
     */
    private void setupRedoClick(final SAgcContent content) {
        stuRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element.isOverdue()) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                } else {
                    if (element.canRedoBySelf()) {
                        redoHomework(content);
                    }
                }
            }
        });
    }

    /**
     * The content type to open is taken from the content for a teacher login, else from the share,
     * else from the opus. With none of these available, the click does nothing.
     */
    private void setupOnlineAlert(final SAgcContent content) {
        onlineAlertContainer.setVisibility(View.VISIBLE);
        onlineAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eContentType style = null;
                if (AppGlobals.userSession.isTeacherLogin()) {
                    style = content.contentType;
                } else if (shareInfo != null) {
                    style = shareInfo.contentType;
                } else if (opus != null) {
                    style = opus.contentType;
                }
                if (style != null)
                    openContentByType(style);
            }
        });
    }

    /**
     * Opens the editor with a Question rebuilt from the content and marked as not new. The
     * AgcSource carries the content id, unlike redoSolventHomework. The finish callback is empty,
     * so no reload happens from here.
     */
    private void redoSolventQuestion(final SAgcContent content) {
        Question question = new Question(content.title,
                content.questionUrl,
                content.questionId,
                content.questionType, content.getVideoUrl(),
                content.getThumbnailUrl(),
                content.getPictures());
        question.isCreate = false;
        if (content.contentType == eContentType.Solvent) {
                CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(question, content.id), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
        }
    }

    /**
     * Same as redoSolventQuestion, except the AgcSource carries no content id. The finish callback
     * is empty, so any reload relies on the subscriptions set up in initViews.
     */
    private void redoSolventHomework(final SAgcContent content) {
        Question question = new Question(content.title,
                content.questionUrl,
                content.questionId,
                content.questionType, content.getVideoUrl(),
                content.getThumbnailUrl(),
                content.getPictures());
        question.isCreate = false;
        if (content.contentType == eContentType.Solvent) {
            CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(question), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * 修改作业，跳转作品
     */
    private void openContentByType(eContentType style) {
        // Global review playback, the second title button and a current record track are stopped
        // before leaving. CustomAnswer fetches the answer first. Agc opens the practice editor and
        // reloads by type when it returns a result. AgcShow downloads the lesson, but only when a
        // show was given.
        AppGlobals.audioPlayer.stop();//关闭讲评播放
        if (secondTitleWorkButton != null) {
            secondTitleWorkButton.setPlayStatus(false);
        }
        resetRecordState(false);//重置录音状态
        if (eContentType.CustomAnswer == style) {
            openCustomAnswer();
        } else if (eContentType.Agc == style) {
            CreateAgcActivity.startPractiseAgc(activity, answerId, allowRedo, contentTitle, agcType,classId,groupId, true,
                    new ActivityResultDispatcher.ResultCallback() {

                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            loadAgcContent(answerId, true);
                        }
                    });
        } else if (style == eContentType.AgcShow) {
            if (show != null) {
                downloadLessonAndOpen(show.lessonId);
            }
        }
    }


    /**
     * A single waiter gates the composite callback, so it fires once the lesson download reports.
     * The loader is hidden in every case, and a failed download leaves holder empty and stops
     * there.
     */
    private void downloadLessonAndOpen(String lessonId) {
        //下载课本信息
        CompositeCallback callback = new CompositeCallback("downloadStory");
        final ValueHolder<Lesson> holder = new ValueHolder<>();

        final ProgressLoadingController progressLoadingController = new ProgressLoadingController(getActivity());
        final BooleanFinishListener lessonWaiter = callback.newWaiter("waitLesson");

        progressLoadingController.showDelayed();//启动 下载进度条

        // The lesson is stored before the waiter fires, so holder.value is set on success when the
        // composite callback runs.
        AppGlobals.accountManager.downloadLesson(lessonId, null, progressLoadingController.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleLesson(success, (Lesson) result);
            }

            public void handleLesson(boolean success, Lesson lesson) {
                if (success) {
                    holder.setValue(lesson);
                }
                lessonWaiter.onFinish(success);
            }
        });

        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressLoadingController.hide();
                if (holder.value == null) {
                    return;
                }
                // The lesson opens in record mode: autoplay, repeat and point-read are off,
                // recording and listening are on, assessment is ok, and a copy of the show is
                // passed as backup. The launch is posted to the main handler.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BVPhotoshowParameter parameter = new BVPhotoshowParameter(new LessonCover(holder.value), holder.value.getContentType(), null, eLoadStoryType.lessonRecord, null, false);

                        Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                        PhotoShowParams bundle = new PhotoShowParams(eBVShowType.Record, parameter);
                        bundle.autoPlayEnabled = false;
                        bundle.repeatEnabled = false;
                        bundle.pointReadEnabled = false;
                        bundle.assessType = eVoiceAssessType.ok;
                        bundle.recordEnabled = true;
                        bundle.backupShow = new SShow(show);
                        bundle.listenEnabled = true;
                        bundle.putExtras(intent);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        });
    }

    /**
     * Fetches the answer and its task, then opens the custom task screen in redo mode. isRedone is
     * set when that screen finishes, even on failure. On success, the element or opus is marked
     * done and the answer is reloaded through the answer path.
     */
    private void openCustomAnswer() {
        Services.socialReplyService.getAnswerContent(answerId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleCustomAnswer((AcResponse) o, e);
            }

            public void handleCustomAnswer(AcResponse response, Exception exception) {
                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    DoCustomTaskActivity.startWithParams(activity, response.task != null ? response.task.id : null,
                            response.answer.id, eLocalAgcType.CustomAnswer, response.answer, true,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    isRedone = true;
                                    //修改作业，录制结束之后
                                    if (success) {
                                        if (element != null) {
                                            element.redoStatus = eRedoStatus.done;
                                        } else if (opus != null) {
                                            opus.redoStatus = eRedoStatus.done;
                                        }
                                        loadAgcContent(answerId, false);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 修改作业
     */
    private void redoHomework(final SAgcContent content) {
        AppGlobals.audioPlayer.stop();  //关闭讲评
        resetRecordState(false);
        final PhotoShowLauncher hw = new PhotoShowLauncher();
        BookViewTask task = practiseTask;
        hw.showStory(activity, task == null ? storyTask : task, null,
                new PhotoShowLauncher.PhotoShowCallback() {
                    @Override
                    public void onPhotoShowReady(BookViewStory bookViewStory, eBVShowType showType, SShow show) {

                    }

                    @Override
                    public void onTask(LocalTask task) {
                        DoCustomTaskActivity.startWithContent(activity, task, content, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                onRedoFinished(success);
                            }
                        });
                    }

                    @Override
                    public void onPractiseTask(BVStoryPractiseTask task) {
                        CreateAgcActivity.startFromPractiseTaskWithBgm(activity, task,task.getElement().answer.contentId, classId, groupId, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    onRedoFinished(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onRedoFinished(boolean success) {
        // isRedone is set even when the redo failed, so the next bind treats the answer as redone.
        // On success, the element is marked done, its review data is cleared and a TASK_REDONE
        // message is sent with a fresh TaskElement; an opus is only marked done. The answer is
        // then reloaded through the answer path.
        isRedone = true;
        if (success) {
            //修改作业，录制、修改bookview结束之后
            if (element != null) {
                element.redoStatus = eRedoStatus.done;
                element.taskStatus = eTaskStatus.done;//提交修改作业
                element.textReviewId = null;
                element.audioReviewId = null;
                element.review = null;
                TaskElement e = new TaskElement(element, taskSource);
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_REDONE, e);
            } else if (opus != null) //修改其他作品
                opus.redoStatus = eRedoStatus.done;
            loadAgcContent(answerId, false);
        }
    }

    /**
     * With agcChanged, the content is fetched by type: Agc unless the current content is Solvent
     * or AgcShow. The old questionType is kept and the result rebound, and a review activity is
     * told whether the new content has video. Without agcChanged, the answer content is fetched
     * and rebound.
     */
    private void loadAgcContent(String answerId, boolean agcChanged) {
        if (agcChanged) {
            eContentType type = eContentType.Agc;
            if (content != null && (content.contentType == eContentType.Solvent || content.contentType == eContentType.AgcShow))
                type = content.contentType;
            Services.socialReplyService.getContentByType(type, answerId, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleAgcResponse((AgcResponse) o, e);
                }

                public void handleAgcResponse(AgcResponse response, Exception exception) {
                    if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_hqzy))) {
                        if (content.questionType != null) {
                            response.content.questionType = content.questionType;
                        }
                        bindContent(response.content);
                        if (getActivity() instanceof CustomeHomeworkReviewActivity && response.content != null) {
                            if (response.content.agcVideo != null && !TextUtils.isEmpty(response.content.agcVideo.getUrl()) || CustomUtils.hasVideoPage(response.content))
                                ((CustomeHomeworkReviewActivity) getActivity()).setHasVideo(true);
                            else {
                                ((CustomeHomeworkReviewActivity) getActivity()).setHasVideo(false);
                            }
                        }
                    }
                }
            });

        } else {
            Services.socialReplyService.getAnswerContent(answerId, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleAnswerResponse((AcResponse) o, e);
                }

                public void handleAnswerResponse(AcResponse response, Exception exception) {
                    if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_hqzy))) {
                        bindContent(response.answer);
                    }
                }
            });
        }
    }


    /**
     * The width is read before the layout changes so the zoom can scale by new width over old: 600
     * to 900 gives 1.5. Enlarging hides the link view and the review layout's parent and clears
     * the padding. Recording and tagging modes move to the panel that stays visible. clickListener
     * is called unconditionally, so setEnlargeListener must have been called first.
     */
    private void toggleEnlarge(View v) {
        final int preWidth = answerVpLayout.getWidth();
        isEnlarged = !isEnlarged;
        SkinFacade.setImageViewSrc(enlargeButton, isEnlarged ? R.drawable.icon_tagging_narrow : R.drawable.ls_enlarge_icon);

        linkView.setVisibility(isEnlarged ? View.GONE : View.VISIBLE);
        ((ViewGroup) reviewCommonLayout.getParent()).setVisibility(!isEnlarged ? View.VISIBLE : View.GONE);

        if (isEnlarged) {
            answerVpLayout.setPadding(0, 0, 0, 0);
        }

        updateAudioSeekBar(viewPager.getCurrentItem());
        viewPager.setBackground((isEnlarged && !CustomUtils.hasAudioContent(content)) ? new ColorDrawable(Color.WHITE) : SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));

        if (isEnlarged) {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(72),
                    AppGlobals.runtimeConfig.screenLayout.scaleY(72));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, AppGlobals.runtimeConfig.screenLayout.scaleY(5), AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0);
            enlargeButton.setLayoutParams(params);
            // Inside this branch isEnlarged is true, so both calls copy the top panel's modes to
            // the bottom panel before the top one is cleared. The else branch does the reverse.
            bottomDoodleView.setRecordingMode(!isEnlarged ? false : topDoodleView.recordingMode );
            bottomDoodleView.setTaggingMode(!isEnlarged ? false : topDoodleView.taggingMode );

            topDoodleView.setRecordingMode(false);
            topDoodleView.setTaggingMode(false);
        } else {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(76),
                    AppGlobals.runtimeConfig.screenLayout.scaleY(60));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            enlargeButton.setLayoutParams(params);
            topDoodleView.setRecordingMode(isEnlarged ? false :bottomDoodleView.recordingMode );
            topDoodleView.setTaggingMode(isEnlarged ? false : bottomDoodleView.taggingMode );

            bottomDoodleView.setRecordingMode(false);
            bottomDoodleView.setTaggingMode(false);

        }

        clickListener.onClick(v);

        updateAnswerLayout();
        if (isEnlarged) {
            // The new width is read in a posted runnable so the layout pass from the changes above
            // has run first.
            answerVpLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = answerVpLayout.getWidth();
                    contentPlayer.setZoomEnabled(true);
                    contentPlayer.applyZoom(width * 1f / preWidth);
                }
            });

        } else {
            contentPlayer.setZoomEnabled(false);
            contentPlayer.applyZoom(1f);
        }

    }

    /**
     * Enlarged, the activity's frame container loses its padding and the answer area fills it on
     * white. Otherwise the scaled 30/30/20 padding comes back and the area sits right of the left
     * record layout with a 20-unit margin. Nothing happens without an activity or container.
     */
    private void updateAnswerLayout() {
        if (getActivity() == null)
            return;

        View container = getActivity().findView(R.id.frame_container);
        if (container == null)
            return;
        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
        if (isEnlarged) {
            container.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleY(0), 0, AppGlobals.runtimeConfig.screenLayout.scaleY(0), AppGlobals.runtimeConfig.screenLayout.scaleY(0));
            answerVpLayout.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            container.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleY(30), 0, AppGlobals.runtimeConfig.screenLayout.scaleY(30), AppGlobals.runtimeConfig.screenLayout.scaleY(20));
            answerVpLayout.setBackgroundResource(R.drawable.bg_rec_half_circle_white);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.user_record_left_layout);
            params.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleY(20), 0, 0, 0);
        }
        answerVpLayout.setLayoutParams(params);
    }

    /**
     * Nothing changes while review audio plays, or when the current slot has no player. In
     * whole-progress mode, or when pageSeekBar is active, only pageSeekBar can show, and only when
     * enlarged and page recording is allowed. Otherwise playTimeSeekBar is reset to 0 with the
     * page's duration, and shown only for the record track, when enlarged and at least one second
     * long.
     */
    private void updateAudioSeekBar(int index) {//渲染音频进度和时间
        if (reviewController.isAnyAudioPlaying()) { //录音播放
            return;
        }
        if ((audioController.getCurrentTrack() == ePhotoShowAudioType.record && audioController.getTrack(ePhotoShowAudioType.record) != null)
                || (audioController.getCurrentTrack() == ePhotoShowAudioType.original && audioController.getTrack(ePhotoShowAudioType.original) != null)) {
            if (AppGlobals.subjectConfig.hasWholeProgress || (activeSeekBar != null && activeSeekBar == pageSeekBar)) {
                pageSeekBar.setVisibility(isEnlarged && canRecordOnPage ? View.VISIBLE : View.GONE);
                playTimeSeekBar.setVisibility(View.GONE);
            } else {
                int total = audioController.getPageDuration(index);
                playTimeSeekBar.setSeekbar(0, 1000);

                playTimeSeekBar.setStartTime(TimeFormatter.formatMillis(0));
                playTimeSeekBar.setTotalTime(TimeFormatter.formatMillis(total));

                if (audioController != null && (audioController.getCurrentTrack() != ePhotoShowAudioType.record || audioController.getTrack(ePhotoShowAudioType.record) == null)) {//不是录音播放
                    playTimeSeekBar.setVisibility(View.GONE);
                } else {
                    playTimeSeekBar.setVisibility(isEnlarged && TimeFormatter.toSeconds(total) > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public void setEnlargeListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.makeToast(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void release() {
        super.release();
        AppGlobals.audioPlayer.stop();
        if (reviewController != null)
            reviewController.cancelRecorder();

        audioController.release();

        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onValuesChanged(int first, int second) {
    }

    /**
     * Copied into the pager's playUrl on the next bindContent; setting it later does not change
     * the current pager.
     */
    private String customTitle;

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }
}
