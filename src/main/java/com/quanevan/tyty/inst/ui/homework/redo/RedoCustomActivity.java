/*
 * Reuses the custom homework screen to redo an answer already submitted for a task element in an
 * assignment. A confirmed resubmit deletes the old homework through a BookViewTaskController and
 * uploads the new content with AnswerSubmitter. When the upload asks for a retry, it polls the
 * content status before committing the answer with its media id. A committing flag blocks back and
 * submit while this chain runs, and success returns result code 16 with the media id, which
 * launchRedo hands to its callback.
 */
package com.quanevan.tyty.inst.ui.homework.redo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quanevan.common.activity.ActivityLauncher;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.cominterface.PairCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.tyty.common.util.IntentHelper;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.bookview.controller.BookViewTaskController;
import com.quanevan.tyty.common.model.storage.StorageKeys;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.ui.homework.custom.AnswerSubmitter;
import com.quanevan.tyty.inst.ui.homework.custom.CustomHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.custom.model.CustomHomework;

public class RedoCustomActivity extends CustomHomeworkActivity {

    /**
     * Created on first use by runDelayed; new Handler() binds it to the looper of the thread
     * making that call.
     */
    private Handler uiHandler;
    /**
     * Built in onCreate from the element and assignment extras; confirmResubmit passes it to
     * replaceAndSubmit.
     */
    private BookViewTaskController taskController;
    /**
     * Set when replaceAndSubmit starts and cleared only in commitAnswer's callback; while true,
     * back and saveAndCommit only show a notice.
     */
    private boolean committing;

    /**
     * Writes the element and assignment id under the same keys onCreate reads, forces editable to
     * true, and reuses HomeworkPair so the base edit setup finds the homework and answer.
     */
    public static void launchRedo(ActivityLauncher launcher, CustomHomework homework, CustomHomework textDescription,
                                  SElement element, String assignmentId, final PairCallback<Boolean, String> callback) {
        Intent intent = new Intent(launcher.getContext(), RedoCustomActivity.class);
        intent.putExtra("elementkey", element);
        intent.putExtra("assignemntIdKey", assignmentId);
        intent.putExtra("editable", true);
        IntentHelper.put(intent, new HomeworkPair(homework, textDescription));
        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
            @Override
            public void onActivityForResult(int i, Intent intent) {
                // 16 is the result code set once the redone answer was committed
                if (i == 16 && intent != null)
                    callback.onResult(true, IntentHelper.get(intent, String.class));
            }
        });
    }

    /**
     * Empty content stops with a toast. Otherwise it marks committing, deletes the old homework
     * and then submits the new content whether or not the delete succeeded; the delete outcome
     * only decides, in onSubmitted, whether the local answer is cleared and the assignment id
     * cached.
     */
    private void replaceAndSubmit(final BookViewTaskController bvtc, final CustomHomework homework) {
        if (homework.isEmpty()) showToast("内容不能为空");
        else {
            setLoading(false);
            committing = true;
            bvtc.deleteHomework(new ResponseCallback<ServiceResult>() {
                @Override
                public void onResult(ServiceResult result, Exception e) {
                    // Captured here and read later inside onSubmitted, after the new content has
                    // been sent.
                    boolean success = ErrorToaster.handleResult(getDialogContext(), result, e, "删除作业");
                    dismissLoading();
                    new AnswerSubmitter(activity, eContentType.CustomAnswer).submit(RedoCustomActivity.this, bvtc.getTaskElement(), homework, new AnswerSubmitter.SubmitCallback() {
                        @Override
                        public void onSubmitted() {
                            if (success) {
                                bvtc.clearAnswer();
                                AppContext.storage.cache.put(StorageKeys.HOMEWORK_ASSIGNMENT, bvtc.getAssignmentId());
                            }
                        }

                        @Override
                        public void onRetry(String mediaId, Long contentTimeStamp) {
                            setLoading(false);
                            // With 2 retries, a server copy that stays behind gets an immediate
                            // check, a second check after one second, and then the commit after
                            // one more second, so the commit happens in any case.
                            pollSyncStatus(mediaId, contentTimeStamp, 2, new Runnable() {
                                @Override
                                public void run() {
                                    commitAnswer(bvtc, mediaId);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a custom-task-done answer from the controller's task id and the uploaded media id,
     * then commits it through the controller.
     */
    private void commitAnswer(BookViewTaskController bvtc, final String mediaId) {
        bvtc.submitAnswer(this, SElmAnswer.createCustomTaskDone(bvtc.getTaskId(), mediaId), new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                // committing is cleared whatever the outcome. Only success shows the tip,
                // sets result 16 with the media id and closes the screen.
                committing = false;
                dismissLoading();
                if (success) {
                    showTip("作业提交成功");
                    Intent intent = new Intent();
                    IntentHelper.put(intent, mediaId);
                    setResult(16, intent);
                    finish();
                }
            }
        });
    }

    private void runDelayed(Runnable runnable) {
        if (uiHandler == null) uiHandler = new Handler();
        // A fixed one-second delay, posted on the one reused handler for every poll step.
        uiHandler.postDelayed(runnable, 1000);
    }

    // Checks the content status up to `retries` times, one second apart, then runs onDone.
    private void pollSyncStatus(final String mediaId, final long contentTimeStamp, final int retries, final Runnable onDone) {
        // At zero, the commit runs without another check, whether or not the server copy has
        // caught up.
        if (retries == 0) {
            dismissLoading();
            onDone.run();
        } else {
            Services.socialReplyService.getContentByType(eContentType.CustomAnswer, mediaId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception e) {
                    // If the lookup fails, the else branch below spends one retry after the delay
                    // instead of ending the polling.
                    if (ErrorToaster.handleResult(getDialogContext(), response, e, "", false, false)) {
                        // If the server timestamp is still below the local one, polling continues.
                        // For example, local 100 and server 90 means another check a second
                        // later, while server 100 finishes at once.
                        if (contentTimeStamp > response.content.contentTimestamp) {
                            runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollSyncStatus(mediaId, contentTimeStamp, retries - 1, onDone);
                                }
                            });
                        } else {
                            dismissLoading();
                            onDone.run();
                        }
                    } else {
                        runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollSyncStatus(mediaId, contentTimeStamp, retries - 1, onDone);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Warns that resubmitting overwrites the earlier submission. Only on confirm is the editor
     * content saved and passed to replaceAndSubmit with the controller built in onCreate.
     */
    private void confirmResubmit() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getDialogContext());
        confirmDialog.setTitle("重新提交作业");
        confirmDialog.setMessage("重新提交会覆盖以前提交的作业，确定提交吗？");
        confirmDialog.setNegativeButton("取消", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(View view) {
                // Cancelling here only closes the dialog, keeping the edits.
            }
        });
        confirmDialog.setConfirmButton("确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(View view) {
                CustomHomework homework = editor.save();
                replaceAndSubmit(taskController, homework);
            }
        });
        confirmDialog.show();
    }


    /**
     * Unlike the base, the role is ignored. Changed, non-empty content offers a resubmit, and
     * cancelling finishes without submitting. Unchanged or empty content finishes at once. Here
     * the result of editor.save() is used only to test for emptiness.
     */
    @Override
    public void confirmExit() {
        if (editor != null && editor.hasChanges()) {
            if (!editor.save().isEmpty()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(getDialogContext());
                confirmDialog.setMessage("作业未完成，是否提交此次作业?");
                confirmDialog.setNegativeButton("取消", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        RedoCustomActivity.super.finish();
                    }
                });
                confirmDialog.setPositiveButton("提交", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        confirmResubmit();
                    }
                });
                confirmDialog.show();
            } else finish();
        } else finish();
    }

    @Override
    public void onBackPressed() {
        // While a commit is running, back shows a tip and stays on the screen instead of prompting
        // or leaving.
        if (committing) {
            setLoading(false);
            showTip("正在提交作业，请提交结束后再进行其他操作");
        } else confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back under the keys launchRedo wrote, to build the controller used for delete,
        // upload and commit.
        SElement element = (SElement) getIntent().getSerializableExtra("elementkey");
        String assignemntId = getIntent().getStringExtra("assignemntIdKey");
        taskController = new BookViewTaskController(new TaskElement(element, assignemntId), false);
    }

    /**
     * Checks in order for a running commit, no changes (including a null editor) and empty
     * content, and only then asks to resubmit. Unlike the base, previewMode and redoMode play no
     * part.
     */
    @Override
    public void saveAndCommit(View view) {
        if (committing) {
            setLoading(false);
            showToast("作业正在提交...");
        } else if (editor == null || !editor.hasChanges()) showToast("作业未修改");
        else if (editor.save().isEmpty()) showToast("内容不能为空");
        else confirmResubmit();
    }
}
