/*
 * Static helpers that fetch homework assignments from the social notice service and then open
 * TaskViewActivity with the result. Each public entry point calls one of two private loaders. A
 * loader shows a spinner, gathers every returned SAssignment into a fresh DailyTask and hands it
 * to a TaskLoadCallback, and the callback picks the matching TaskViewActivity start method. The
 * two workcell entry points first request the workcell itself. In simple-homework mode they stop
 * with a dialog when it has no task settings. If a loader's service call fails, the loader only
 * dismisses its spinner and no screen opens.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 作业导航器 - 加载作业数据并打开任务视图
 */
public class HomeworkNavigator {

    /**
     * 回调接口 - 任务加载完成
     */
    interface TaskLoadCallback {
        /**
         * isValid is false when the server returned no assignment list, in which case task is a
         * new empty DailyTask. remainDays is copied from the response's days field. The callback
         * is never invoked when the request fails.
         */
        void onTasksLoaded(boolean isValid, DailyTask task, int remainDays);
    }

    /**
     * 预览计划任务
     */
    public static void openPlanTask(Activity activity, HomeworkWorkcellMenu menu,
                                    String planDescriptor, String planName, boolean hideBottomBar) {
        // The lambda ignores isValid, so the preview opens even with an empty task when the plan
        // has no assignments.
        loadAssignmentsForPreview(activity, planDescriptor, (isValid, task, remainDays) -> {
            TaskViewActivity.startPreviewWithType(activity, menu, task, planDescriptor, planName,
                    eWorkcellType.plan, hideBottomBar);
        });
    }

    /**
     * 预览已分配的任务
     */
    public static void openAssignedTask(Activity activity, String notice, String nickName, String workName) {
        // notice and nickName fill the loader's descriptor and name slots. The view then opens
        // with the bottom-bar flag true, task rules false and the reset-button flag true.
        loadAssignments(activity, notice, nickName, (isValid, task, remainDays) -> {
            startTaskView(activity, task, workName, true, false, true);
        });
    }

    /**
     * 预览作业单元任务
     */
    public static void openWorkcellTask(Activity activity, HomeworkWorkcellMenu menu,
                                        String agcId, String nickName, boolean hideBottomBar) {
        // The workcell is fetched only to check that it has content before the assignments are
        // loaded; the request error ex is not inspected here.
        Services.socialNoticeService.getWorkcell(agcId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse response, Exception ex) {
                if (AppGlobals.subjectConfig.isSimpleHomework()) {
                    // isSucess() is tested first, so workcell is only dereferenced on a successful
                    // response; a null or empty taskSettings list also counts as no content.
                    if (!response.isSucess() || response.workcell.taskSettings == null || response.workcell.taskSettings.size() == 0) {
                        // The dialog's button listener does nothing. The early return below means
                        // no spinner or assignment request is started.
                        CommonDialog2.showTwoButtonDialog((BaseActivity) activity, SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_alt_no_work_content), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        return;
                    }
                }

                // Reached directly when simple-homework mode is off, because the content check
                // above applies only in that mode.
                loadAssignmentsForPreview(activity, agcId, (isValid, task, remainDays) -> {
                    launchTaskView(activity, menu, task, agcId, nickName, remainDays, hideBottomBar);
                });
            }
        });
    }

    /**
     * 打开作业单元任务
     */
    public static void openWorkcell(Activity activity, HomeworkWorkcellMenu menu, String agcId, String nickName) {
        // Same content check as openWorkcellTask; only the final screen launch differs.
        Services.socialNoticeService.getWorkcell(agcId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse response, Exception ex) {
                if (AppGlobals.subjectConfig.isSimpleHomework()) {
                    if (!response.isSucess() || response.workcell.taskSettings == null || response.workcell.taskSettings.size() == 0) {
                        CommonDialog2.showTwoButtonDialog((BaseActivity) activity, SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_alt_no_work_content), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        return;
                    }
                }

                loadAssignmentsForPreview(activity, agcId, (isValid, task, remainDays) -> {
                    launchTaskViewAt(activity, menu, task, agcId, nickName, remainDays);
                });
            }
        });
    }

    /**
     * 加载任务并打开任务视图
     */
    public static void openTaskAssignment(Activity activity, String planDescriptor, String planName, String nickName) {
        // Uses the toasting loader, so an empty plan still opens the view with an empty task, and
        // the add-homework toast follows.
        loadAssignments(activity, planDescriptor, planName, (isValid, task, remainDays) -> {
            launchTaskViewDirect(activity, task, planDescriptor, planName, nickName, remainDays);
        });
    }

    /**
     * 加载任务数据，没有作业时提示添加
     */
    private static void loadAssignments(Activity activity, String planDescriptor, String planName, TaskLoadCallback callback) {
        // Shown before the request and dismissed in every branch of the response handler,
        // including failure.
        final SpinnerLoadingDialog loadingDlg = new SpinnerLoadingDialog(activity);
        loadingDlg.show();

        Services.socialNoticeService.getSerialAssignments(planDescriptor, planName, "1", new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                DailyTask task = new DailyTask();

                // handleResult is given the preview message for its own error handling. The
                // response is read only when it returns true; otherwise the callback is skipped
                // entirely.
                if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_homework_preview))) {
                    if (response.assignments != null) {
                        // Every assignment is added to the same DailyTask, in the order the
                        // response lists them.
                        for (SAssignment s : response.assignments) {
                            task.addElements(s);
                        }
                        // The spinner is dismissed before the callback, so it is gone before the
                        // next screen is started.
                        loadingDlg.dismiss();
                        callback.onTasksLoaded(true, task, response.days);
                    } else {
                        loadingDlg.dismiss();
                        // A fresh empty DailyTask is passed, and the toast is shown only after the
                        // callback has already run the caller's launch code.
                        callback.onTasksLoaded(false, new DailyTask(), response.days);
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_alt_no_works_please_add), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingDlg.dismiss();
                }
            }
        });
    }

    /**
     * 加载任务数据（用于任务预览)
     */
    private static void loadAssignmentsForPreview(Activity activity, String planDescriptor, TaskLoadCallback callback) {
        final SpinnerLoadingDialog loadingDlg = new SpinnerLoadingDialog(activity);
        loadingDlg.show();

        // Unlike loadAssignments, this asks for shared assignments by descriptor alone and shows
        // no toast when the list is missing.
        Services.socialNoticeService.getSharedAssignments(planDescriptor, "1", new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                DailyTask task = new DailyTask();

                if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_homework_preview))) {
                    if (response.assignments != null) {
                        for (SAssignment s : response.assignments) {
                            task.addElements(s);
                        }
                        loadingDlg.dismiss();
                        callback.onTasksLoaded(true, task, response.days);
                    } else {
                        loadingDlg.dismiss();
                        callback.onTasksLoaded(false, new DailyTask(), response.days);
                    }
                }else {
                    loadingDlg.dismiss();
                }
            }
        });
    }

    /**
     * Public pass-through to startTaskView for callers that already hold a DailyTask and need no
     * network request.
     */
    public static void previewTask(Activity activity,
                             DailyTask task,
                             String nickName,
                             boolean hideBottomBar,
                             boolean hasTaskRules,
                             boolean showResetButton) {
        startTaskView(activity, task, nickName, hideBottomBar, hasTaskRules, showResetButton);
    }

    /**
     * 启动任务视图
     */
    private static void startTaskView(Activity activity, DailyTask task, String nickName,
                                      boolean hideBottomBar, boolean hasTaskRules, boolean showResetButton) {
        Intent intent = new Intent(activity, TaskViewActivity.class);
        // REORDER_TO_FRONT brings an existing TaskViewActivity instance to the front instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The task travels through the AppDataStore singleton under the key "DailyTask" rather
        // than in the intent. It is stored before startActivity and is overwritten by each later
        // call.
        AppDataStore.getInstance().put("DailyTask", task);
        intent.putExtra("PrevieTitle", nickName);
        intent.putExtra("IsPreviewMode", hideBottomBar);
        intent.putExtra("kTaskRemainDays", hasTaskRules);
        intent.putExtra("kIsAsigned", showResetButton);

        activity.startActivity(intent);
    }

    /**
     * 启动任务视图
     */
    private static void launchTaskView(Activity activity, HomeworkWorkcellMenu menu, DailyTask task,
                                       String objId, String nickName, int remainDays, boolean hideBottomBar) {
        // Of the three launchers, only this one forwards the title and the bottom-bar flag to
        // TaskViewActivity.
        TaskViewActivity.startSerialPreviewWithTitle(activity, menu, task, objId, remainDays, nickName, hideBottomBar);
    }

    /**
     * 启动任务视图
     */
    private static void launchTaskViewAt(Activity activity, HomeworkWorkcellMenu menu, DailyTask task,
                                         String agcId, String nickName, int remainDays) {
        TaskViewActivity.startSerialPreview(activity, menu, task, agcId, remainDays);
    }

    /**
     * 启动任务视图
     */
    private static void launchTaskViewDirect(Activity activity, DailyTask task, String planDescriptor,
                                             String planName, String nickName, int remainDays) {
        TaskViewActivity.startPreviewInGroup(activity, task, planDescriptor, planName, remainDays);
    }
}
