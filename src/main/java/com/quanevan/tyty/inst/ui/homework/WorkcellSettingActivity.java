/*
 * Lets a user edit a list of task settings, either for one workcell or, when the isInst extra is
 * false, a general task settings list, and save it through the social service. onCreate reads the
 * launch extras, builds the views and row adapter, loads the list and subscribes to task-selected
 * notifications. Adding a task goes through the type menu and then the book picker. Row actions
 * open the book, lesson or number pickers, and each writes into the chosen STaskSetting and sets
 * hasUnsavedChanges. That flag guards preview, drives the exit prompt, and is read by the save
 * callbacks to decide whether to close the screen.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.event.EventListener;
import com.quanevan.common.event.EventSubscription;
import com.quanevan.common.launcher.ActivityLauncher;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.TaskSettingResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingDialog;
import com.quanevan.tyty.common.helper.IntentHelper;
import com.quanevan.tyty.common.helper.TrackEvents;
import com.quanevan.tyty.common.model.keys.StorageKeys;
import com.quanevan.tyty.common.ui.ViewStyler;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.NumberPickerDialog;
import com.quanevan.tyty.inst.ui.homework.taskmenu.TaskTypeMenu;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * ActivityLauncher: [接收参数]
 * String workcellType
 * String workcellId
 * boolean isInst
 * 
 * ActivityLauncher:[返回参数]
 * 无
 * 
 */
@Deprecated
public class WorkcellSettingActivity extends com.quanevan.tyty.inst.activity.BaseActivity {

    /**
     * Row adapter created in initListView; each change to taskSettings or to one of its rows is
     * followed by notifyDataSetChanged on it.
     */
    private WorkcellTaskAdapter taskAdapter;

    /**
     * Rows on screen. After a load they are ordered listen and uncased types first, then read,
     * record and spell; loaders append, so the list starts empty.
     */
    private List<STaskSetting> taskSettings = new ArrayList<>();
    private PullToRefreshListView workcellListView;
    private ColorFiltImageView addWorkcellBtn;
    private ColorFiltImageView previewBtn;
    private ColorFiltImageView saveBtn;
    private ImageView deleteWorkcellBtn;

    private TaskTypeMenu taskTypeMenu;

    /**
     * The activity itself, used as the Context inside anonymous listeners where this would mean
     * the listener.
     */
    private Context context = this;

    private eWorkcellType workcellType;
    private String workcellId;
    private String titleText;
    /**
     * Set by every edit path and read by the preview button, confirmExit and both save callbacks;
     * confirmExit and saveWorkcell show when it gets cleared.
     */
    private boolean hasUnsavedChanges;

    /**
     * Subscription for TASK_SETTING_SELECTED events, registered in onCreate.
     */
    private EventSubscription dataRegistration;

    private ProgressLoadingDialog loadingDialog;

    /**
     * Last picker shown; each count or period click builds a new dialog here.
     */
    private NumberPickerDialog numberPicker;

    /**
     * -1 means no row, so replaceOrAddTask appends; otherwise it overwrites that row. Set by the
     * book and lesson row actions, reset to -1 before adding a new task.
     */
    private int selectedIndex = -1;// 当前选控的条目

    /**
     * Row callbacks. Each works on taskSettings by the position the adapter reports, so positions
     * must match the order the adapter shows.
     */
    private WorkcellTaskAdapter.TaskActionListener taskListener = new WorkcellTaskAdapter.TaskActionListener() {

        @Override
        public void onDataChanged() {
            hasUnsavedChanges = true;
        }

        @Override
        public void onSelectBook(final int position) {
            // Remembered so a TASK_SETTING_SELECTED event during the pick replaces this row
            // instead of appending one.
            selectedIndex = position;
            Intent intent = new Intent(context, SelectBookActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            STaskSetting taskSetting = taskSettings.get(position);

            // The row's current setting goes to the picker with false here, where
            // onTaskTypeSelected passes true; choices come back as
            // SelectBookCreateHomework.Parameter.
            intent.putExtra("kActivityLisstenerCreator", SelectBookCreateHomework.create(workcellType, taskSetting, false));
            intent.putExtra("hasClassLessonKey", workcellType == eWorkcellType.plan);
            WorkcellSettingActivity.this.startForResult(intent, new ActivityLauncher.ActivityResultListener() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // Only a RESULT_OK reply with data changes the row. The loop copies the first
                    // returned setting into the existing row object, keeping its taskType and
                    // counts, then breaks; an empty settings list leaves the row as is but still
                    // marks the screen dirty.
                    if (resultCode == RESULT_OK && data != null) {
                        SelectBookCreateHomework.Parameter parameter =
                                IntentHelper.getParameter(data, SelectBookCreateHomework.Parameter.class);
                        for (STaskSetting taskSetting : parameter.settings) {
                            STaskSetting task = taskSettings.get(position);
                            task.contentId = taskSetting.contentId;
                            task.lessonId = taskSetting.lessonId;
                            task.mediaTitle = taskSetting.mediaTitle;
                            task.taskTitle = taskSetting.taskTitle;

                            // A media title containing this fixed text forces period to 7, the
                            // same rule addTask applies to new tasks.
                            if (task.mediaTitle.contains("廖彩杏")) {
                                task.period = 7;
                            }

                            taskAdapter.notifyDataSetChanged();
                            break;
                        }

                        hasUnsavedChanges = true;
                    }
                }
            });
        }

        @Override
        public void onSelectLesson(final int position) {
            selectedIndex = position;
            // Opens the lesson picker for the row's book, sent as mediaId, so only lessonId and
            // taskTitle are copied back below.
            Intent intent = new Intent(context, SelectLessonsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("kActivityLisstenerCreator",
                    SelectBookCreateHomework.create(workcellType, taskSettings.get(position), false));

            bundle.putString("mediaId", taskSettings.get(position).contentId);
            intent.putExtras(bundle);

            launcher.startForResult(intent, new ActivityLauncher.ActivityResultListener() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // Any reply that carries data is applied, whatever its result code; as above,
                    // only the first returned setting is used.
                    if (data != null) {
                        SelectBookCreateHomework.Parameter parameter =
                                IntentHelper.getParameter(data, SelectBookCreateHomework.Parameter.class);
                        for (STaskSetting taskSetting : parameter.settings) {
                            STaskSetting task = taskSettings.get(position);
                            task.lessonId = taskSetting.lessonId;
                            task.taskTitle = taskSetting.taskTitle;

                            taskAdapter.notifyDataSetChanged();
                            break;
                        }

                        hasUnsavedChanges = true;
                    }
                }
            });
        }

        @Override
        public void onTaskCountClick(int position) {

            showTaskCountPicker(position);
        }

        @Override
        public void onPeriodClick(int position) {
            showPeriodPicker(position);
        }

        @Override
        public void onInfoClick(int position) {
            STaskSetting setting = taskSettings.get(position);

            String taskType = taskTypeLabel(setting.taskType);

            // Remaining lessons over lessons per step, times days per step, rounded up. Example:
            // lessonCount 20, lessonPos 2, taskCount 3, period 2 gives 18 / 3 * 2 = 12 days;
            // lessonPos 0 and period 1 give 20 / 3 = 6.67, rounded up to 7. The 1.0F factor keeps
            // the division in float so the fraction survives until ceil.
            int days = (int) Math.ceil(1.0F * (setting.lessonCount - setting.lessonPos) / setting.taskCount * setting.period);
            String text;
            // Period 1 means a new group each day, so the shorter wording is used; otherwise the
            // text describes repeating each group of taskCount lessons for period days.
            if (setting.period == 1) {
                text = String.format("此项系列任务为：\n从%s的%s开始，按顺序每天%s%d个课文，直至本书最后一个课文为止。" +
                        "\n完成此系列任务总共需持续%d天。", setting.mediaTitle, setting.taskTitle, taskType, setting.taskCount, days);
            } else {
                text = String.format("此项系列任务为：\n从%s的%s开始，取%d个课文每天%s，重复%s%d天；" +
                                "结束后按顺序取后%d个课文每天%s,重复%s%d天。" +
                                "以此类推直至本书最后一个课文为止。" +
                                "\n完成此系列任务总共需持续%d天。",
                        setting.mediaTitle, setting.taskTitle, setting.taskCount, taskType, taskType, setting.period,
                        setting.taskCount, taskType, taskType, setting.period,
                        days);
            }

            // Information only; the single button gets no listener.
            ConfirmDialog dlg = new ConfirmDialog(getActivity());
            dlg.setMessageText(text);
            dlg.setPositiveButton("知道了", null);
            dlg.show();
        }
    };
    /**
     * From the isInst extra, true when absent. True selects getWorkcell and setWorkcellTasks;
     * false selects getTaskSettings and setTaskSettings.
     */
    private boolean isInst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_workcell_setting, "作业设置");

        loadingDialog = new ProgressLoadingDialog(this);

        // Extras are read first because the view setup reads isInst and workcellType, and the
        // views must exist before loadData, whose callbacks notify taskAdapter.
        readIntentExtras();
        initViews();
        loadData();

        // Settings chosen on other screens arrive as STaskSetting through the app-wide notifier
        // and are merged by replaceOrAddTask.
        dataRegistration = AppContext.shared.notifier.register(StorageKeys.TASK_SETTING_SELECTED, new EventListener() {
            @Override
            public void onEvent(int type, Object param) {
                STaskSetting task = (STaskSetting) param;
                replaceOrAddTask(task);
            }
        });
        // Starts the tracker that onTaskTypeSelected reports to through HomeworkTracker.track.
        HomeworkTracker.start();
    }

    /**
     * A replace copies content, titles, lesson, snapshot URL, counts and period into the existing
     * row and re-enables it, keeping its taskType. Example: selectedIndex 2 with 5 rows overwrites
     * row 2; selectedIndex 2 with 2 rows appends.
     */
    private void replaceOrAddTask(STaskSetting task) {
        //  如果有选择的index 作为替换处理，否则为添加
        if (selectedIndex == -1 || taskSettings.size() <= selectedIndex) {
            taskSettings.add(task);
        } else {
            STaskSetting item = taskSettings.get(selectedIndex);

            item.contentId = task.contentId;
            item.mediaTitle = task.mediaTitle;
            item.taskTitle = task.taskTitle;
            item.lessonId = task.lessonId;
            item.mediaSanpShotUrl = task.mediaSanpShotUrl;
            item.taskCount = task.taskCount;
            item.period = task.period;
            item.enabled = true;
        }

        taskAdapter.notifyDataSetChanged();
        hasUnsavedChanges = true;
    }

    private void readIntentExtras() {
        workcellId = getIntent().getStringExtra("workcellId");

        String workcellTypeStr = getIntent().getStringExtra("workcellType");
        if (workcellTypeStr == null) {
            workcellTypeStr = eWorkcellType.serial.toString();
        }
        // A missing workcellType extra defaults to serial; Enum.valueOf throws
        // IllegalArgumentException for a string that names no eWorkcellType constant.
        workcellType = Enum.valueOf(eWorkcellType.class, workcellTypeStr);
        isInst = getIntent().getBooleanExtra("isInst", true);
        // Both listed workcell types get the same label; in isInst mode any other type leaves
        // titleText null.
        if (isInst) {
            if (workcellType == eWorkcellType.plan) {
                titleText = "作业项";
            } else if (workcellType == eWorkcellType.serial) {
                titleText = "作业项";
            }
        } else {
            titleText = "任务";
        }


    }

    /**
     * Order matters: initTitles sets backgrounds on the add and delete buttons and styles the list
     * view, so those three are created first. taskTypeMenu is used only on click, so it can come
     * last.
     */
    private void initViews() {
        initAddButton();
        initDeleteButton();
        initSaveButton();
        initPreviewButton();
        initListView();
        initTitles();
        initTaskTypeMenu();
    }

    private void initTitles() {
        TextView title_tv = (TextView) findViewById(R.id.assign_title_tv);
        TextView storys_num_title_tv = (TextView) findViewById(R.id.storys_num_title_tv);
        TextView repeat_title_tv = (TextView) findViewById(R.id.repeat_title_tv);
        TextView story_name_tv = (TextView) findViewById(R.id.story_name_tv);

        title_tv.setText(titleText);
        // Plan workcells hide the count and repeat headers and label the content column as
        // choosing a lesson; serial ones show both headers and label it as the starting lesson.
        if (isInst) {
            if (workcellType == eWorkcellType.plan) {
                storys_num_title_tv.setVisibility(View.GONE);
                repeat_title_tv.setVisibility(View.GONE);
                story_name_tv.setText("选择课文");
            } else {
                storys_num_title_tv.setVisibility(View.VISIBLE);
                repeat_title_tv.setVisibility(View.VISIBLE);
                story_name_tv.setText("起始课文");
            }
            addWorkcellBtn.setBackgroundResource(R.drawable.ls_add_work);
            deleteWorkcellBtn.setBackgroundResource(R.drawable.ls_delete_work);

        } else {
            // Outside isInst mode the title bar's right text is cleared and the task icons replace
            // the workcell icons.
            setRightText(null);
            storys_num_title_tv.setVisibility(View.VISIBLE);
            repeat_title_tv.setVisibility(View.VISIBLE);
            story_name_tv.setText("起始课文");

            addWorkcellBtn.setBackgroundResource(R.drawable.ls_add_task_btn);
            deleteWorkcellBtn.setBackgroundResource(R.drawable.ls_delete_task_btn);
        }

        View select_title = findViewById(R.id.select_title);
        ViewStyler.styleTitleViews(this, title_tv, storys_num_title_tv, repeat_title_tv, story_name_tv, select_title);
        ViewStyler.styleListView(this, workcellListView);
    }

    private void initTaskTypeMenu() {
        taskTypeMenu = new TaskTypeMenu(this);
        // Icons are listed in the order onTaskTypeSelected maps menu ids: 0 listen, 1 read, 2
        // record, 3 spell.
        taskTypeMenu.setIcons(
                R.drawable.ls_task_listen,
                R.drawable.ls_task_read,
                R.drawable.ls_task_record,
                R.drawable.ls_task_spell
        );

        taskTypeMenu.setTaskTypeListener(new TaskTypeMenu.TaskTypeListener() {
            @Override
            public void onTaskTypeClick(int taskTypeId) {
                onTaskTypeSelected(taskTypeId);
            }
        });
    }

    private void initListView() {
        workcellListView = (PullToRefreshListView) findViewById(R.id.workcell_lv);
        int dividerHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_dividerheight);
        // The resource divider height is scaled by AutoUtils to the screen before being applied.
        dividerHeight = AutoUtils.getPercentHeightSize(dividerHeight);

        workcellListView.getRefreshableView().setDividerHeight(dividerHeight);

        // Rows are editable except for plan workcells in isInst mode; the flag is handed to the
        // adapter.
        boolean canEdit = true;
        if (this.isInst) {
            if (workcellType == eWorkcellType.plan) {
                // 年课程作业项不能编辑
                canEdit = false;
            }
        } else {
            canEdit = true;
        }
        taskAdapter = new WorkcellTaskAdapter(taskSettings, this, taskListener, canEdit);
        workcellListView.setAdapter(taskAdapter);
    }

    private void initAddButton() {
        addWorkcellBtn = (ColorFiltImageView) findViewById(R.id.add_workcell_btn);
        int[] sizes = getAddButtonSize();
        addWorkcellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any delete mode is cleared before the type menu is anchored to the button.
                resetDeleteState();

                taskTypeMenu.show(v);
            }
        });
    }

    private void initPreviewButton() {
        previewBtn = (ColorFiltImageView) findViewById(R.id.preview_btn);
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview gets only workcellId, not the local list, so it is refused while edits
                // are unsaved; only serial and plan workcells open a preview.
                if (hasUnsavedChanges) {
                    Toast.makeText(context, "请先保存设置", Toast.LENGTH_LONG).show();
                } else {
                    if (workcellType == eWorkcellType.serial) {
                        HomeworkPreview.previewSerial(getActivity(), "作业预览", workcellId);
                    } else if (workcellType == eWorkcellType.plan) {
                        HomeworkPreview.previewPlan(activity, "作业预览", workcellId);
                    }
                }
            }
        });
    }

    /**
     * Returns {width, height} of the add button. Before layout both are 0, so the view is measured
     * with UNSPECIFIED specs to get the size it asks for with no parent limit.
     */
    private int[] getAddButtonSize() {
        int[] sizes = new int[2];

        int width = addWorkcellBtn.getWidth();
        int height = addWorkcellBtn.getHeight();

        if (width == 0 || height == 0) {// view has not initiated yet, need to get size from layout
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            addWorkcellBtn.measure(w, h);
            width = addWorkcellBtn.getMeasuredWidth();
            height = addWorkcellBtn.getMeasuredHeight();
        }

        sizes[0] = width;
        sizes[1] = height;
        return sizes;
    }

    private void initDeleteButton() {
        deleteWorkcellBtn = (ImageView) findViewById(R.id.delete_workcell_btn);

        deleteWorkcellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the adapter's delete mode and swaps the icon between the cancel
                // icon and the mode-specific delete icon that initTitles also uses.
                if (taskAdapter != null) {
                    taskAdapter.toggleDeleteMode();
                    if (taskAdapter.deleteMode) {
                        deleteWorkcellBtn.setBackgroundResource(R.drawable.ls_cancel_delete_btn);
                    } else {
                        deleteWorkcellBtn.setBackgroundResource(isInst ? R.drawable.ls_delete_work : R.drawable.ls_delete_task_btn);
                    }
                }
            }
        });
    }

    private void initSaveButton() {
        saveBtn = (ColorFiltImageView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasUnsavedChanges = true;
                save();
            }
        });
    }

    /**
     * Routes to the workcell or task settings service by isInst, the same split as loadData.
     */
    private void save() {
        if (isInst) {
            saveWorkcell();
        } else {
            saveTasks();
        }
    }

    private void saveWorkcell() {
        // An empty list is not sent. Clearing the flag here lets the next back press close the
        // screen without the save prompt.
        if (taskSettings.size() == 0) {
            Toast.makeText(context, "请至少保留一项作业", Toast.LENGTH_LONG).show();
            hasUnsavedChanges = false;
        } else {
            Services.socialService.setWorkcellTasks(workcellId, taskSettings, new ResponseCallback<ServiceResult>() {
                @Override
                public void onFinish(ServiceResult result, Exception ex) {
                    boolean succeeded = ErrorToaster.handleResult(WorkcellSettingActivity.this, result, ex, "设置作业");
                    if (succeeded) {
                        Toast.makeText(context, "设置作业成功", Toast.LENGTH_LONG).show();
                    }

                    // Finishes only after a successful reply, and only when the flag is already
                    // false by the time it arrives.
                    // The save button sets it to true first, so an explicit save keeps the screen
                    // open. A save chosen from the exit dialog runs after confirmExit has cleared
                    // it, so that path closes the screen. The flag is cleared after a successful
                    // reply and set after a failed one, so the edits still count as unsaved.
                    if (succeeded && hasUnsavedChanges == false) {
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    hasUnsavedChanges = !succeeded;
                }
            });
        }
    }

    /**
     * Sends the whole list with no empty check. Every reply opens a dialog whose button finishes
     * the screen; success also posts TASK_SETTINGS_SAVED for listeners of that key.
     */
    private void saveTasks() {

        Services.socialService.setTaskSettings(taskSettings, new ResponseCallback<ServiceResult>() {
            @Override
            public void onFinish(ServiceResult result, Exception ex) {
                ConfirmDialog dialog = new ConfirmDialog(WorkcellSettingActivity.this);
                dialog.setTitleText("设置任务");
                // ex is tested first, so a failed call with a null result takes the failure
                // branch.
                if (ex == null && result.isSucess()) {
                    dialog.setMessageText("设置任务成功");
                    AppContext.shared.notifier.post(StorageKeys.TASK_SETTINGS_SAVED, null);
                } else {
                    dialog.setMessageText("设置任务失败,稍后重试");
                }
                dialog.setPositiveButton("确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();

                // Same flag test as saveWorkcell but without a success check: a save started from
                // the exit dialog closes the screen on any reply, and the flag is then cleared
                // whatever the outcome.
                if (hasUnsavedChanges == false) {
                    finish();
                    overridePendingTransition(0, 0);
                }

                hasUnsavedChanges = false;
            }
        });


    }

    /**
     * Chooses the loader by isInst; both show the loading dialog, append the reply to
     * taskSettings, sort it and refresh the adapter.
     */
    private void loadData() {
        if (isInst) {
            loadWorkcellTasks();
        } else {
            loadTaskSettings();
        }

    }

    private void loadWorkcellTasks() {
        loadingDialog.show();
        Services.socialNoticeService.getWorkcell(workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception error) {
                loadingDialog.dismiss();
                if (error == null && resp.isSucess()) {
                    // Appended rather than assigned, so taskSettings stays the same list object
                    // that was passed to the adapter.
                    taskSettings.addAll(resp.workcell.taskSettings);
                    sortTasks(taskSettings);
                    taskAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "获取作业内容数据失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadTaskSettings() {
        loadingDialog.show();
        Services.socialService.getTaskSettings(new ResponseCallback<TaskSettingResponse>() {
            @Override
            public void onFinish(TaskSettingResponse resp, Exception error) {
                loadingDialog.dismiss();
                // The error is checked before resp is dereferenced, so a null response with an
                // error shows the failure toast.
                if (error == null && resp.isSucess()) {
                    taskSettings.addAll(resp.settings);
                    sortTasks(taskSettings);
                    taskAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "获取任务内容数据失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Collections.sort is stable, so settings of the same type keep the order they were received
     * in.
     */
    private void sortTasks(List<STaskSetting> tasks) {
        Collections.sort(tasks, new Comparator<STaskSetting>() {
            @Override
            public int compare(STaskSetting lhs, STaskSetting rhs) {
                return taskTypeOrder(lhs) - taskTypeOrder(rhs);
            }
        });
    }

    /**
     * listen and any uncased type rank 0 and come first, then read 1, record 2, spell 3; the ranks
     * differ by at most 3, so subtracting them cannot overflow.
     */
    private int taskTypeOrder(STaskSetting setting) {
        switch (setting.taskType) {
            case read:
                return 1;
            case record:
                return 2;
            case spell:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Verb used in the onInfoClick text; types without a case give an empty string.
     */
    private String taskTypeLabel(eTaskType taskType) {
        String text;
        switch (taskType) {
            case listen:
                text = "听";
                break;
            case read:
                text = "阅读";
                break;
            case record:
                text = "录音";
                break;
            case spell:
                text = "自然拼读";
                break;
            default:
                text = "";
                break;
        }

        return text;
    }

    @Override
    public void onBackClicked() {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Prompt wording follows AppContext.isInstVersion(), not the isInst extra. Cancel closes
     * without saving; OK leaves delete mode and saves, and the save callback closes the screen
     * under the rules in saveWorkcell and saveTasks.
     */
    private void confirmExit() {
        if (hasUnsavedChanges) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            String item = "任务";
            if (AppContext.isInstVersion() == false) {
                item = "任务";
            } else {
                item = "作业";
            }
            dialog.setTitleText("设置" + item);
            dialog.setMessageText(item + "数据改变，保存修改？");
            dialog.setNegativeButton("取消", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialog.setPositiveButton("确定", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    resetDeleteState();
                    save();
                }
            });

            dialog.show();
            // Cleared as soon as the dialog is shown. A save picked from it then finishes the
            // screen when a successful reply comes; unless a save fails, a second back press
            // exits without asking again.
            hasUnsavedChanges = false;
        } else {
            finish();
        }
    }

    /**
     * The picker starts at the row's current period. The listener writes to the captured
     * STaskSetting object instead of looking it up by position again, so it still reaches the same
     * row if the list changes while the picker is open.
     */
    private void showPeriodPicker(int position) {
        final STaskSetting taskSetting = taskSettings.get(position);
        final int defaultPeriod = taskSetting.period;

        numberPicker = new NumberPickerDialog(this, Integer.valueOf(defaultPeriod),
                7, 1);
        numberPicker.showAtLocation(getContentRoot(), Gravity.BOTTOM, 0, 0);

        numberPicker.setOnNumberPickedListener(new NumberPickerDialog.NumberPickedListener() {
            @Override
            public void onNumberPicked(int period) {
                taskSetting.period = period;

                taskAdapter.notifyDataSetChanged();
                hasUnsavedChanges = true;
            }
        });
    }

    /**
     * Called before the type menu opens, before a save from the exit dialog, and on any touch down
     * that reaches the activity.
     */
    private void resetDeleteState() {
        taskAdapter.deleteMode = false;
        deleteWorkcellBtn.setBackgroundResource((isInst ? R.drawable.ls_delete_work : R.drawable.ls_delete_task_btn));
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumes reach the activity's onTouchEvent, so tapping empty
        // space leaves delete mode.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            resetDeleteState();

        return super.onTouchEvent(event);
    }

    /**
     * Appends a setting returned by the book picker. Titles containing the fixed marker text get
     * period 7, overriding the default from createTaskSetting.
     */
    public void addTask(STaskSetting tasks) {
        if (tasks.mediaTitle.contains("廖彩杏")) {
            tasks.period = 7;
        }

        taskSettings.add(tasks);
        taskAdapter.notifyDataSetChanged();
        hasUnsavedChanges = true;
    }

    /**
     * Maps the menu id to a task type and tracks it; an id outside 0 to 3 keeps eTaskType.all and
     * sends no event. selectedIndex is reset so a TASK_SETTING_SELECTED event during the pick
     * appends instead of overwriting a row.
     */
    private void onTaskTypeSelected(int selectedMenuId) {
        eTaskType taskType = eTaskType.all;
        switch (selectedMenuId) {
            case 0:
                taskType = eTaskType.listen;
                HomeworkTracker.track(TrackEvents.ADD_LISTEN_TASK);

                break;
            case 1:
                taskType = eTaskType.read;
                HomeworkTracker.track(TrackEvents.ADD_READ_TASK);
                break;
            case 2:
                taskType = eTaskType.record;
                HomeworkTracker.track(TrackEvents.ADD_RECORD_TASK);
                break;
            case 3:
                taskType = eTaskType.spell;
                HomeworkTracker.track(TrackEvents.ADD_SPELL_TASK);
                break;
        }

        selectedIndex = -1;

        Intent intent = new Intent(context, SelectBookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        STaskSetting taskSetting = createTaskSetting(workcellType, taskType);

        // Passes true here, where the row edit paths pass false.
        intent.putExtra("kActivityLisstenerCreator",
                SelectBookCreateHomework.create(workcellType, taskSetting, true));
        intent.putExtra("hasClassLessonKey", workcellType == eWorkcellType.plan);
        startForResult(intent, new ActivityLauncher.ActivityResultListener() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // Every returned setting goes through addTask, so one pick can add several rows;
                // only the presence of data is checked, not the result code.
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter =
                            IntentHelper.getParameter(data, SelectBookCreateHomework.Parameter.class);
                    for (STaskSetting taskSetting : parameter.settings) {
                        addTask(taskSetting);
                    }
                }
            }
        });
    }

    /**
     * Inst version with a plan workcell: taskCount 1, period 365. Inst version with a type that is
     * neither serial nor plan: counts stay as STaskSetting sets them. Otherwise by task type:
     * listen 3, read and record 2, spell 1, each with period 1; eTaskType.all matches no branch.
     */
    private STaskSetting createTaskSetting(eWorkcellType workcellType, eTaskType taskType) {
        STaskSetting taskSetting = new STaskSetting();
        taskSetting.taskType = taskType;
        taskSetting.enabled = true;

        if (AppContext.isInstVersion() && workcellType != eWorkcellType.serial) {
            if (workcellType == eWorkcellType.plan) {
                // 年课程作业项
                taskSetting.taskCount = 1;
                taskSetting.period = 365;
            }
        } else {
            if (taskSetting.taskType.equals(eTaskType.listen)) {
                taskSetting.taskCount = 3;
                taskSetting.period = 1;
            } else if (taskSetting.taskType.equals(eTaskType.read) ||
                    taskSetting.taskType.equals(eTaskType.record)) {
                taskSetting.taskCount = 2;
                taskSetting.period = 1;
            } else if (taskSetting.taskType.equals(eTaskType.spell)) {
                taskSetting.taskCount = 1;
                taskSetting.period = 1;
            }
        }

        return taskSetting;
    }

    /**
     * Same pattern as showPeriodPicker, for lessons per step, which feeds the day count in
     * onInfoClick.
     */
    private void showTaskCountPicker(int position) {

        final STaskSetting taskSetting = taskSettings.get(position);
        int defaultCount = taskSetting.taskCount;

        numberPicker = new NumberPickerDialog(this, defaultCount, 7, 1);
        numberPicker.showAtLocation(getContentRoot(), Gravity.BOTTOM, 0, 0);

        numberPicker.setOnNumberPickedListener(new NumberPickerDialog.NumberPickedListener() {
            @Override
            public void onNumberPicked(int taskCount) {
                taskSetting.taskCount = taskCount;

                taskAdapter.notifyDataSetChanged();
                hasUnsavedChanges = true;
            }
        });
    }
}
