/*
 * Shows one review panel for either a homework or exam task, or for a dubbing share or opus, and
 * lets the user share the result. The static starters pack intent extras, and onCreate reads them
 * back. It wraps a HomeworkReviewSubview in a single TabManager tab and binds it with share data
 * when kIsDubbing is true, or with task data otherwise. Header buttons and message listeners act
 * on that subview. The share button either hands off to the subview or calls the social service
 * before opening the share UI. Teardown releases the subview and clears the panel.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ContentItem;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkReviewSubview;

public class ExamTaskActivity extends ViewBaseActivity {


    /**
     * Holds the single tab; cleared and set to null in onDestroy.
     */
    private TabManager panel;
    /**
     * Created in onCreate and set to null by releaseTaskView, so a second release call finds null
     * and does nothing.
     */
    private HomeworkReviewSubview taskView;

    /**
     * Chooses bindShare or bindTask and the share path; every starter except start and
     * startWithTaskId sets it true.
     */
    private boolean isDubbing;
    private SUser user;
    private String assignmentId;
    private SElement element;
    private SShare share;
    private SOpus opus;
    private String url;
    /**
     * Each of these three flags is passed only to bindShare, and reads false when the starter did
     * not put it.
     */
    private boolean canTry;
    private boolean canDoAgain;
    private boolean isStar;
    /**
     * Read only by the non-dubbing branch of the share button.
     */
    private boolean needTaskId;
    /**
     * Set on each share click before the request, then read again inside the asynchronous response
     * callback.
     */
    private String shareContentId;

    /**
     * Non-dubbing mode: kNeedTaskId is not put, so onCreate reads it as false, and kIsDubbing also
     * reads false.
     */
    public static void start(BaseActivity context, String url, SElement subject, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", subject);
        intent.putExtra("kUrl", url);
        context.startActivityForResult(intent, callback);
    }

    /**
     * Same as start, but also stores needTaskId for the share button.
     */
    public static void startWithTaskId(BaseActivity context, String url, SElement subject, SUser user,
                                       ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("SElement", subject);
        intent.putExtra("kUrl", url);
        intent.putExtra("kNeedTaskId", needTaskId);
        context.startActivityForResult(intent, callback);
    }

    /**
     * Dubbing mode keyed by assignment id, with no share or opus, so both read back null in
     * onCreate.
     */
    public static void startDubbing(BaseActivity context, String assignmentId, SElement subject, SUser user,
                                    ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("SUser", user);
        intent.putExtra("kAssignmentId", assignmentId);
        intent.putExtra("SElement", subject);
        intent.putExtra("kIsDubbing", true);
        intent.putExtra("kNeedTaskId", needTaskId);
        context.startActivityForResult(intent, callback);
    }

    /**
     * Delegates with isStar false.
     */
    public static void startShare(BaseActivity context, SShare share, boolean canTry, boolean canDoAgain, ActivityResultDispatcher.ResultCallback callback) {
        startShareWithStar(context, share, canTry, canDoAgain, false, callback);
    }

    /**
     * No SUser is put, so user is null when bindShare runs.
     */
    public static void startShareWithStar(BaseActivity context, SShare share, boolean canTry, boolean canDoAgain, boolean isStar, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("SShare", share);
        intent.putExtra("kIsDubbing", true);
        intent.putExtra("kCanTry", canTry);
        intent.putExtra("kCanDoAgain", canDoAgain);
        intent.putExtra("kIsStar", isStar);
        context.startActivityForResult(intent, callback);
    }

    /**
     * A share shown for the given user (the share's owner); kCanDoAgain and kIsStar read back false.
     */
    public static void startShareWithUser(BaseActivity context, SShare share, SUser user, boolean canTry, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("SShare", share);
        intent.putExtra("SUser", user);
        intent.putExtra("kIsDubbing", true);
        intent.putExtra("kCanTry", canTry);
        context.startActivityForResult(intent, callback);
    }

    /**
     * Opus entry in dubbing mode; kCanDoAgain and kIsStar are not put, so both read false.
     */
    public static void startOpus(BaseActivity context, SOpus opus, SUser user, boolean canTry, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, ExamTaskActivity.class);
        intent.putExtra("kSOpus", opus);
        intent.putExtra("SUser", user);
        intent.putExtra("kIsDubbing", true);
        intent.putExtra("kCanTry", canTry);
        context.startActivityForResult(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is inflated before the findView calls below that look up the exam_review
        // views.
        inflateHeader(R.layout.header_exam_review);

        // Each extra that a starter did not put comes back as null or false. For example,
        // startOpus leaves assignmentId, element, share and url null.
        isDubbing = getIntent().getBooleanExtra("kIsDubbing", false);
        user = (SUser) getIntent().getSerializableExtra("SUser");
        assignmentId = getIntent().getStringExtra("kAssignmentId");
        element = (SElement) getIntent().getSerializableExtra("SElement");
        share = (SShare) getIntent().getSerializableExtra("SShare");
        opus = (SOpus) getIntent().getSerializableExtra("kSOpus");
        url = getIntent().getStringExtra("kUrl");
        canTry = getIntent().getBooleanExtra("kCanTry", false);
        canDoAgain = getIntent().getBooleanExtra("kCanDoAgain", false);
        isStar = getIntent().getBooleanExtra("kIsStar", false);
        needTaskId = getIntent().getBooleanExtra("kNeedTaskId", false);

        TextView titleView = (TextView) findView(R.id.exam_review_title);
        panel = new TabManager(showFrameContainer());

        taskView = new HomeworkReviewSubview(getSelf(), R.layout.layout_exam_task_subview, titleView);

        // Example: startOpus gives isDubbing true, so bindShare receives a null assignmentId,
        // element and share, and a set opus.
        if (isDubbing) {
            taskView.bindShare(assignmentId, element, share, opus, user, canTry, canDoAgain, isStar);
        } else {
            taskView.bindTask(url, element, user);
        }

        // Only one tab is added, so selecting index 0 shows taskView straight away.
        panel.addTabWithBackgrounds(findView(R.id.exam_review_product_cb), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, taskView);

        panel.selectTab(0);

        // Listeners are wired after taskView exists, because every handler dereferences it.
        setupClickListeners();

        registerListeners();
    }

    private void registerListeners() {
        // equals(true) autoboxes to Boolean.TRUE, so only a Boolean true payload bumps the score.
        getSelf().addCancelable(ActionTypes.elementChanged, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                if (object.equals(true)) {
                    taskView.incrementScore();
                }
            }
        });

        // A second listener on the same action type reacts only to SElement payloads. A message
        // carrying an SElement reloads the view, while one carrying true increments the score.
        getSelf().addCancelable(ActionTypes.elementChanged, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                if (object != null && object instanceof SElement) {
                    taskView.reload();
                }
            }
        });

        // Reloads on this message whatever its payload.
        getSelf().addCancelable(32, new MessageListener() {
            @Override
            public void onNotifyMessage(int i, Object o) {
                taskView.reload();
            }
        });

        // Only ContentItem payloads reach the subview's dubbing handler; anything else is ignored.
        addCancelable(35, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                if (object != null && object instanceof ContentItem) {
                    ContentItem item = (ContentItem) object;
                    taskView.onDubbingEvent(item);
                }
            }
        });
    }

    private void setupClickListeners() {
        findView(R.id.exam_review_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subview is released before finish, so its resources go at once; the later
                // onDestroy call then finds null.
                releaseTaskView();
                finish();
            }
        });

        findView(R.id.exam_review_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefer the answer's content id, then the share's media, then the opus
                if (element != null && element.answer!=null && !TextUtils.isEmpty(element.answer.contentId)) {
                    shareContentId = element.answer.contentId;
                }else if (share != null) {
                    shareContentId = share.mediaId;
                } else if (opus != null) {
                    shareContentId = opus.id;
                }

                // If none of the sources yields an id, the click does nothing.
                if (!TextUtils.isEmpty(shareContentId)) {
                    // In dubbing mode the subview performs the whole share; shareContentId only
                    // gates the click here.
                    if (isDubbing) {
                        taskView.share();
                    } else {
                        // The task-id path needs an element whose answer content id is valid.
                        if (needTaskId && element!=null && element.isAnswerContentIdValid()) {
                            // Serial workcells share straight from the task snapshot, the answer
                            // content and the task id, with no server request.
                            if (element.workcellType == eWorkcellType.serial) {
                                ProductionShareHelper.shareProduction(self, element.task.snapShotUrl, element.answer.contentId, element.answer.contentType, element.task.taskId);
                            } else {
                                // Other workcell types first register the exam share with the
                                // server, then pass the returned id, title, description and
                                // snapshot URL to ShareHelper together with the task id.
                                Services.socialPostService.shareUserExam(shareContentId, new ResponseCallback<ShareStudyClockRecordResponse>() {
                                    @Override
                                    public void onFinish(ShareStudyClockRecordResponse response, Exception e) {
                                        // ShareHelper runs only when handleResult returns true for
                                        // this response and exception.
                                        if (ErrorToaster.handleResult(getSelf(), response, e, "", false, false)) {
                                            ShareHelper.shareExamResult(getSelf(), response.dataInfo.id, element.answer.contentType, response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, shareContentId,element.task.taskId);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Same request and follow-up as above, but an empty string is passed
                            // as the task id.
                            Services.socialPostService.shareUserExam(shareContentId, new ResponseCallback<ShareStudyClockRecordResponse>() {
                                @Override
                                public void onFinish(ShareStudyClockRecordResponse response, Exception e) {
                                    if (ErrorToaster.handleResult(getSelf(), response, e, "", false, false)) {
                                        ShareHelper.shareExamResult(getSelf(), response.dataInfo.id, element.answer.contentType, response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, shareContentId,"");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the subview is released.
        super.onBackPressed();
        releaseTaskView();
    }

    /**
     * releaseView is called before release, and the field is cleared last; the null check lets the
     * back button, back key and onDestroy all call this without releasing twice.
     */
    public void releaseTaskView() {
        if (taskView != null) {
            taskView.releaseView();
            taskView.release();
            taskView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The panel is cleared and dropped before the subview is released.
        if (panel != null) {
            panel.clear();
            panel = null;
        }
        releaseTaskView();
    }
}
