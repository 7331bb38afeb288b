/*
 * Drives the review panel under a piece of submitted homework. The constructor wires every view
 * found under a caller-supplied root into a ReviewViewHolder. initReviewContent, reached directly
 * or through loadElementReview, loads the score and flower count plus any text and audio review,
 * then shows or hides entry points by role (teacher or student) and by read-only mode. Teachers
 * can record an audio review with a PauseablePageRecorder through start, pause or continue,
 * finish, and then submit or cancel; submitting uploads the file and posts it as an appraisal. The
 * class also opens the send-to-redo and redo-reason dialogs, hands out flowers and hosts an exam
 * web view. Review ids, comment text, audio paths and two AudioTrack2 players live in fields that
 * all these paths share, and releaseAll nulls views and activityWrapper so callbacks that test
 * views for null skip their UI work.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.VoiceLineView;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.model.badge.ReviewReminderView;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.common.SolventJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.ReviewDialog;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.customView.review.ReviewController;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.SendToRedoDialog;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.net.URLDecoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Serves as the PlayerCallback of textCommentPlayer and as the PlaybackListener handed to every
 * PauseablePageRecorder built in createRecorder. Recorder page events therefore arrive in
 * onPageLoaded and onLoadStateChanged, and status changes from review playback arrive in
 * onStatusChanged.
 */
public class HomeworkReviewController implements PlayerCallback, PlaybackListener {
    /**
     * Copied from the user session in initReviewContent. Until that runs it is false, so a
     * bindElement call made earlier takes the student branch.
     */
    public boolean isTeacher;
    /**
     * Written only by showScore and passed to ReviewDialog. For Exam and ExaminationPaper it is
     * the first argument, with empty turned into "0"; for Dubbing it is the raw first argument.
     */
    public String score;
    /**
     * Written only in the Dubbing branch of showScore, where a non-empty value other than "0"
     * takes precedence over score in the score box.
     */
    public String autoScore;
    /**
     * Never empty after setFlowerCount, because an empty or null server value is stored as "0".
     */
    public String flowerCount;
    /**
     * Parsed from scoreTeacher in loadContentAchievement, with empty text mapped to 0.
     * Integer.valueOf throws NumberFormatException for non-numeric text.
     */
    public int teacherScore;
    public String contentId;
    public eContentType contentType;
    /**
     * Null when the review id given to initReviewContent fails isValidId; its validity decides the
     * review button label and whether the watch-review badge is bound.
     */
    public String textReviewId;
    /**
     * True only when the fetched text review, after trimming, is non-empty.
     */
    public boolean hasTextComment;
    public eReviewType textReviewType;
    public String textComment;
    /**
     * Reset to false at each initReviewContent. It becomes true when the fetched audio review has
     * a non-empty commentUrl, or after a submitted recording is accepted.
     */
    public boolean hasAudioComment;
    /**
     * True from a successful finishRecording until resetReviewState. Submit uploads only while it
     * is true, and toggleSpeakReview plays the preview only while it is true.
     */
    public boolean hasRecorded;
    /**
     * Null when no valid audio review id was supplied; in that case audioReviewType is classic.
     */
    public String audioReviewId;
    public String audioCommentUrl;
    public eReviewType audioReviewType;
    /**
     * Read-only mode binds reminder badges on the listen and watch texts instead of clearing them,
     * and hides the flower button for students.
     */
    public boolean readOnly;
    /**
     * Set by bindElement. setReviewLayout toggles the send-to-redo container only when this is
     * non-null and the user is a teacher.
     */
    public SElement selectedElement;
    /**
     * Set after recordFlowerAction succeeds. The flower button then shows the already-given toast
     * instead of calling giveFlower again.
     */
    public boolean hasGivenFlower = false;
    /**
     * Plays the review audio at audioPath, whether downloaded or just submitted. Its events come
     * back to this class, and setPlayingState starts it or rewinds it.
     */
    AudioTrack2 textCommentPlayer;
    /**
     * Previews the file just recorded before it is submitted. It is created in finishRecording and
     * dropped by resetReviewState and releaseAll.
     */
    AudioTrack2 audioCommentPlayer;
    public X5WebViewHelper webViewHelper;
    /**
     * Becomes null in releaseAll; the asynchronous callbacks that test it then leave the UI alone.
     */
    public ReviewViewHolder views;
    /**
     * Local file of the review audio. It comes from the download cache in downloadAudioComment, or
     * from recordedPath when the teacher submits. It is also handed to SendToRedoDialog.
     */
    private String audioPath;
    /**
     * The recorder's story id, captured when finishRecording succeeds; submit copies it into
     * audioPath.
     */
    private String recordedPath;
    public ActivityResultDispatcher activityWrapper;
    /**
     * A new recorder is created when teacherSpeakButton is tapped, and the same one is reused when
     * recording continues after a pause. It is nulled by releaseRecorder after finishing or
     * cancelling.
     */
    private PauseablePageRecorder pageRecorder;
    private Random random;
    /**
     * Drives the random volume bars. At most one timer is kept, because startVolumeAnimation
     * cancels the previous one.
     */
    private Timer volumeTimer;
    /**
     * Blocks a second finishRecording until the recorder's finish callback clears it.
     */
    private boolean isStoppingRecord;
    /**
     * Set only through setUser and passed to the question review screen opened from the exam web
     * view.
     */
    private SUser user;

    /**
     * Reminder-badge helper chosen by content type in initReviewContent. It is null for types
     * other than Exam, Dubbing and ExaminationPaper, which skips all badge binding and clearing.
     */
    private ReviewReminderView reviewHelper;

    /**
     * Resolves every panel view from holder.root, so root must already hold a layout with these
     * ids. Views missing from it stay null in the holder. No click listeners are attached here;
     * bindButtons attaches them from initReviewContent.
     */
    public HomeworkReviewController(final ReviewViewHolder holder, ActivityResultDispatcher activityWrapper) {
        holder.headImage = holder.root.findViewById(R.id.homework_review_head);

        holder.systemScoreContainer = holder.root.findViewById(R.id.system_score_container);
        holder.flowerContainer = holder.root.findViewById(R.id.homework_flower_container);
        holder.recordControllerContainer = holder.root.findViewById(R.id.review_record_controller_container);
        holder.examTaskReviewContainer = holder.root.findViewById(R.id.exam_task_review_func_cotainer);
        holder.reviewingContainer = holder.root.findViewById(R.id.reviewing_container);
        holder.textReviewContainer = holder.root.findViewById(R.id.teacher_text_review_container);
        holder.audioReviewContainer = holder.root.findViewById(R.id.teachre_audio_review_container);
        holder.reviewingBottomContainer = holder.root.findViewById(R.id.reviewing_bottom_container);
        holder.teacherListenContainer = holder.root.findViewById(R.id.teacher_listen_review_container);
        holder.studentListenContainer = holder.root.findViewById(R.id.student_listen_review_container);
        holder.doAgainContainer = holder.root.findViewById(R.id.do_again_container);
        holder.sendToRedoContainer = holder.root.findViewById(R.id.send_to_redo_container);
        holder.doAgainReasonContainer = holder.root.findViewById(R.id.do_again_reason_container);
        holder.thumbUpFlowerContainer = holder.root.findViewById(R.id.thumb_up_send_flower_container);
        holder.studentName = holder.root.findViewById(R.id.student_name);
        holder.systemScoreDesc = holder.root.findViewById(R.id.system_give_score_desc);
        holder.systemScore = holder.root.findViewById(R.id.system_give_score);
        holder.redFlowerCount = holder.root.findViewById(R.id.review_red_flower);
        holder.flowerCountText = holder.root.findViewById(R.id.homework_flower_count);
        holder.examWebView = holder.root.findViewById(R.id.exam_task_review_webview);
        holder.textReviewButton = holder.root.findViewById(R.id.teacher_text_review_bt);

        // 复习模式按钮
        holder.cancelSubmitButton = holder.root.findViewById(R.id.cancel_submit_reviewing_btn);
        SkinFacade.setTextViewText(holder.cancelSubmitButton, R.string.button_q_xiao);
        holder.submitButton = holder.root.findViewById(R.id.submit_reviewing_btn);
        SkinFacade.setTextViewText(holder.submitButton, R.string.button_submit);

        holder.teacherListenButton = holder.root.findViewById(R.id.teacher_listen_review);
        holder.studentListenButton = holder.root.findViewById(R.id.student_listen_review);
        holder.doAgainReasonButton = holder.root.findViewById(R.id.doAgain_reason);
        holder.doAgainButton = holder.root.findViewById(R.id.doAgain);
        holder.sendToRedoButton = holder.root.findViewById(R.id.send_to_stu_redo_btn);
        holder.thumbUpFlowerButton = holder.root.findViewById(R.id.thumb_up_send_flower);

        holder.watchTextReviewText = holder.root.findViewById(R.id.watch_text_review_redonly);
        holder.teacherListenText = holder.root.findViewById(R.id.teacher_listen_review_redonly);
        holder.studentListenText = holder.root.findViewById(R.id.student_listen_review_redonly);
        holder.teacherSpeakButton = holder.root.findViewById(R.id.teacher_speak_review_btn);
        holder.teacherListenAnimator = holder.root.findViewById(R.id.teacher_listen_review_animator);
        holder.stopSpeakButton = holder.root.findViewById(R.id.stop_speak_review);
        holder.pauseCommentButton = holder.root.findViewById(R.id.review_audio_comment_pause_btn);
        // Chinese UI uses font_text_t5 and every other language uses font_text_t7; the finish
        // button below follows the same rule.
        holder.pauseCommentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activityWrapper.getActivity(),
                (AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7)));
        SkinFacade.setTextViewText(holder.pauseCommentButton, R.string.button_z_ting);
        holder.finishCommentButton = holder.root.findViewById(R.id.review_audio_comment_finish_btn);
        holder.finishCommentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activityWrapper.getActivity(),
                (AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t7)));
        SkinFacade.setTextViewText(holder.finishCommentButton, R.string.button_j_shu);
        holder.studentListenAnimator = holder.root.findViewById(R.id.student_listen_review_animator);
        holder.speakingAnimation = holder.root.findViewById(R.id.review_speaking_animation);
        // The web view helper is built from the activity and two ids rather than from holder.root.
        webViewHelper = new X5WebViewHelper(activityWrapper.getActivity(), R.id.exam_webview_container, R.id.exam_task_review_webview);

        // 视频配音作业相关
        holder.dubbingContainer = holder.root.findViewById(R.id.dubbing_content_container);
        holder.dubbingCover = holder.root.findViewById(R.id.dubbing_content_video_cover);
        holder.dubbingPlayButton = holder.root.findViewById(R.id.dubbing_content_video_play_btn);
        holder.dubbingRedoContainer = holder.root.findViewById(R.id.dubbing_redo_container);
        holder.dubbingRedoButton = holder.root.findViewById(R.id.dubbing_redo_btn);

        holder.tryItContainer = holder.root.findViewById(R.id.try_it_container);
        holder.tryItButton = holder.root.findViewById(R.id.try_it_btn);
        SkinFacade.setTextViewText(holder.tryItButton, R.string.button_let_me_try);

        this.views = holder;
        this.activityWrapper = activityWrapper;
    }

    /**
     * Only openHomeworkReview reads this, so without a call the question screen receives a null
     * user.
     */
    public void setUser(SUser user) {
        this.user = user;
    }

    /**
     * Picks the review ids for an element: an id on element.answer overrides the element's own id
     * when it passes isValidId. For example, element.audioReviewId "A" and answer.audioReviewId
     * "B" yield "B". Ids that fail the check stay as empty strings and are passed on unchanged; a
     * null element yields two empty strings.
     */
    public void loadElementReview(final ActivityResultDispatcher activityWrapper, boolean readOnly, boolean forceShowFlower, final SElement element, boolean showHeader, final BooleanFinishListener comfinishListener) {
        String audioCommentId = "";
        String textCommentId = "";
        if (element != null) {
            if (ErrorToaster.isValidId(element.audioReviewId)) {
                audioCommentId = element.audioReviewId;
            }
            if (element.answer != null && ErrorToaster.isValidId(element.answer.audioReviewId)) {
                audioCommentId = element.answer.audioReviewId;
            }

            if (ErrorToaster.isValidId(element.textReviewId)) {
                textCommentId = element.textReviewId;
            }
            if (element.answer != null && ErrorToaster.isValidId(element.answer.textReviewId)) {
                textCommentId = element.answer.textReviewId;
            }
        }

        String finalAudioCommentId = audioCommentId;
        String finalTextCommentId = textCommentId;
        // The content type and id always come from element.answer (null when there is none),
        // whichever review ids were picked above.
        initReviewContent(activityWrapper, finalTextCommentId, finalAudioCommentId, element != null && element.answer != null ? element.answer.contentType : null, element != null && element.answer != null ? element.answer.contentId : null, readOnly, showHeader, forceShowFlower, comfinishListener);
    }

    /**
     * Lighter path than initReviewContent. It loads only achievements and may bind the flower
     * button. No reviews are fetched, no buttons are bound, and isTeacher is left as it was.
     * forceShowFlower is passed as bReview, so true keeps showScore from running.
     */
    public void loadContentReview(final ActivityResultDispatcher activityWrapper, String contentId, eContentType contentType, boolean readOnly, boolean forceShowFlower, final BooleanFinishListener comfinishListener) {
        this.readOnly = readOnly;
        this.contentId = contentId;
        this.contentType = contentType;
        loadContentAchievement(activityWrapper.getActivity(), this.contentType, this.contentId, forceShowFlower, comfinishListener);
        // 发送到学生控件
        setViewVisible(views.thumbUpFlowerContainer, !forceShowFlower && !this.readOnly && AppGlobals.subjectConfig.isHasAchievement());

        if (!forceShowFlower && !this.readOnly) {
            bindFlowerButton(activityWrapper, this.contentId, contentType);
        }
    }

    /**
     * Main load. It records role, mode and content, starts the achievement request and up to two
     * review requests, binds the recording and listening buttons, and lays out the entry points in
     * the listener set on compositeCallback. A forceShowFlower call stops after the achievement
     * request.
     */
    public void initReviewContent(final ActivityResultDispatcher dispatcher, String textReviewId, String audioReviewId, eContentType contentType, String contentId, boolean readOnly, boolean showHeader, boolean forceShowFlower, final BooleanFinishListener comfinishListener) {
        this.isTeacher = AppGlobals.userSession.isTeacher();

        this.readOnly = readOnly;
        this.contentId = contentId;
        this.contentType = contentType;

        // A waiter is taken from compositeCallback for the achievement request and for each review
        // request; the listener set at the end of this method does the layout.
        CompositeCallback compositeCallback = new CompositeCallback("initReviewContent");

        // With forceShowFlower the caller's listener receives the achievement result directly. No
        // waiter is created, and showScore is skipped because bReview is true.
        loadContentAchievement(dispatcher.getActivity(), this.contentType, this.contentId, forceShowFlower, forceShowFlower ? comfinishListener : compositeCallback.newWaiter("getContentAchievements"));

        // Returns before buttons are bound, reviewHelper is chosen or any review is fetched, so
        // comfinishListener fires only from the achievement request.
        if (forceShowFlower) {
            return ;
        }

        // Teachers get the flower button unless read-only. Students get it only when the
        // institution allows flowers or showHeader is true.
        if (shouldShowFlower(showHeader)) {
            bindFlowerButton(dispatcher, this.contentId, this.contentType);
        }

        // Runs on every non-forced load, replacing the listeners on the recording, cancel, submit
        // and listen buttons.
        this.bindButtons();

        // 获取评论
        if (this.contentType == eContentType.Exam) {
            this.reviewHelper = AppGlobals.runtimeConfig.imageLoader.exam;
        } else if (this.contentType == eContentType.Dubbing) {
            this.reviewHelper = AppGlobals.runtimeConfig.imageLoader.dubbing;
        } else if (this.contentType == eContentType.ExaminationPaper) {
            this.reviewHelper = AppGlobals.runtimeConfig.imageLoader.examinationPaper;
        } else {
            this.reviewHelper = null;
        }
        // Clears the badges on all three review texts before new ids arrive; the final listener
        // binds them again in read-only mode.
        if (this.reviewHelper != null) {
            this.reviewHelper.clearView(views.teacherListenText);
            this.reviewHelper.clearView(views.studentListenText);
            this.reviewHelper.clearView(views.watchTextReviewText);
        }

        // Reset here so a value from the previous content is not kept; loadReviewComment sets it
        // again when an audio URL comes back.
        this.hasAudioComment = false;
        if (ErrorToaster.isValidId(audioReviewId)) {
            this.audioReviewType = eReviewType.audio;
            this.audioReviewId = audioReviewId;
            loadReviewComment(dispatcher.getActivity(), this.audioReviewId, compositeCallback.newWaiter("updateComment"));
        } else {
            this.audioReviewId = null;
            this.audioReviewType = eReviewType.classic;
        }

        this.hasTextComment = false;
        // Without a valid text review id, textComment is emptied so ReviewDialog and
        // SendToRedoDialog start with no comment.
        if (ErrorToaster.isValidId(textReviewId)) {
            this.textReviewType = eReviewType.text;
            this.textReviewId = textReviewId;
            loadReviewComment(dispatcher.getActivity(), this.textReviewId, compositeCallback.newWaiter("updateComment"));
        } else {
            this.textReviewId = null;
            this.textComment = "";
            this.textReviewType = eReviewType.classic;
        }

        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // releaseAll may have run while the requests were in flight.
                if (views == null ) {
                    return ;
                }
                // Read-only mode binds reminder badges on the existing reviews, while editable
                // mode clears them for the current role.
                if (reviewHelper != null && HomeworkReviewController.this.readOnly) {
                    if (hasAudioComment) {
                        if (isTeacher) {
                            reviewHelper.bindReview(views.teacherListenText, HomeworkReviewController.this.audioReviewId, audioReviewType);
                        } else {
                            reviewHelper.bindReview(views.studentListenText, HomeworkReviewController.this.audioReviewId, audioReviewType);
                        }
                    }
                    // bind watch review
                    if (ErrorToaster.isValidId(HomeworkReviewController.this.textReviewId)) {
                        reviewHelper.bindReview(views.watchTextReviewText, HomeworkReviewController.this.textReviewId, textReviewType);
                    }
                } else if (reviewHelper != null) {
                    if (isTeacher) {
                        reviewHelper.clearView(views.teacherListenText);
                    } else {
                        reviewHelper.clearView(views.studentListenText);
                    }
                    reviewHelper.clearView(views.watchTextReviewText);
                }

                // 评论入口
                if (isTeacher && ! ErrorToaster.isValidId(HomeworkReviewController.this.textReviewId)) {
                    SkinFacade.setTextViewText(views.textReviewButton,R.string.button_review_text);
                } else {
                    SkinFacade.setTextViewText(views.textReviewButton, R.string.button_watch_review);
                }

                // 录音入口
                if (isTeacher) {
                    views.audioReviewContainer.setVisibility(View.VISIBLE);
                }

                {

                    // Students see the text review entry only when a text review exists, and the
                    // listen entry only when an audio review was loaded.
                    if (!isTeacher) {
                        if (ErrorToaster.isValidId(HomeworkReviewController.this.textReviewId)) {
                            views.textReviewContainer.setVisibility(View.VISIBLE); // 默认显示
                            bindWatchReview(dispatcher);
                        }
                        // The student flower button also requires institution.hasFlower, on top of
                        // edit mode and subject achievements.
                        if (!HomeworkReviewController.this.readOnly && AppGlobals.userSession.institution.hasFlower && AppGlobals.subjectConfig.isHasAchievement()) {
                            views.thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                        }

                        setViewVisible(views.studentListenContainer, hasAudioComment);
                    } else {
                        // Teachers always get the text review entry and its click handler, so they
                        // can write the first review.
                        if (AppGlobals.subjectConfig.isHasAchievement()) {
                            views.thumbUpFlowerContainer.setVisibility(View.VISIBLE);
                        }
                        views.textReviewContainer.setVisibility(View.VISIBLE); // 默认显示

                        setViewVisible(views.teacherListenContainer, hasAudioComment);
                        bindWatchReview(dispatcher);
                    }
                }

                // The caller always receives true, whatever success the waiters reported.
                comfinishListener.onFinish(true);
            }
        });
    }

    /**
     * Binds per-element redo state. A teacher gets the send-to-redo button and, when isToCheck is
     * true, a markChecked call. A student gets the redo button when isRedo is true. Either role
     * gets the redo-reason button when a reason exists. A null element leaves everything
     * unchanged.
     */
    public void bindElement(final SElement element) {
        selectedElement = element;
        if (selectedElement != null) {
            if (isTeacher) {
                if (element.isToCheck()) { // 获取系统评分、老师评分
                    loadReviewScore(element.answer.contentId, element.answer.contentType);
                }
                views.sendToRedoContainer.setVisibility(View.VISIBLE); // 发送重做
                views.sendToRedoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a redo cannot be sent, the toast says the task has expired if
                        // isOverdue is true, and otherwise says the task can only be redone once.
                        if (!element.canSenRedo()) {
                            ToastUtils.makeToast(activityWrapper.getActivity(), SkinFacade.getSkinString(element.isOverdue() ? R.string.message_tst_task_expired_can_not_send_redo : R.string.message_tst_task_can_only_redo_once), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sendBackToRedo(element);
                    }
                });
            } else {
                // setViewVisible also hides the container when the element is no longer a redo.
                setViewVisible(views.doAgainContainer, element.isRedo()); // 作业重做
                SkinFacade.setTextViewText(views.doAgainButton, R.string.button_redo_homework);
            }

            // A redo element hides all four review entries, so reviewing and listening are not
            // offered during a redo.
            if (element.isRedo()) {
                hideReviewModes();
            }

            // 是否展示重做理由
            setViewVisible(views.doAgainReasonContainer, element.isRedo() && (! TextUtils.isEmpty(element.reasonText) || ! TextUtils.isEmpty(element.reasonAudio)) );
            views.doAgainReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkRedoReason(element);
                }
            });
        }
    }

    /**
     * Opens the send-to-redo dialog, prefilled with the current text comment and the review audio
     * path. Starting audio inside the dialog stops review playback in this panel. A successful
     * submit copies the reasons onto the element, marks it redo, hides the review entries and
     * shows the reason button.
     */
    private void sendBackToRedo(final SElement element) {
        String title = SkinFacade.getSkinString(R.string.title_send_back_redo);
        SendToRedoDialog.show14((BaseActivity) activityWrapper.getActivity(), title, element.task.taskId, element.task.endDate, textComment, audioPath, new SendToRedoDialog.RedoCallback() {
            @Override
            public void onAudioPlayed(boolean isPlaying) {
                if (isPlaying) {
                    setPlayingState(false, isTeacher);
                }
            }

            @Override
            public void onRedoSubmitted(boolean successful, String reasonAudio, String reasonText) {
                if (successful) {
                    element.reasonAudio = reasonAudio;
                    element.reasonText = reasonText;
                    element.redoStatus = eRedoStatus.redo;

                    hideReviewModes();

                    // 展示重做理由
                    setViewVisible(views.doAgainReasonContainer, ! TextUtils.isEmpty(element.reasonAudio) || ! TextUtils.isEmpty(element.reasonText));

                    // Sends a text ReviewPatch for this content as REVIEW_CHANGED one second later
                    // on the main handler, rather than at once.
                    final ReviewPatch patch = ReviewPatch.ofText(contentId);
                    AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, patch);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Shows the stored redo reasons in the same dialog type. onRedoSubmitted is ignored here, so
     * nothing on the element changes.
     */
    private void checkRedoReason(final SElement element) {
        String title = SkinFacade.getSkinString(R.string.title_check_redo_reason);
        SendToRedoDialog.show13((BaseActivity) activityWrapper.getActivity(), title, element.task.endDate, element.reasonText, element.reasonAudio, new SendToRedoDialog.RedoCallback() {
            @Override
            public void onAudioPlayed(boolean isPlaying) {
                if (isPlaying) {
                    setPlayingState(false, isTeacher);
                }
            }

            @Override
            public void onRedoSubmitted(boolean successful, String reasonAudio, String reasonText) {

            }
        });
    }

    /**
     * Hides the text, record and both listen entries; the flower and send-to-redo containers are
     * left as they are.
     */
    private void hideReviewModes() {
        // 隐藏所有的评论入口
        setViewVisible(views.textReviewContainer, false);
        setViewVisible(views.audioReviewContainer, false);
        setViewVisible(views.teacherListenContainer, false);
        setViewVisible(views.studentListenContainer, false);
    }

    /**
     * Wires the recording flow in order. Speak requests RECORD_AUDIO and starts a fresh recorder.
     * Pause either pauses or continues the same recorder. Finish stops it. Stop-speak toggles the
     * preview. Cancel and submit leave recording mode. The two listen buttons play the downloaded
     * review.
     */
    private void bindButtons() {
        this.views.teacherSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.instance.requestPermissions((BaseActivity) activityWrapper.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            startRecording(true);
                        }
                    }
                });
            }
        });

        // Expects pageRecorder to exist, meaning the speak button was used first. Continuing calls
        // startRecording(false), which reuses the paused recorder instead of creating one.
        this.views.pauseCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageRecorder.isRecording()) {
                    pauseRecording();
                } else {
                    PermissionHelper.instance.requestPermissions((BaseActivity) activityWrapper.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                        @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    startRecording(false);
                                }
                            }
                        });
                }
            }
        });

        this.views.finishCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording();
            }
        });

        this.views.stopSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeakReview();
            }
        });

        // Cancel leaves the reviewing layout, stops the preview, clears the recorded state, and
        // only then releases any recorder still held.
        this.views.cancelSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReviewLayout(false);
                playCommentAudio(false);
                resetReviewState();
                releaseRecorder();
            }
        });

        // Uploads only when a recording finished and produced a path. audioPath takes that path,
        // so the player rebuilt in submitReview plays the local file.
        this.views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReviewLayout(false);
                if (hasRecorded && !TextUtils.isEmpty(recordedPath)) {
                    audioPath = recordedPath;
                    uploadAudioComment(audioPath, eReviewType.audio);
                }
                playCommentAudio(false);
                resetReviewState();
            }
        });

        // The animator is disabled so that only the listen button changes its state.
        this.views.teacherListenAnimator.setEnabled(false);
        this.views.teacherListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback follows the animator's checked state after these two calls:
                // setPlayingState receives its negation, so an unchecked animator starts playback
                // and a checked one stops it.
                views.teacherListenAnimator.performClick();
                views.teacherListenAnimator.setChecked(!views.teacherListenAnimator.isChecked());

                setPlayingState(! views.teacherListenAnimator.isChecked(), isTeacher);

                // Marks the audio review as viewed in the reminder helper for the content type;
                // other content types mark nothing.
                if (contentType == eContentType.Exam) {
                    AppGlobals.runtimeConfig.imageLoader.exam.markViewed(audioReviewId, eReviewType.audio);
                } else if (contentType == eContentType.Dubbing) {
                    AppGlobals.runtimeConfig.imageLoader.dubbing.markViewed(audioReviewId, eReviewType.audio);
                } else if (contentType == eContentType.ExaminationPaper) {
                    AppGlobals.runtimeConfig.imageLoader.examinationPaper.markViewed(audioReviewId, eReviewType.audio);
                }
            }
        });

        // Student twin of the teacher listen button, with the same state handling and the same
        // viewed marking.
        this.views.studentListenAnimator.setEnabled(false);
        this.views.studentListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.studentListenAnimator.performClick();
                views.studentListenAnimator.setChecked(!views.studentListenAnimator.isChecked());

                setPlayingState(! views.studentListenAnimator.isChecked(), isTeacher);
                if (contentType == eContentType.Exam) {
                    AppGlobals.runtimeConfig.imageLoader.exam.markViewed(audioReviewId, eReviewType.audio);
                } else if (contentType == eContentType.Dubbing) {
                    AppGlobals.runtimeConfig.imageLoader.dubbing.markViewed(audioReviewId, eReviewType.audio);
                } else if (contentType == eContentType.ExaminationPaper) {
                    AppGlobals.runtimeConfig.imageLoader.examinationPaper.markViewed(audioReviewId, eReviewType.audio);
                }
            }
        });
    }

    /**
     * With nothing recorded, stops the animation, shows the bottom bar and resets a running
     * recorder. With a recording, plays or stops the preview according to the stop button's
     * current checked state.
     */
    private void toggleSpeakReview() {
        boolean checked = this.views.stopSpeakButton.isChecked();

        if (! hasRecorded) {
            this.setSpeakingAnimation(false);
            setViewVisible(views.reviewingBottomContainer, true);

            if (pageRecorder != null) {
                if (pageRecorder.isRecording()) {
                    pageRecorder.resetRecorder();
                }
            }
        } else {
            this.playCommentAudio(checked);
        }
    }

    /**
     * Called from onPageLoaded once the recorder is ready. It hides the normal review and flower
     * entries, shows the recorder controls without the bottom bar, and starts the volume
     * animation.
     */
    private void showReviewingMode() {
        this.views.examTaskReviewContainer.setVisibility(View.GONE);
        this.views.reviewingContainer.setVisibility(View.VISIBLE);
        this.views.audioReviewContainer.setVisibility(View.GONE);
        this.views.teacherListenContainer.setVisibility(View.GONE);
        this.views.thumbUpFlowerContainer.setVisibility(View.GONE);

        setViewVisible(views.stopSpeakButton, false);
        setViewVisible(views.recordControllerContainer, true);
        setViewVisible(views.reviewingBottomContainer, false);

        this.setSpeakingAnimation(true);
    }

    /**
     * Switches between the recording layout and the normal one. Leaving recording restores the
     * record entry, the exam container and the flower entry when achievements are enabled, and
     * always hides the bottom bar.
     */
    private void setReviewLayout(boolean isReviewing) {
        setViewVisible(this.views.examTaskReviewContainer, !isReviewing);
        setViewVisible(this.views.reviewingBottomContainer, false);
        setViewVisible(this.views.reviewingContainer, isReviewing);
        setViewVisible(this.views.audioReviewContainer, !isReviewing);
        setViewVisible(this.views.thumbUpFlowerContainer, !isReviewing && AppGlobals.subjectConfig.isHasAchievement());
        // 作业任务
        if (selectedElement != null && isTeacher) {
            setViewVisible(views.sendToRedoContainer, !isReviewing);
        }
    }

    /**
     * Forgets the recording and its preview player. The stop button is left checked and the head
     * image and review button are enabled again. It does not release the recorder; cancel releases
     * it separately.
     */
    private void resetReviewState() {
        this.hasRecorded = false;
        recordedPath = null;
        audioCommentPlayer = null;

        if (this.views.stopSpeakButton != null) {
            this.views.stopSpeakButton.setChecked(true);
        }
        this.setToolbarVisible(false);
    }

    /**
     * The flag is inverted: true disables the head image and review button, as onPageLoaded does
     * during recording, and false enables them again.
     */
    private void setToolbarVisible(boolean enabled) {
        //隐藏头部
        boolean isEnabled = !enabled;
        ViewUtils.setEnabledWithAlpha(this.views.headImage, isEnabled);
        ViewUtils.setEnabledWithAlpha(this.views.textReviewButton, isEnabled);
    }

    /**
     * Unmutes the global player, stops review playback and finishes any recorder already recording
     * before starting. With useNewRecorder false, the existing pageRecorder must be non-null,
     * because it is restarted at page 0.
     */
    public void startRecording(boolean useNewRecorder) {
        com.quanevan.tyty.common.model.audioplayer.AudioController audioTrack2 = AppGlobals.audioPlayer;
        if (audioTrack2 != null) {
            audioTrack2.unmute();
        }
        if (this.textCommentPlayer != null) {
            this.textCommentPlayer.stop();
        }
        setPlayingState(false, isTeacher);
        // A recorder still recording is finished before the field may be replaced by a new one
        // below.
        if (pageRecorder != null && pageRecorder.isRecording()) {
            pageRecorder.finishRecording();
        }

        if (useNewRecorder) {
            pageRecorder = createRecorder(activityWrapper, 1);
        }

        // During recording the recorder reports to a CheckBoxController on the speak button;
        // finishRecording later swaps in its own listener.
        pageRecorder.setCallback(new CheckBoxController(views.teacherSpeakButton));
        pageRecorder.startPageRecording(0, null);

        SkinFacade.setTextViewText(views.pauseCommentButton, R.string.button_z_ting);

        // Send-to-redo stays hidden while recording and reappears through setReviewLayout(false)
        // on cancel or submit.
        setViewVisible(views.sendToRedoContainer, false);
    }

    /**
     * Also stops the volume bars, unchecks the stop button and relabels the pause button as
     * continue. The label goes back to pause in startRecording.
     */
    public void pauseRecording() {
        if (pageRecorder != null && pageRecorder.isRecording()) {
            pageRecorder.pauseRecording();
        }
        this.stopVolumeAnimation();
        this.views.stopSpeakButton.setChecked(false);

        SkinFacade.setTextViewText(views.pauseCommentButton, R.string.button_j_xu);
    }

    /**
     * Pauses first and then waits for the recorder's finish callback. On success it keeps the
     * story id as recordedPath and builds a preview player. In every case it finishes and releases
     * the recorder, shows the stop button and bottom bar, hides the controls, and clears the
     * re-entry guard.
     */
    private void finishRecording() {
        if (isStoppingRecord || pageRecorder == null) {
            return;
        }

        isStoppingRecord = true;
        pauseRecording();

        pageRecorder.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    hasRecorded = true;
                    recordedPath = pageRecorder.getStoryId();
                    // The preview player's nextPath returns null and, as a side effect, unchecks
                    // the stop button and stops the animation.
                    audioCommentPlayer = new AudioTrack2(recordedPath, new PlayerCallback() {
                        @Override
                        public String nextPath() {
                            views.stopSpeakButton.setChecked(false);
                            setSpeakingAnimation(false);
                            return null;
                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onStatusChanged(int newPosition, ePlayerStatus newStatus) {

                        }
                    } ,1000);
                }
                // recordedPath has already been read, so releasing below does not affect the
                // preview.
                if (pageRecorder != null) {
                    pageRecorder.finishRecording();
                }
                views.stopSpeakButton.setVisibility(View.VISIBLE);
                setViewVisible(views.reviewingBottomContainer, true);
                views.recordControllerContainer.setVisibility(View.GONE);
                releaseRecorder();
                isStoppingRecord = false;
            }
        });
    }

    /**
     * Nulls the field after release, so later null checks treat recording as over and only
     * startRecording(true) can record again.
     */
    private void releaseRecorder() {
        if (pageRecorder != null) {
            pageRecorder.release();
            pageRecorder = null;
        }
    }



    /**
     * The recording goes to a unique temp file: tempPath plus "book_", a random UUID and ".aac".
     * This controller is passed in as the recorder's listener.
     */
    private PauseablePageRecorder createRecorder(ActivityResultDispatcher activityWrapper, int recordVolume) {
        //录音
        String mAudioPath = AppGlobals.runtimeConfig.tempPath + "book_" + UUID.randomUUID().toString() + ".aac";
        return new PauseablePageRecorder((BaseActivity) activityWrapper.getActivity(), mAudioPath, this, false, recordVolume);
    }

    // 老师和学生的播放按钮不一样
    public void setPlayingState(boolean isPlaying, boolean isTeacher) {
        // 设置播放动画
        if (isTeacher) {
            setViewVisible(views.teacherListenAnimator, isPlaying);
        } else {
            setViewVisible(views.studentListenAnimator, isPlaying);
        }

        if (textCommentPlayer != null) {
            if (isPlaying) {
                textCommentPlayer.play();
            } else {
                textCommentPlayer.stop();
                textCommentPlayer.seekTo(0);
                textCommentPlayer.unmute();
            }
        }
    }

    /**
     * Review playback reporting Stop or Pause resets the listen animator for the current role.
     */
    @Override
    public void onStatusChanged(int newPosition, ePlayerStatus newStatus) {
        if (ePlayerStatus.Stop == newStatus || ePlayerStatus.Pause == newStatus) {
            setPlayingState(false, isTeacher);
        }

    }

    @Override
    public String nextPath() {
        return null;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    /**
     * The recorder's page is ready: the toolbar is disabled, the recording layout is shown and the
     * stop button is checked.
     */
    @Override
    public void onPageLoaded(int page) {
        this.setToolbarVisible(true);
        this.showReviewingMode();
        this.views.stopSpeakButton.setChecked(true);
    }

    @Override
    public void onPageFinished(int page) {
    }

    @Override
    public void onLoadStateChanged(boolean isLoaded) {
        // This fires from the recorder, so pageRecorder is set at this point. Recording its page
        // begins the capture (resetRecorder would drop it).
        pageRecorder.recordPage(pageRecorder.getPageIndex(), null);
    }

    /**
     * Plays or stops the recorded preview with the volume animation; stopping rewinds to 0 and
     * unmutes.
     */
    private void playCommentAudio(boolean isPlaying) {
        this.setSpeakingAnimation(isPlaying);

        if (audioCommentPlayer != null) {
            if (isPlaying) {
                audioCommentPlayer.play();
            } else {
                audioCommentPlayer.stop();
                audioCommentPlayer.seekTo(0);
                audioCommentPlayer.unmute();
            }
        }
    }

    private void setSpeakingAnimation(boolean isAnimating) {
        if (isAnimating) {
            this.startVolumeAnimation();
        } else {
            this.stopVolumeAnimation();
        }
    }

    /**
     * Cancels any running timer first, so at most one task updates the bars. It then sets a random
     * volume from 0 to 99 every 100 ms. views is checked because the task runs on the Timer's own
     * thread.
     */
    private void startVolumeAnimation() {
        if (this.random == null) {
            this.random = new Random();
        }
        if (this.volumeTimer != null) {
            this.volumeTimer.cancel();
        }
        this.views.speakingAnimation.setRunning(true);

        this.volumeTimer = new Timer();
        this.volumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (views != null) {
                    views.speakingAnimation.setVolume(random.nextInt(100));
                }
            }
        }, 0, 100);
    }

    /**
     * Also unchecks the stop button, so pausing or toggling always leaves it unchecked.
     */
    private void stopVolumeAnimation() {
        if (this.volumeTimer != null) {
            this.volumeTimer.cancel();
            this.volumeTimer = null;
        }
        if (this.views.speakingAnimation != null) {
            this.views.speakingAnimation.setRunning(false);
        }
        if (this.views.stopSpeakButton != null) {
            this.views.stopSpeakButton.setChecked(false);
        }
    }

    /**
     * Shows a toast and a delayed progress dialog, then uploads the file as a record under
     * "review". On success the returned URL is posted through submitReview. On failure the dialog
     * is only hidden and nothing is posted.
     */
    public void uploadAudioComment(String audioPath, eReviewType type) {
        ToastUtils.makeToast(activityWrapper.getActivity(), SkinFacade.getSkinString(R.string.message_tst_begin_upload_remark), Toast.LENGTH_SHORT).show();
        // The activity is captured now because activityWrapper can be nulled by releaseAll before
        // the upload finishes.
        final Activity activity = activityWrapper.getActivity();
        ProgressLoadingController progressLoadingDialog = new ProgressLoadingController(activityWrapper.getActivity());
        progressLoadingDialog.showDelayed();

        Services.localStorageService.upload(eUploadFileType.record, "review", audioPath, progressLoadingDialog.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean successful, Object responseObject) {
                String url = (String) responseObject;
                handleUpload(successful, url);
            }

            public void handleUpload(boolean isDownloadSuccess, String aUrl) {
                progressLoadingDialog.hide();
                if (isDownloadSuccess) {
                    submitReview(activity, aUrl, null, type);
                }
            }
        });
    }

    /**
     * Posts the appraisal for this content with the audio URL and review type; timeLine is null on
     * the submit path, so no timeline is sent. On success it records the new audio review,
     * rebuilds the review player from the local audioPath, shows the teacher listen entry, marks
     * the content reviewed and sends REVIEW_CHANGED one second later.
     */
    private void submitReview(final Activity activity, final String audioUrl, final int[] timeLine, final eReviewType type) {
        Services.socialFriendService.submitAppraise(this.contentId,
                this.contentType.toString(),
                null,
                audioUrl,
                type.toString(),
                timeLine != null ? AppHelper.formatTimeline(timeLine) : null,
                null,
                null,
                null,
                "",
                null,
                new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse all, Exception e) {
                        handleResponse(all, e);
                    }

                    public void handleResponse(BaseResponse response, Exception e) {
                        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_scyy), true)) {
                            hasAudioComment = true;
                            audioCommentUrl = audioUrl;
                            if (!TextUtils.isEmpty(audioUrl)) {
                                // The player uses the local audioPath set by the submit button,
                                // not the uploaded URL.
                                textCommentPlayer = new AudioTrack2(audioPath, HomeworkReviewController.this, 1000);

                                if (views != null) {
                                    setViewVisible(views.teacherListenContainer, true);
                                }

                                Services.mediaPlayerCore.markReviewed(contentId);
                                final ReviewPatch patch = ReviewPatch.of(contentId, "123456");
                                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, patch);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
        );
    }

    /**
     * The listener captures the id and type given here; after a flower succeeds, further taps show
     * a toast instead.
     */
    public void bindFlowerButton(final ActivityResultDispatcher activityWrapper, final String contentId, final eContentType contentType) {
        this.views.thumbUpFlowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasGivenFlower) {
                    ToastUtils.makeToast(activityWrapper.getActivity(), SkinFacade.getSkinString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                    return;
                }
                giveFlower(activityWrapper, contentId, contentType);
            }
        });
    }

    /**
     * Asks flowerShare first. An error or a null response returns silently, and code -6000 shows
     * the already-given toast. Otherwise SetFlowerActivity opens, and its result code picks the
     * count: 192 gives 15, 193 gives 10, 194 gives 5. Any other code leaves flowerType at 0 and
     * records nothing.
     */
    public void giveFlower(final ActivityResultDispatcher activityWrapper, final String contentId, final eContentType contentType) {
        Services.shareService.flowerShare(contentId, contentType, new ResponseCallback<LikeResponse>() {
            @Override
            public void onFinish(LikeResponse all, Exception e) {
                handleLike(all, e);
            }

            public void handleLike(LikeResponse response, Exception e) {
                if (e != null || response == null) {
                    return;
                }
                if (response.code == -6000) {
                    ToastUtils.makeToast(activityWrapper.getActivity(), SkinFacade.getSkinString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(activityWrapper.getActivity(), SetFlowerActivity.class);
                activityWrapper.launch(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        int flowerType = 0;
                        switch (resultCode) {
                            case 192:
                                flowerType = 15;
                                break;
                            case 193:
                                flowerType = 10;
                                break;
                            case 194:
                                flowerType = 5;
                                break;
                        }
                        if (flowerType != 0) {
                            recordFlowerAction(activityWrapper.getActivity(), flowerType, contentId, contentType, eActionType.recordFlower);
                        }
                    }
                });
            }
        });
    }

    /**
     * Records the chosen count. On success it shows the returned mediaFlower count, sets the
     * activity result, blocks further flowers and sends the share event.
     */
    private void recordFlowerAction(final Activity activity, final int flowerCount, final String contentId, final eContentType contentType, eActionType type) {
        Services.shareService.likeShareContent(null, contentId, contentType, type, flowerCount, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onFinish(LikeShareResponse all, Exception e) {
                handleShare(all, e);
            }

            public void handleShare(LikeShareResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_jlxhh))) {
                    if (views != null) {
                        views.flowerCountText.setText(response.mediaFlower);
                        // The result code is set only when views still exist, while hasGivenFlower
                        // and the share event below follow every success.
                        activity.setResult(2577);
                    }
                    hasGivenFlower = true;
                    sendFlowerShare(contentId, flowerCount);
                }
            }
        });
    }

    /**
     * The content id serves as shareId in the event sent through httpClient.
     */
    private void sendFlowerShare(String shareId, int flowerCount) {
        SShare share = new SShare();
        share.shareId = shareId;
        share.flower = flowerCount;
        AppGlobals.runtimeConfig.httpClient.send(28, share);
    }

    /**
     * Despite its name, it reads no score: it calls markChecked and, on success, sends a text
     * ReviewPatch. The patch uses the contentId field, not the argument.
     */
    public void loadReviewScore(final String contentId, eContentType contentType) {
       final Activity activity = activityWrapper.getActivity();
       Services.socialNoticeService.markChecked(contentId, contentType, new ResponseCallback<BaseResponse>() {
           @Override
           public void onFinish(BaseResponse all, Exception e) {
               handleResponse(all, e);
           }

           public void handleResponse(BaseResponse response, Exception e) {
               if (ErrorToaster.handleResult(activity, response, e, "")) {
                   final ReviewPatch patch = ReviewPatch.ofText(HomeworkReviewController.this.contentId);
                   AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, patch);
               }
           }
       });
    }

    /**
     * Fetches one review and stores it by type. Every path, including failure (false), calls
     * comfinishListener exactly once, which initReviewContent's composite relies on. An audio
     * review hands that call to downloadAudioComment.
     */
    private void loadReviewComment(final Activity activity, String reviewId, final BooleanFinishListener comfinishListener) {
        Services.socialFriendService.getReviews(reviewId, new ResponseCallback<ReviewResponse>() {
            @Override
            public void onFinish(ReviewResponse all, Exception e) {
                handleResponse(all, e);
            }

            public void handleResponse(ReviewResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.description_hqpl))) {
                    if (response.review != null) {
                        switch (response.review.reviewType) {
                            case text:
                                // A null comment becomes "" and a non-empty one is URL-decoded.
                                // For example, "a%20b" becomes "a b". URLDecoder also turns '+'
                                // into a space, and a decoding error keeps the trimmed text.
                                textComment = response.review.comment != null ? response.review.comment.trim() : null;
                                if (textComment == null) {
                                    textComment = "";
                                }
                                hasTextComment = !TextUtils.isEmpty(textComment);
                                if (hasTextComment) {
                                    try {
                                        textComment = URLDecoder.decode(textComment, "UTF-8");
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                comfinishListener.onFinish(true);
                                break;
                            case audio:
                                audioCommentUrl = response.review.commentUrl;

                                hasAudioComment = !TextUtils.isEmpty(audioCommentUrl);
                                if (hasAudioComment) {
                                    downloadAudioComment(activity, audioCommentUrl, comfinishListener);
                                } else {
                                    comfinishListener.onFinish(true);
                                }

                                break;
                            default:
                                comfinishListener.onFinish(true);
                                break;
                        }
                    } else {
                        comfinishListener.onFinish(true);
                    }
                } else {
                    comfinishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Downloads the review audio unless it is already cached, behind a spinner. On success it
     * stores the cached path, then on the UI thread shows the role's listen entry and builds
     * textCommentPlayer. The listener gets true whether or not the download worked.
     */
    private void downloadAudioComment(final Activity activity, String audioCommentUrl, final BooleanFinishListener comfinishListener) {
        if (!TextUtils.isEmpty(audioCommentUrl)) {
            final SpinnerLoadingDialog spinnerLoadingDialog = new SpinnerLoadingDialog(activity);
            spinnerLoadingDialog.show();
            AppGlobals.loaderManager.downloadIfAbsent(audioCommentUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object response) {
                    CachedFile cachedFile = (CachedFile) response;
                    handleDownload(success, cachedFile);
                }

                public void handleDownload(boolean success, final CachedFile cachedFile) {
                    spinnerLoadingDialog.dismiss();
                    if (success) {
                        audioPath = cachedFile.path;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isTeacher) {
                                    views.teacherListenContainer.setVisibility(View.VISIBLE);
                                } else {
                                    views.studentListenContainer.setVisibility(View.VISIBLE);
                                }

                                textCommentPlayer = new AudioTrack2(audioPath, HomeworkReviewController.this, 1000);
                            }
                        });
                    }
                    comfinishListener.onFinish(true);
                }
            });
        } else {
            comfinishListener.onFinish(true);
        }
    }

    /**
     * Only text review access is bound here; initReviewContent calls this for teachers, and for
     * students only when a text review exists.
     */
    public void bindWatchReview(final ActivityResultDispatcher dispatcher) {
        this.views.textReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReviewEditor(dispatcher);
            }
        });
    }

    /**
     * Opens ReviewDialog with the current scores and comment; the boolean flag is true when no
     * valid text review id exists yet. On save, showScore(score, newScore) runs. For Dubbing with
     * score "80" and newScore "90", autoScore becomes "90" and is shown; for Exam the first
     * argument wins, so the old score stays.
     */
    private void openReviewEditor(final ActivityResultDispatcher dispatcher) {
        ReviewDialog.showReviewDialog(dispatcher, contentId, contentType,
                score, autoScore, teacherScore, textComment, !ErrorToaster.isValidId(textReviewId), new ReviewDialog.ReviewSaveCallback() {
                    @Override
                    public void onSaved(String comment, int newTeacherScore, String newScore) {
                        showScore(score, newScore);
                        SkinFacade.setTextViewText(views.textReviewButton, R.string.button_watch_review);
                        // textReviewId is set to a fixed literal here rather than an id supplied
                        // by the dialog.
                        textReviewId = "654321";
                        textComment = comment;
                        teacherScore = newTeacherScore;
                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REVIEW_CHANGED, ReviewPatch.ofText(contentId));
                    }
                });


        // Viewed marking happens when the dialog opens, not when it is saved, and only when a text
        // review id already exists.
        if (ErrorToaster.isValidId(textReviewId)) {
            if (contentType == eContentType.Exam) {
                AppGlobals.runtimeConfig.imageLoader.exam.markViewed(textReviewId, eReviewType.text);
            } else if (contentType == eContentType.Dubbing) {
                AppGlobals.runtimeConfig.imageLoader.dubbing.markViewed(textReviewId, eReviewType.text);
            } else if (contentType == eContentType.ExaminationPaper) {
                AppGlobals.runtimeConfig.imageLoader.examinationPaper.markViewed(textReviewId, eReviewType.text);
            }
        }
    }

    /**
     * On success it parses the teacher score, shows the flower count and, unless bReview, the
     * score box; the listener receives the result either way. The score box gets scoreAuto as its
     * first argument and homeworkScore as its second. For Dubbing, scoreAuto "0" and homeworkScore
     * "85" show 85.
     */
    public void loadContentAchievement(final Activity activity, eContentType contentType, String contentId, boolean bReview, final BooleanFinishListener comfinishListener) {
        Services.socialPostService.getContentAchievements(contentType, contentId, new ResponseCallback<ContentAchvResponse>() {
            @Override
            public void onFinish(ContentAchvResponse all, Exception e) {
                handleResponse(all, e);
            }

            public void handleResponse(ContentAchvResponse response, Exception e) {
                boolean result = ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_hqyhdhhhxh));
                if (result) {
                    teacherScore = Integer.valueOf(!TextUtils.isEmpty(response.scoreTeacher) ? response.scoreTeacher : "0");
                    setFlowerCount(response.flower);
                    if (!bReview) {
                        showScore(response.scoreAuto, response.homeworkScore);
                    }
                }
                comfinishListener.onFinish(result);
            }
        });
    }

    /**
     * Exam and ExaminationPaper show the first argument, or "0" when it is empty. Dubbing stores
     * both arguments and shows autoScore when valid, otherwise score, with a matching description.
     * Other types clear both texts and hide the box.
     */
    public void showScore(String newScore, String autoScoreInfo) {
        String desc = "";
        String sysScore = "";
        if (contentType == eContentType.Exam || eContentType.ExaminationPaper == contentType) {
            if (TextUtils.isEmpty(newScore)) {
                sysScore = "0";
            } else {
                sysScore = newScore;
            }
            score = sysScore;
            desc = SkinFacade.getSkinString(R.string.description_score_sub);
        } else if (contentType == eContentType.Dubbing) {
            score = newScore;
            autoScore = autoScoreInfo;
            if (isValidScore(autoScore) || isValidScore(score)) {
                sysScore = isValidScore(autoScore) ? autoScore : score;
                desc = SkinFacade.getSkinString(isValidScore(autoScore) ? R.string.description_teacher_score_sub : R.string.description_xtpf_sub);
            }
        }

        // Exam and ExaminationPaper always show the box; Dubbing shows it only when one of its two
        // scores is valid.
        views.systemScoreContainer.setVisibility((contentType == eContentType.Exam || eContentType.ExaminationPaper == contentType || (contentType == eContentType.Dubbing && (isValidScore(autoScore) || isValidScore(score)))) ? View.VISIBLE : View.GONE);
        views.systemScore.setText(sysScore);
        views.systemScoreDesc.setText(desc);
    }


    /**
     * Only empty text and exactly "0" count as invalid, so "00" or "0.0" count as valid scores.
     */
    public boolean isValidScore(String score) {
        return !TextUtils.isEmpty(score) && !"0".equals(score);
    }

    /**
     * Container visibility reads the subject's hasAchievement field directly; elsewhere this class
     * calls isHasAchievement().
     */
    public void setFlowerCount(String newFlowerCount) {
        flowerCount = TextUtils.isEmpty(newFlowerCount) ? "0" : newFlowerCount;
        this.views.flowerCountText.setText(flowerCount);
        if (AppGlobals.subjectConfig.hasAchievement) {
            views.flowerContainer.setVisibility(View.VISIBLE);
        } else {
            views.flowerContainer.setVisibility(View.GONE);

        }
    }

    /**
     * A null user leaves the header untouched. The head pendant is shown only for members with a
     * dress; otherwise it is hidden. Tapping the head opens the user's info with the "funPark"
     * extra.
     */
    public void bindUserInfo(final SUser mUser, final com.quanevan.common.UI.activity.BaseActivity activity) {
        if (mUser != null) {
            views.headImage.setSourceUrl(mUser.photourl, true);
            if (mUser.dress != null && mUser.isMember()) {
                views.headImage.setDisguise(mUser.dress.headPendant);
                views.headImage.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                views.headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            views.studentName.setText(UserNameHelper.getDisplayName(mUser));

            views.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowUserInfoAction.of(activity, mUser).putExtra("funPark", true).open();
                }
            });
        }
    }

    /**
     * Adds a new bridge under the JavaScript name "exercise" on every call, then loads the URL.
     * Only the two solvent callbacks act; they open the question review screen.
     */
    public void showExamWebView(final String url) {
        if (webViewHelper != null) {
            if (views.examWebView.getVisibility() != View.VISIBLE) {
                views.examWebView.setVisibility(View.VISIBLE);
            }

            webViewHelper.addJavascriptInterface(new SolventJsBridge(new SolventJsBridge.SolventListener() {
                @Override
                public void onGetSolvent(String create_time, String id) { // HTML运行客户端丢过来数据
                    openHomeworkReview(create_time, id, null);
                }

                @Override
                public void onGetSolventNew(String param) { // HTML运行客户端丢过来数据
                    // String.split drops trailing empty fields, so "a,b," gives two parts and
                    // returns, while "a,b,,x" reaches the xkb default. eQuestionType.valueOf
                    // throws IllegalArgumentException for an unknown name.
                    String[] infos = param.split(",");
                    if (infos.length < 3) {
                        return;
                    }
                    if (TextUtils.isEmpty(infos[2])) {
                        openHomeworkReview(infos[0], infos[1], eQuestionType.xkb);
                    } else {
                        openHomeworkReview(infos[0], infos[1], eQuestionType.valueOf(infos[2]));
                    }
                }

                @Override
                public void onGoBack3() {

                }

                @Override
                public void onShare3(String url) {

                }

                @Override
                public void onMakeSolvent(String create_time, String id, String question, String answer, String con) {

                }

                @Override
                public void onSubmit2(String param) {

                }

                @Override
                public void onMakeSolventNew(String param) {

                }

                @Override
                public void onSaveImgUrl(String param) {

                }

            }), "exercise");

            webViewHelper.loadUrl(url);
        }
    }

    /**
     * Launches the question review screen with the user from setUser; its result is ignored.
     */
    private void openHomeworkReview(String create_time, String id, eQuestionType type) {
        CustomeHomeworkReviewActivity.launchForQuestionWithUser((BaseActivity) activityWrapper.getActivity(), user, create_time, id, type,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
    }

    /**
     * Stops both players and the volume timer, finishes and releases the recorder, then drops
     * activityWrapper and views. Afterwards only callbacks that test views for null stay away from
     * the UI.
     */
    public void releaseAll() {
        AppGlobals.audioPlayer.unmute();
        if (this.textCommentPlayer != null) {
            this.textCommentPlayer.stop();
            this.textCommentPlayer = null;
        }
        if (this.audioCommentPlayer != null) {
            this.audioCommentPlayer.stop();
            this.audioCommentPlayer = null;
        }
        if (this.volumeTimer != null) {
            this.volumeTimer.cancel();
            this.volumeTimer = null;
        }
        if (pageRecorder != null) {
            pageRecorder.finishRecording();
        }
        releaseRecorder();
        if (activityWrapper != null) {
            activityWrapper = null;
        }
        if (views != null) {
            views = null;
        }
    }

    /**
     * Null views are ignored, and hidden means GONE, so the layout closes the gap.
     */
    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * && binds tighter than ||: not read-only and (teacher, or student with either institution
     * flowers or allowFlower). For example, a student at an institution without flowers gets true
     * only when allowFlower is true.
     */
    private boolean shouldShowFlower(boolean allowFlower) {
        return !readOnly && (isTeacher || AppGlobals.userSession.isStudent() && (AppGlobals.userSession.institution.hasFlower || allowFlower));
    }

    /**
     * Plain field bag. The caller sets root, and the controller's constructor fills every other
     * field from it.
     */
    public static class ReviewViewHolder {
        public DisguiseImageView headImage;
        public AutoLinearLayout systemScoreContainer;
        public AutoLinearLayout flowerContainer;
        public View recordControllerContainer;
        public View examTaskReviewContainer;
        public AutoRelativeLayout reviewingContainer;
        public AutoRelativeLayout textReviewContainer;
        public AutoRelativeLayout audioReviewContainer;
        public AutoLinearLayout reviewingBottomContainer;
        public AutoRelativeLayout teacherListenContainer;
        public AutoRelativeLayout studentListenContainer;
        public AutoRelativeLayout doAgainContainer;
        public AutoRelativeLayout sendToRedoContainer;

        public AutoRelativeLayout doAgainReasonContainer;
        public TextView studentName;
        public TextView redFlowerCount;
        public ColorFiltButton doAgainReasonButton;
        public ColorFiltButton doAgainButton;
        public X5WebView examWebView;
        /**
         * The only field the caller must set before constructing the controller.
         */
        public View root;
        public AutoRelativeLayout thumbUpFlowerContainer;
        public TextView systemScoreDesc;
        public TextView systemScore;
        public ColorFiltButton textReviewButton;
        public ColorFiltButton cancelSubmitButton;
        public ColorFiltButton submitButton;
        public ColorFiltButton teacherListenButton;
        public ColorFiltButton studentListenButton;
        public ColorFiltButton sendToRedoButton;
        public ColorFiltButton thumbUpFlowerButton;
        public TextView watchTextReviewText;
        public TextView teacherListenText;
        public TextView studentListenText;
        public ColorFiltCheckBox teacherSpeakButton;
        public ColorFiltCheckBox stopSpeakButton;
        public ColorFiltCheckBox teacherListenAnimator;
        public TextView pauseCommentButton;
        public TextView finishCommentButton;
        public ColorFiltCheckBox studentListenAnimator;
        public VoiceLineView speakingAnimation;
        public TextView flowerCountText;  // 右上角花朵

        public AutoLinearLayout dubbingContainer; // 配音作业展示的布局
        public ImageView dubbingCover; // 配音作业封面
        public ColorFiltImageView dubbingPlayButton; // 配音作业播放按钮

        public AutoRelativeLayout dubbingRedoContainer;
        public ColorFiltButton dubbingRedoButton;

        public AutoRelativeLayout tryItContainer;
        public ColorFiltButton tryItButton;
    }
}
