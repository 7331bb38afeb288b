/*
 * Shows the review screen for one homework answer or one dubbing (voice-over) work. The caller
 * first calls bindTask, for an exam-style task that shows a web view of the answer, or bindShare,
 * for a dubbing work given as a task element, an opus or a share. After that, initViews runs. In
 * share mode, initViews works out the media id and title, and loadDubbing fetches the video, shows
 * its cover, loads the self-review and teacher reviews, and then sets up the redo or try-it
 * buttons. In both modes the reviewed user's full profile is fetched and handed to
 * HomeworkReviewController, which owns the review views. The host then calls share,
 * incrementScore, onDubbingEvent, reload and releaseView.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.SDubbingVideo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ContentItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.HomeworkReviewController;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkReviewSubview extends LayoutSubview {

    /**
     * The homework task element under review; it is null when a share or opus is shown instead.
     */
    public SElement element;
    private String homeworkId;
    private SOpus opus;
    private SShare share;
    private SUser user;
    /**
     * The exam URL from bindTask; prepareReview loads it into the exam web view.
     */
    private String dataKey;
    HomeworkReviewController reviewPresenter;
    /**
     * This flag chooses which initViews path runs; bindTask clears it and bindShare sets it.
     */
    private boolean isShareMode;
    TextView titleView;
    private SDubbingVideo dubbingVideo;
    /**
     * The id of the dubbing work being shown. It is taken from the element's answer, the opus or
     * the share, and is used to match onDubbingEvent items.
     */
    private String mediaId;
    HomeworkReviewController.ReviewViewHolder reviewViews;
    private boolean canRedo;
    private boolean canReview;
    private boolean readOnly;

    /**
     * titleView may be null, in which case no title is written.
     */
    public HomeworkReviewSubview(BaseActivity activity, int layoutId, TextView titleView) {
        super(activity, layoutId);
        this.titleView = titleView;
    }

    public void bindTask(String examUrl, SElement elementArg, SUser userArg) {

        this.element = elementArg;
        this.user = userArg;
        this.dataKey = examUrl;
        isShareMode = false;
    }

    public void bindShare(String homeworkId, SElement elementArg, SShare shareArg, SOpus opusArg, SUser userArg, boolean canReviewArg, boolean canRedoArg, boolean readOnly) {
        this.homeworkId = homeworkId;
        this.element = elementArg;
        this.share = shareArg;
        this.opus = opusArg;
        this.user = userArg;
        isShareMode = true;
        this.canReview = canReviewArg;
        this.canRedo = canRedoArg;
        this.readOnly = readOnly;
    }

    @Override
    protected void initViews() {
        // The view holder is rooted at the subview's container, and the controller fills and reads
        // its fields.
        reviewViews = new HomeworkReviewController.ReviewViewHolder();
        reviewViews.root = (View) findView(R.id.exam_review_subview_container);
        reviewPresenter = new HomeworkReviewController(reviewViews, getActivity().getResultDispatcher());

        String title = "";
        if (!isShareMode) {
            if (element != null && user != null) {
                // Loads the exam web view before the element review, so both show together.
                prepareReview();
                // Passes whether the signed-in user is the one being reviewed and whether that
                // user is a teacher. Binding the element waits until the review has loaded.
                reviewPresenter.loadElementReview(getActivity().getResultDispatcher(), AppGlobals.userSession.isSelf(user), readOnly, element, user.isTeacher(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOk) {
                        reviewPresenter.bindElement(element);
                    }
                });
                setupRedoButton();
                // Prefers the task title and falls back to the element's own title when the task
                // title is empty.
                title = TextUtils.isEmpty(element.task.title) ? element.title : element.task.title;
            }
        } else {
            // 配音作品预览
            if (element != null && user != null) {
                // Picks the source in order: task element, then opus, then share. A share also
                // supplies the user.
                mediaId = element.answer.contentId;
                title = element.task.title;
                setupRedoButton();
            } else if (opus != null && user != null) {
                title = opus.title;
                mediaId = opus.id;
            } else if (share != null) {
                title = share.title;
                mediaId = share.mediaId;
                user = share.user;
            }
            // The viewer flag and the teacher flag are computed once here and reused by the
            // callbacks inside loadDubbing.
            loadDubbing(mediaId, AppGlobals.userSession.isSelf(user), user.isTeacher());
        }

        if (user != null) {
            // The controller gets the bound user at once; the fetched profile replaces it below
            // only on success.
            this.reviewPresenter.setUser(user);
            Services.userService.getUserInfo(user.userId, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    UserInfoResponse response = (UserInfoResponse) o;
                    // On failure ErrorToaster reports the message and the bound user stays in
                    // place.
                    if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_get_user_info))) {
                        user = response.user;
                        reviewPresenter.bindUserInfo(user, getActivity());
                    }
                }
            });
        }

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void loadDubbing(final String mediaId, final boolean isSelf, final boolean isTeacher) {

        // Review loading is chained after this fetch, because it needs the video's content type
        // and review ids.
        Services.dubbingApi.getDubbing(mediaId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                DubbingResponse response = (DubbingResponse) o;
                // An empty message is passed to the error handler here.
                if (ErrorToaster.handleResult(getActivity(), response, e, "")) {
                    if (response != null && response.dubbingVideo != null) {
                        // 显示配音视频
                        dubbingVideo = response.dubbingVideo;

                        if (dubbingVideo != null) {
                            // Only continues once the controller's views exist.
                            if (reviewPresenter.views != null) {
                                showDubbingResult(dubbingVideo, reviewPresenter.views.dubbingContainer, reviewPresenter.views.dubbingCover, reviewPresenter.views.dubbingPlayButton, dubbingVideo.contentType);
                                // 加载配音完成，再加载自评与点评内容
                                if (isTeacher) {
                                    reviewPresenter.loadContentReview(getActivity().getResultDispatcher(), mediaId, dubbingVideo.contentType, isSelf, readOnly, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean isOk) {
                                            // In read-only mode no buttons are set up, so redo and
                                            // try-it stay hidden.
                                            if (readOnly) {
                                                return;
                                            }
                                            setupButtons(isSelf, isTeacher);
                                        }
                                    });
                                } else {
                                    reviewPresenter.initReviewContent(getActivity().getResultDispatcher(), dubbingVideo.textReviewId, dubbingVideo.audioReviewId, dubbingVideo.contentType, mediaId, isSelf, isTeacher, readOnly, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean isOk) {
                                            if (readOnly) {
                                                return;
                                            }
                                            // The element is only bound when the work came from a
                                            // homework task.
                                            if (element != null) {
                                                reviewPresenter.bindElement(element);

                                            }
                                            setupButtons(isSelf, isTeacher);
                                        }
                                    });
                                }

                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Owners get redo controls; other viewers may get a try-it button.
     */
    private void setupButtons(boolean isSelf, boolean isTeacher) {
        if (isSelf) {
            if (element != null) {
                // The do-again area follows isRedo, while the send-to-redo button follows
                // canRedoBySelf, which also relabels the dubbing button as record again.
                setViewVisible(reviewPresenter.views.doAgainContainer, element.isRedo());
                setViewVisible(reviewPresenter.views.sendToRedoButton, element.canRedoBySelf());
                if (element.canRedoBySelf()) {
                    SkinFacade.setTextViewText(reviewPresenter.views.dubbingRedoButton, R.string.button_record_again);
                }
            } else if (opus != null) {
                // Visible for a teacher, for an opus that is not homework, or for homework marked
                // redo. For example, a student's homework opus that is not marked redo keeps the
                // button hidden.
                setViewVisible(reviewPresenter.views.sendToRedoButton, isTeacher || !opus.isHomework() || opus.isHomework() && opus.isRedo());
            } else if (share != null) {
                // This branch only makes the button visible; it never hides it.
                if (canRedo) {
                    setViewVisible(reviewPresenter.views.sendToRedoButton, true);
                }
            }
            reviewPresenter.views.dubbingRedoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (element != null) {
                        // Overdue work only shows a toast and opens nothing.
                        if (element.isOverdue()) {
                            ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_homework_overdue_can_not_redo);
                            return;
                        }
                        // A redo of task-based dubbing keeps the homework id, so the new recording
                        // is linked to that homework.
                        TaskElement taskElement = new TaskElement(element, homeworkId);
                        BVPhotoshowParameter photoshowParameter = new BVPhotoshowParameter(taskElement);
                        VideoDubbingActivity.start(getActivity(), photoshowParameter);
                    } else if (opus != null) {
                        // The current media id is passed as the default answer, so the lesson
                        // opens with this recording.
                        openDubbingLesson(opus.lessonId, mediaId);
                    } else if (share != null && canRedo) {
                        openDubbingLesson(share.lessonId, mediaId);
                    }
                }
            });
        } else {
            if (shouldShowViewButton(isTeacher)) {
                setViewVisible(reviewPresenter.views.tryItContainer, true);
                reviewPresenter.views.tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (opus != null) {
                            // A null default answer opens the lesson for a fresh attempt, not with
                            // the owner's recording.
                            openDubbingLesson(opus.lessonId, null);
                        } else if (share != null) {
                            openDubbingLesson(share.lessonId, null);
                        }
                    }
                });
            }
        }


    }

    /**
     * All conditions must hold: reviewing is allowed, the signed-in user is not a teacher, the
     * reviewed user is not a teacher, and the work is an opus or a share. A student viewing a
     * classmate's shared work with canReview set sees the button.
     */
    private boolean shouldShowViewButton(boolean isTeacher) {
        return canReview && !AppGlobals.userSession.isCurrentTeacher() && !isTeacher && ((opus != null) || (share != null));
    }

    private void showDubbingResult(final SDubbingVideo dubbingVideo, final LinearLayout dubbingContainer, final ImageView dubbingCover, ImageView playButton, final eContentType contentType) {
        dubbingContainer.setVisibility(View.VISIBLE);
        // The cover image comes from the video's snapshot URL.
        CustomUtils.loadImagePlaceholder(dubbingVideo.snapshotUrl, dubbingCover, 0);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the dubbed video by its id and URL, using the content type captured when
                // the result was shown; the start callback does nothing.
                AliyunVideoPlayerActivity.startWithVid(getActivity(), dubbingVideo.dubbingVideoId, dubbingVideo.dubbingVidoeUrl, "", null, new PlayerCallback() {
                    @Override
                    public void onStart() {
                    }
                }, contentType);
            }
        });
    }

    private void openDubbingLesson(String lessonId, final String defaultAnswerUrl) {
        final ProgressLoadingController progressLoadingController = new ProgressLoadingController(getActivity());
        // The loading indicator is shown with a delay, and the callback hides it after success or
        // failure.
        progressLoadingController.showDelayed();

        // On failure only the indicator is hidden; no activity opens.
        AppGlobals.accountManager.downloadLesson(lessonId, 0, true, null, progressLoadingController.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object data) {
                progressLoadingController.hide();
                if (success) {
                    Lesson lesson = (Lesson) data;
                    LessonCover lessonCover = new LessonCover(lesson);
                    // The downloaded lesson opens in dubbing mode, with defaultAnswerUrl as the
                    // preloaded answer.
                    BVPhotoshowParameter photoshowParameter = new BVPhotoshowParameter(lessonCover, eContentType.Dubbing, defaultAnswerUrl, null, null, false);
                    VideoDubbingActivity.start(getActivity(), photoshowParameter);
                }
            }
        });
    }

    private void setupRedoButton() {
        // Clicks on work that is neither overdue nor marked redo do nothing.
        reviewPresenter.views.doAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element != null) {
                    if (element.isOverdue()) {
                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_homework_overdue_can_not_redo), Toast.LENGTH_SHORT).show();
                    } else if (element.isRedo()) {
                        // Exam and examination-paper answers are redone in ExerciseActivity;
                        // dubbing answers go to the dubbing screen below.
                        if (element.answer.contentType == eContentType.Exam || eContentType.ExaminationPaper == element.answer.contentType) {
                            ExerciseActivity.launch(getActivity().getResultDispatcher(), new ExerciseActivity.Parameter(
                                    ExamUrlUtils.buildWorkcellUrl(element.task.examUrl, element.task.taskId, true, element.workcellType.toString()),
                                    element.answer.contentType, element.task.taskId, element.workcellType), new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    // Only result code 10 with result data counts as a finished
                                    // redo. Any other result leaves the element unchanged.
                                    if (10 == resultCode && data != null) {
                                        String exerciseContentId = data.getStringExtra("kAnswerContentId");
                                        // The new answer's content id updates the element's redo
                                        // state before the redone task is broadcast.
                                        element.refreshRedoStatus(exerciseContentId);

                                        TaskElement taskData = new TaskElement(element, "");
                                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_REDONE, taskData);

                                        // Reloads the review for the updated element and re-shows
                                        // the exam web view, so the new answer appears.
                                        reviewPresenter.loadElementReview(getActivity().getResultDispatcher(), AppGlobals.userSession.isSelfById(user.userId), readOnly, element, user.isTeacher(), new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean isOk) {
                                                reviewPresenter.bindElement(element);
                                            }
                                        });

                                        prepareReview();
                                    }
                                }
                            });
                            // 配音
                        } else if (eContentType.Dubbing == element.answer.contentType){
                            TaskElement taskElement = new TaskElement(element, homeworkId);
                            BVPhotoshowParameter photoshowParameter = new BVPhotoshowParameter(taskElement);
                            VideoDubbingActivity.start(getActivity(), photoshowParameter);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing until loadDubbing has stored a video.
     */
    public void share() {

        if (dubbingVideo != null) {
            // The achievement flag needs all of these: the work is not read-only, the viewer owns
            // the work or is a teacher, and the subject has achievements. The next flag needs both
            // the work's owner and the viewer to be teachers.
            ShareHelper.shareAchievement(getActivity(), mediaId, dubbingVideo.title, dubbingVideo.snapshotUrl,
                    dubbingVideo.contentType, user.nickname, SkinFacade.getEnumString(eTaskType.dubbing),
                    !readOnly && (AppGlobals.userSession.isSelf(user) || AppGlobals.userSession.isCurrentTeacher())
                            && AppGlobals.subjectConfig.isHasAchievement(), user.isTeacher() && AppGlobals.userSession.isCurrentTeacher(), dubbingVideo.taskId);
        }
    }

    /**
     * Adds 10 to the flower count shown, for example "25" becomes "35". Text that is not a number
     * is logged and left unchanged.
     */
    public void incrementScore(){
        try {
            int num = Integer.parseInt(reviewViews.flowerCountText.getText().toString());
            reviewViews.flowerCountText.setText(num+10+"");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * An event applies only when its name matches this media id and its content type matches the
     * loaded video. Its count is then shown as the score.
     */
    public void onDubbingEvent(ContentItem item){
        if (!TextUtils.isEmpty(this.mediaId) && this.mediaId.equals(item.name)){
            if (this.dubbingVideo != null && this.dubbingVideo.contentType == item.contentType) {
                this.reviewPresenter.showScore(String.valueOf(item.count), null);
            }
        }
    }

    /**
     * Only share mode reloads. A redo element first takes the current media id as its new answer
     * and broadcasts the redone task, then the dubbing view is fetched again.
     */
    public void reload() {
        if (isShareMode) {
            if (element != null && element.isRedo()) {
                element.refreshRedoStatus(mediaId);
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_REDONE, new TaskElement(element, homeworkId));
            }
            // 重新加载配音界面
            loadDubbing(mediaId, AppGlobals.userSession.isSelf(user), user.isTeacher());
        }
    }

    /**
     * In share mode there is no exam web view, so nothing is loaded.
     */
    private void prepareReview() {
        if (!isShareMode) {
            reviewPresenter.showExamWebView(dataKey);
        }
    }

    /**
     * Safe to call before initViews, because the controller may still be null.
     */
    public void releaseView() {
        if (reviewPresenter != null) {
            reviewPresenter.releaseAll();
        }
    }
}
