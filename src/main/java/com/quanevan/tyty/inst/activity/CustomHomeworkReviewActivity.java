/*
 * Shows one submitted custom homework item for review, with the student's answer photo and
 * recording on one tab and the original task photo and audio on the other. onCreate reads the
 * extras written by the three launch helpers, binds the student header, then loadHomework fetches
 * the content and fills the original and answer URL and duration fields from the first page of the
 * task and of the answer, downloading audio through playAudio. switchWorkView copies one of those
 * field sets into the current fields, which showRecorder and createReviewPlayer then read, so the
 * current fields must be set before the recorder is rebuilt. Teachers viewing another user's work
 * can hold the review button to record a voice review, which reaches ReviewController through
 * onRecorded. Owners allowed to redo open the redo flow, and a successful redo submits a new
 * answer and reloads the screen through reloadHomework.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.cominterface.PairCallback;
import com.quanevan.common.download.DownloadListener;
import com.quanevan.common.download.DownloadResult;
import com.quanevan.common.launcher.ActivityLauncher;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadLoadingCallback;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskController;
import com.quanevan.tyty.common.model.content.PageContent;
import com.quanevan.tyty.common.model.record.RecordListener;
import com.quanevan.tyty.common.model.record.RecordTouchListener;
import com.quanevan.tyty.common.model.review.ReviewController;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.Events;
import com.quanevan.tyty.common.tools.LayoutHelper;
import com.quanevan.tyty.common.tools.TimeHelper;
import com.quanevan.tyty.common.ui.TextStyleHelper;
import com.quanevan.tyty.common.ui.UserNames;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.RecordPlayer;
import com.quanevan.tyty.inst.ui.homework.custom.model.CustomHomework;
import com.quanevan.tyty.inst.ui.homework.redo.RedoCustomActivity;
import com.quanevan.tyty.inst.ui.photoshow.TaskOpener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * Implements RecordListener so the RecordTouchListener created in showComment can report recording
 * start, completion and cancel back to this activity.
 */
public class CustomHomeworkReviewActivity extends BaseActivity implements RecordListener {


    private ColorFiltImageView closeButton;
    private ColorFiltImageView userAvatar;
    private TextView userNameText;
    private TextView userLabelText;
    private TextView ageText;
    private TextView starCountText;
    private TextView flowerCountText;

    private ColorFiltImageView commentButton;
    private ColorFiltImageView reviewButton;
    private ColorFiltImageView listenReviewButton;
    private ColorFiltImageView redoButton;
    private TextView recordRedDot;
    private TextView recordTextRedDot;

    private ImageView originalTabButton;
    private ImageView studentTabButton;
    private PercentRelativeLayout imageContainer;
    private ColorFiltImageView homeworkImage;

    private AutoLinearLayout recorderContainer;
    private ImageView recordPlayButton;
    private AutofitTextView playingTimeText;

    /**
     * Starts true because the student tab is the initial view; the tab click handlers check it so
     * tapping the already selected tab does nothing.
     */
    private boolean showingStudentWork = true;
    /**
     * Set from the current user's teacher status in onCreate before findViews runs, because
     * findViews reads it to choose which buttons to show.
     */
    private boolean canComment;


    /**
     * Set from the loaded answer's owner; when a response has no answer it keeps its previous
     * value, which is false on the first load.
     */
    private boolean isSelfHomework;
    private boolean canRecordReview;

    private SElement element;
    private String homeworkId;
    /**
     * Only created when an SElement extra is present; openRedo hands it to TaskOpener.
     */
    BookViewTaskController taskView;
    private boolean canRedo;

    /**
     * A duration of 0 means no downloaded recording, and showRecorder then hides the playback bar.
     */
    private int originalDuration;
    private int answerDuration;
    private int currentDuration;

    /**
     * The original fields hold the task's media, the answer fields the student's media, and the
     * current fields mirror whichever tab is selected.
     */
    private String originalPhotoUrl;
    private String answerPhotoUrl;
    private String currentPhotoUrl;

    private String originalAudioUrl;
    private String answerAudioUrl;
    private String currentAudioUrl;

    private RecordPlayer studentPlayer;
    private RecordPlayer originalPlayer;
    /**
     * The player that the play button and the review button toggle; it is replaced each time
     * showRecorder finds a recording.
     */
    private RecordPlayer currentPlayer;

    private ReviewController reviewController;

    /**
     * Saved when switching to the original tab, which hides both dots, and used to restore them on
     * returning to the student tab.
     */
    private boolean recordRedDotVisible;
    private boolean recordTextRedDotVisible;

    TextView recordTitle;
    private SUser studentUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: canComment is needed by findViews, views must exist before listeners
        // are bound, and the buttons stay unclickable until loadHomework's callback calls
        // showComment.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custome_home_review_layout);
        canComment = AppContext.userInfo.isTeacher();

        LayoutHelper.adjustLayout(context, R.id.record_scan_homework_layout_bg);

        // The extra keys here must match the ones written by the launch helpers below, including
        // the "assignemntId" spelling.
        studentUser = (SUser) getIntent().getSerializableExtra("SUser");

        element = (SElement) getIntent().getSerializableExtra("SElement");
        SOpus opus = (SOpus) getIntent().getSerializableExtra("SOPUS");
        String assignId = getIntent().getStringExtra("assignemntId");
        if(element != null) {
            taskView = new BookViewTaskController(new TaskElement(element, assignId), false);
        }
        canRedo = getIntent().getBooleanExtra("kCanRedo", false);

        LayoutHelper.adjustLayout(context, R.id.homework_img_container);

        findViews();
        bindClickListeners();
        setButtonsClickable(false);

        bindUser(studentUser);
        // On the element path the homework id is the answer's content id; any exception, such as a
        // missing answer or task on the element, shows an error toast and closes the activity.
        if (studentUser != null && element != null) {
            try {
                loadHomework(element.answer.contentId, element.task.title);
            } catch (Exception e) {
                e.printStackTrace();
                showError("打开失败了,该内容存在错误");
                finish();
            }
        } else if (opus != null) {
            loadHomework(opus.id, opus.title);
        }

        updateInfoViews();

        // Starts the tracker that playAudio later records download events on.
        tracker.begin();
    }

    /**
     * Passes no SElement, so taskView stays null and kCanRedo defaults to false, which keeps the
     * redo button hidden.
     */
    public static void launchWithOpus(Activity activity, SOpus opus, SUser studentUser) {
        Intent intent = new Intent(activity, CustomHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOPUS", opus);
        bundle.putSerializable("SUser", studentUser);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes no assignment id and no redo flag, so the screen is review only.
     */
    public static void launchWithElement(Activity activity, SUser studentUser, SElement element) {
        Intent intent = new Intent(activity, CustomHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", studentUser);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Among the launch helpers only this one supplies the assignment id and can enable redo; the
     * result goes to the launcher's listener.
     */
    public static void launchForResult(ActivityLauncher launcher, SUser studentUser, SElement element, String assignemntId, boolean canRedo, ActivityLauncher.ActivityResultListener resultListener) {
        Intent intent = new Intent(launcher.getActivity(), CustomHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putString("assignemntId", assignemntId);
        bundle.putSerializable("SUser", studentUser);
        bundle.putBoolean("kCanRedo", canRedo);
        intent.putExtras(bundle);
        launcher.launch(intent, resultListener);
    }

    // Shows the playback bar for the current recording, or hides it when there is none
    private void showRecorder(int duration, boolean isStudent) {
        // The previous player is stopped before currentPlayer is replaced so it is not left
        // running.
        stopRecordPlayback();
        if (duration > 0) {
            recorderContainer.setVisibility(View.VISIBLE);
            currentPlayer = createReviewPlayer(isStudent);
            // The time text comes from currentDuration rather than the argument, so both callers
            // set currentDuration before calling.
            currentPlayer.setTimeText(RecordPlayer.formatTime(currentDuration));
        } else {
            recorderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the avatar, makes it open the user's profile, and fills the name and age; the age
     * shows "--" when getAge returns 0 or less, and is left untouched when there is no birthday.
     */
    private void bindUser(final SUser user) {
        AppContext.imageLoader.loadAvatar(user.photourl, userAvatar);
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUserInfoAction.of(CustomHomeworkReviewActivity.this, user).putExtra("funPark", true).open();
            }
        });
        userNameText.setText(UserNames.getDisplayName(user));
        if (user.birthday != null) {
            int age = TimeHelper.getAge(user.birthday);
            ageText.setText((age > 0 ? "" + age : "--") + "岁");
        }
        // The star and flower counts arrive asynchronously from loadAchievement.
        loadAchievement(user.userId);
    }

    /**
     * Builds a "custom task done" answer pointing at the new homework id, attaches it to the
     * controller TaskOpener returned, then reloads the screen with the task title from the
     * SElement.
     */
    private void submitTaskDone(BookViewTaskController taskView, String newHomeworkId) {
        SElmAnswer answer = SElmAnswer.createCustomTaskDone(taskView.getTaskId(), newHomeworkId);
        taskView.setAnswer(answer);

        reloadHomework(newHomeworkId, element.task.title);
    }

    /**
     * Listeners are rebound, buttons disabled and every URL and duration cleared so media from the
     * previous homework is not shown or played while the new one loads.
     */
    private void reloadHomework(final String newHomeworkId, final String title) {
        bindClickListeners();
        setButtonsClickable(false);

        currentDuration = 0;
        answerDuration = 0;
        originalDuration = 0;
        recorderContainer.setVisibility(View.GONE);
        answerPhotoUrl = null;
        originalPhotoUrl = null;
        currentPhotoUrl = null;
        answerAudioUrl = null;
        originalAudioUrl = null;
        currentAudioUrl = null;
        // Forces the student tab, which with the cleared fields hides the recorder, before the new
        // content arrives.
        switchWorkView(true);
        loadHomework(newHomeworkId, title);

    }


    /**
     * Downloads a remote audio file through a loading-dialog wrapper and, on success, stores the
     * local path and its duration in the answer or original fields; on failure nothing changes, so
     * the duration stays 0 and the recorder stays hidden.
     */
    private void playAudio(final String audioUrl, final boolean isAnswer) {

        if (!TextUtils.isEmpty(audioUrl)) {
            // Stops the shared app audio player before a new download starts.
            AppContext.audioPlayer.stop();
            if (!TextUtils.isEmpty(audioUrl)) {
                AppContext.downloader.download(audioUrl, DownloadLoadingCallback.wrap(context, new DownloadListener<DownloadResult>() {
                    @Override
                    public void onProgress(long current, long max) {
                    }

                    @Override
                    public void onFinish(boolean success, DownloadResult result) {
                        if (success) {
                            // Answer audio also becomes the current recording, and showRecorder is
                            // posted with runOnUiThread because it changes views from the download
                            // callback.
                            if (isAnswer) {
                                answerAudioUrl = result.localPath;
                                answerDuration = TimeHelper.getAudioDuration(answerAudioUrl);
                                currentAudioUrl = answerAudioUrl;
                                currentDuration = answerDuration;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRecorder(currentDuration,isAnswer);
                                    }
                                });
                            } else {
                                // Original audio is only stored; it is shown when the user selects
                                // the original tab.
                                originalAudioUrl = result.localPath;
                                originalDuration = TimeHelper.getAudioDuration(originalAudioUrl);
                            }
                        }
                    }
                }));

                // Records one download event for each request, whatever its outcome.
                tracker.record(Events.DOWNLOAD_AUDIO);
            } else {
                recorderContainer.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "没有录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            recorderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Switches tabs by copying the chosen field set into the current fields, rebuilding the
     * recorder and loading the photo; the bottom buttons only show on the student tab. For
     * example, selecting the original tab before the task audio has downloaded leaves
     * currentDuration at 0, so the bar is hidden.
     */
    private void switchWorkView(boolean isForStudent) {
        showingStudentWork = isForStudent;
        setBottomButtonsVisible(isForStudent);

        if (isForStudent) {
            currentPhotoUrl = answerPhotoUrl;
            currentAudioUrl = answerAudioUrl;
            currentDuration = answerDuration;

            studentTabButton.setImageResource(R.drawable.ls_stu_work_btn_selected);
            originalTabButton.setImageResource(R.drawable.ls_ori_work_btn);

            // Restores the red dots that were visible when the user last left the student tab.
            if (recordRedDotVisible) {
                recordRedDot.setVisibility(View.VISIBLE);
            }
            if (recordTextRedDotVisible) {
                recordTextRedDot.setVisibility(View.VISIBLE);
            }
            showRecorder(currentDuration,isForStudent);
        } else {
            currentPhotoUrl = originalPhotoUrl;
            currentDuration = originalDuration;
            currentAudioUrl = originalAudioUrl;

            originalTabButton.setImageResource(R.drawable.ls_ori_work_btn_selected);
            studentTabButton.setImageResource(R.drawable.ls_stu_work_btn);

            // Visibility is saved before hiding, since ReviewController may have shown the dots,
            // so they can be restored at the student tab.
            recordTextRedDotVisible = recordTextRedDot.getVisibility() == View.VISIBLE;
            recordRedDotVisible = recordRedDot.getVisibility() == View.VISIBLE;
            recordTextRedDot.setVisibility(View.GONE);
            recordRedDot.setVisibility(View.GONE);
            showRecorder(currentDuration,isForStudent);
        }

        // The photo is loaded with a white placeholder color.
        com.quanevan.tyty.common.app.AppContext.imageLoader.loadImage(currentPhotoUrl, homeworkImage, R.color.bg_white);
    }


    /**
     * Stores the id and fetches the answer content; when ErrorToaster.handleResult reports failure
     * the activity closes.
     */
    private void loadHomework(String homeworkId, final String title) {
        this.homeworkId = homeworkId;
        Services.socialReplyService.getAnswerContent(homeworkId, new ResponseCallback<AcResponse>() {
            @Override
            public void onFinish(AcResponse acResponse, Exception ex) {
                if (ErrorToaster.handleResult(getActivity(), acResponse, ex, "获取作业")) {
                    if (acResponse.answer != null) {
                        isSelfHomework = AppContext.userInfo.isMe(acResponse.answer.user.userId);
                    }
                    // Redo is offered only for the user's own homework and only when the kCanRedo
                    // extra was true.
                    if (isSelfHomework && canRedo) {
                        redoButton.setVisibility(View.VISIBLE);
                        bindRedoListener();
                    } else {
                        redoButton.setVisibility(View.GONE);
                    }

                    // Only a teacher looking at someone else's homework can record a review.
                    canRecordReview = AppContext.userInfo.isTeacher() && !isSelfHomework;
                    // Must run after canRecordReview is set, because showComment reads it to
                    // decide whether to bind the review recorder.
                    showComment(title);

                    reviewController.bind(acResponse, isSelfHomework);

                    // Only the first page of the task is read; if several items share a type, the
                    // later one overwrites the earlier.
                    if (acResponse.task != null) {
                        if (acResponse.task.pages != null) {
                            List<SContentPage> pages = acResponse.task.pages;
                            if (pages.size() > 0) {
                                List<SPageItem> pageItems = pages.get(0).items;
                                if (pageItems != null && pageItems.size() > 0) {
                                    for (SPageItem item : pageItems) {
                                        if (eFileType.PagePhotoMix == item.fileType) {
                                            originalPhotoUrl = item.contentUrl;
                                        } else if (eFileType.PageAudio == item.fileType) {
                                            playAudio(item.contentUrl, false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Answer media is read from its first page the same way, and its photo is
                    // shown at once because the student tab is the default.
                    if (acResponse.answer != null) {
                        if (acResponse.answer.pages != null) {
                            List<SContentPage> pages = acResponse.answer.pages;
                            if (pages.size() > 0) {
                                List<SPageItem> pageItems = pages.get(0).items;
                                if (pageItems != null && pageItems.size() > 0) {
                                    for (SPageItem item : pageItems) {
                                        if (eFileType.PagePhotoMix == item.fileType) {
                                            answerPhotoUrl = item.contentUrl;
                                            currentPhotoUrl = answerPhotoUrl;
                                            if (!TextUtils.isEmpty(currentPhotoUrl)) {
                                                com.quanevan.tyty.common.app.AppContext.imageLoader.loadImage(currentPhotoUrl, homeworkImage, R.color.bg_white);
                                            }
                                        } else if (eFileType.PageAudio == item.fileType) {
                                            // The remote URL is stored first so the field is set
                                            // before the download finishes; playAudio then
                                            // replaces it with the local path.
                                            answerAudioUrl = item.contentUrl;
                                            playAudio(item.contentUrl, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The review button is only touched when canComment is true, matching findViews, which only
     * shows it for teachers.
     */
    private void setBottomButtonsVisible(boolean visible) {
        if(visible) {
            commentButton.setVisibility(View.VISIBLE);
            if (canComment) {
                reviewButton.setVisibility(View.VISIBLE);
            }
            listenReviewButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
            if (canComment) {
                reviewButton.setVisibility(View.GONE);
            }
            listenReviewButton.setVisibility(View.GONE);
        }
    }
    /**
     * Enables the buttons, shows the title when present, and binds the review recording gesture
     * only when canRecordReview is true.
     */
    private void showComment(String title) {
        setButtonsClickable(true);

        if (!TextUtils.isEmpty(title)) {
            recordTitle.setText("" + title);
        }
        if (canRecordReview) {
            View bottomContainer = this.findViewById(R.id.recording_container);

            // 点评中按钮
            TextView tvHint = (TextView) this.findViewById(R.id.recording_hint);
            ImageView tvPlaying = (ImageView) this.findViewById(R.id.record_playing);

            // RecordTouchListener gets the recording container, hint text and playing image to
            // drive, with this activity as its RecordListener.
            final View.OnTouchListener touchListener = new RecordTouchListener(getActivity(), bottomContainer, tvHint, tvPlaying, this);

            reviewButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing review toggles the current recording and locks the play button
                    // until the gesture ends, so playback cannot be started while a review is being
                    // recorded. Every event is still passed on to the record listener, and its
                    // result is returned.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (currentPlayer != null) {
                            currentPlayer.togglePlay();
                        }
                        recordPlayButton.setEnabled(false);
                        recordPlayButton.setClickable(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        recordPlayButton.setEnabled(true);
                        recordPlayButton.setClickable(true);
                    }
                    return touchListener.onTouch(v, event);
                }
            });

        }
    }

    /**
     * Covers only the comment button, the record red dot and both tabs; the review, listen and
     * redo buttons are not affected.
     */
    private void setButtonsClickable(boolean clickable) {
        commentButton.setClickable(clickable);
        recordRedDot.setClickable(clickable);
        originalTabButton.setClickable(clickable);
        studentTabButton.setClickable(clickable);
    }


    /**
     * Each player captures currentAudioUrl when it is created, so that field must already point at
     * the wanted recording.
     */
    private RecordPlayer createReviewPlayer(boolean isStudent) {
        if (isStudent) {
            studentPlayer = new RecordPlayer(recordPlayButton, playingTimeText, currentAudioUrl);
            return studentPlayer;
        } else {
            originalPlayer = new RecordPlayer(recordPlayButton, playingTimeText, currentAudioUrl);
            return originalPlayer;
        }
    }


    /**
     * Called from onCreate and again from reloadHomework, which replaces the previous listeners.
     */
    private void bindClickListeners() {
        originalTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingStudentWork) {
                    switchWorkView(false);
                }
            }
        });
        studentTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showingStudentWork) {
                    switchWorkView(true);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this screen's playback before closing; finish also stops the shared app
                // player.
                stopRecordPlayback();
               finish();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewController.showComment();
            }
        });

        recordPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayer != null) {
                    currentPlayer.togglePlay();
                }
            }
        });

        listenReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecordPlayback();
                // Stops the homework recording first so it does not overlap the review playback.
                reviewController.playReview();
            }
        });

    }

    private void stopRecordPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    /**
     * Reads canComment, so it must run after that field is set: non-teachers get a different
     * comment button image and the review button keeps its layout default.
     */
    private void findViews() {
        closeButton = (ColorFiltImageView) findView(R.id.close_funpark);
        userAvatar = (ColorFiltImageView) findView(R.id.user_avatar);
        userNameText = (TextView) findView(R.id.user_name);
        userLabelText = (TextView) findView(R.id.user_label);
        ageText = (TextView) findView(R.id.tv_user_age);
        starCountText = (TextView) findView(R.id.star_counts);
        flowerCountText = (TextView) findView(R.id.flower_counts);

        commentButton = (ColorFiltImageView) findView(R.id.comment_btn);
        reviewButton = (ColorFiltImageView) findView(R.id.review_btn);
        listenReviewButton = (ColorFiltImageView) findView(R.id.listen_review_btn);
        recordRedDot = (TextView) findView(R.id.user_record_red_dot_only);
        recordTextRedDot = (TextView) findView(R.id.user_record_text_red_dot_only);
        recordTitle = (TextView) findView(R.id.record_title);

        originalTabButton = (ImageView) findView(R.id.homework_original);
        studentTabButton = (ImageView) findView(R.id.homework_stu);

        imageContainer = (PercentRelativeLayout) findView(R.id.homework_img_container);
        homeworkImage = (ColorFiltImageView) findView(R.id.homework_img);

        recorderContainer = (AutoLinearLayout) findView(R.id.recorder_container);
        // The recorder stays hidden until an answer recording has been downloaded.
        recorderContainer.setVisibility(View.GONE);
        recordPlayButton = (ImageView) findView(R.id.record_play);
        playingTimeText = (AutofitTextView) findView(R.id.record_playing_time);

        listenReviewButton.setVisibility(View.VISIBLE);
        if (canComment) {
            reviewButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setImageResource(R.drawable.ls_check_writecomment_btn);
        }
        commentButton.setVisibility(View.VISIBLE);

        redoButton = (ColorFiltImageView) findViewById(R.id.custom_homework_review_redo_btn);

        // ReviewController is given the listen button, comment button and both red dots, which it
        // updates from bind and addRecord.
        reviewController = new ReviewController(listenReviewButton, recordRedDot, commentButton, recordTextRedDot);
    }

    /**
     * Stops the shared app audio player after opening the redo flow.
     */
    private void bindRedoListener() {
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedo();
                AppContext.audioPlayer.stop();
            }
        });
    }

    /**
     * TaskOpener prepares a task controller; onOpened takes the first page of the task and of the
     * answer, or null when there is none, and launches the redo screen with them. Only a
     * successful redo with a non-empty new id calls submitTaskDone, using the controller from
     * onOpened.
     */
    private void openRedo() {

        new TaskOpener().open(activity, taskView, null, new TaskOpener.Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOpened(final BookViewTaskController dialog) {

                PageContent originalPage = dialog.getTaskContent().pages != null && dialog.getTaskContent().pages.size() > 0 ? dialog.getTaskContent().pages.get(0) : null;
                PageContent currentPage = dialog.getAnswerContent().pages != null && dialog.getAnswerContent().pages.size() > 0 ? dialog.getAnswerContent().pages.get(0) : null;

                TaskElement task = (TaskElement) dialog.getTaskElement();
                RedoCustomActivity.launchRedo(activity,
                        new CustomHomework(dialog.getContentType(), originalPage),
                        new CustomHomework(dialog.getContentType(), currentPage),
                        task,
                        task.assignmentId,
                        new PairCallback<Boolean, String>() {
                            @Override
                            public void onCallback(Boolean success, String newHomeworkId) {
                                if (success && !TextUtils.isEmpty(newHomeworkId)) {
                                    submitTaskDone(dialog, newHomeworkId);
                                }
                            }
                        });
            }

            @Override
            public void onShow(BookViewItem item, eBVShowType type, SShow fromShow) {

            }
        });
    }


    @Override
    public void onRecorded(String recordUrl) {
        reviewController.addRecord(recordUrl);
    }

    /**
     * Fetches the user's star and flower counts and writes them to the header only when the
     * request succeeds.
     */
    public void loadAchievement(String userId) {
        Services.achievementService.getAchievement(userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onFinish(GetAchievementResponse ret, Exception ex) {
                if (ErrorToaster.handleResult(CustomHomeworkReviewActivity.this, ret, ex, "获取用户小星星和小红花")) {
                    starCountText.setText(String.valueOf(ret.star));
                    flowerCountText.setText(String.valueOf(ret.flower));
                }
            }
        });
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordBegin() {
        AppContext.audioPlayer.stop();
    }

    @Override
    public void finish() {
        super.finish();
        AppContext.audioPlayer.stop();
    }

    /**
     * Applies the shared text style to the header texts, the red dot and the title.
     */
    public void updateInfoViews() {
        TextStyleHelper.apply(this,
                recordRedDot,
                starCountText,
                ageText,userNameText, userLabelText, this.findViewById(R.id.record_title));
    }

    @Override
    protected void onDestroy() {
        currentPlayer = null;
        studentPlayer = null;
        originalPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
