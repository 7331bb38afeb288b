/*
 * Lets a teacher build the cards of one day of a serial workcell and edit them in place. Each
 * resume or day change loads that day's assignments from the social notice service and regroups
 * them by task type in lessonGroup. Two recyclers show the results: task-type tabs from taskTypes,
 * and the selected type's cards from currentSettings. Adding a card runs fetchSettings, then
 * saveSettingsSequentially, then a local merge. Editing a card runs createSettingFor, then
 * saveSerialSetting, and removing one runs fetchLessonInfo; each path then patches lessonGroup,
 * currentSettings and the adapters. The shared field parent remembers an earlier saved setting and
 * steers which selector the next add opens.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.quanevan.tyty.inst.ui.books.lessonlist.LessonDaysAdapter;
import com.quanevan.tyty.inst.ui.homework.HomeworkNavigator;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.homework.TaskTypeConfig;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.CustomTaskHandler;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskSettingListener;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.WebTaskHandler;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeDelegate;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Serves as the card list's data requester and cell factory, and as the TaskSettingListener handed
 * to the three task creators.
 */
public class CreateCardByHandActivity extends BaseActivity implements
        DataRequester<STaskSetting>, RecyclerCellFactory, TaskSettingListener {
    private LessonDaysAdapter dayPager;
    /**
     * Days handed over by start(); null when that request failed. Used only to pre-mark days in
     * the day pager.
     */
    private List<Integer> workCellDays;
    /**
     * One-based day sent to the server. The pager reports zero-based positions, so its callback
     * adds one and refreshDayPager subtracts one.
     */
    private int currentDay = 1;
    // data
    private List<STaskSetting> currentSettings = new ArrayList<>();
    /**
     * When false, every type list gets a trailing empty placeholder card, and the add-type and
     * preview buttons are wired.
     */
    private boolean readOnly = false;

    /**
     * Collects templates whose save failed during one run of saveSettingsSequentially; cleared by
     * addSettingFromCard after the merge.
     */
    private List<STaskSetting> failedSettings = new ArrayList<>();
    /**
     * Collects templates saved during one run of saveSettingsSequentially and handed whole to its
     * listener; cleared after the merge so the next add starts empty.
     */
    private List<STaskSetting> savedSettings = new ArrayList<>();
    private HomeworkTaskCreator homeworkTaskCreator;
    private CustomTaskHandler customTaskHandler;
    private WebTaskHandler webTaskHandler;

    // 按作业类型分组的作业
    private LinkedHashMap<eTaskType, List<STaskSetting>> lessonGroup = new LinkedHashMap<>();
    /**
     * Tabs shown by the category recycler, kept sorted by eTaskType.index through addTaskType.
     */
    private List<eTaskType> taskTypes = new ArrayList<>();

    private RecyclerView lessonListView;
    private RecyclerListController<STaskSetting, CreateCardViewHolder> lessonAdapter;
    private ColorFilterTextView finishButton;
    private SWorkcellArgu workcellArgu;
    private RecyclerView taskCategoryView;
    private RecyclerListController<eTaskType, TaskTypeViewHolder> taskCategoryAdapter;
    /**
     * Holds the selected tab type; created inline while the category adapter is bound.
     */
    private TaskTypeDelegate delegate;
    /**
     * Earlier saved setting used as the starting point for the next selector. It is replaced when
     * it is null or when the newly saved setting is a multi-page type.
     */
    private STaskSetting parent;

    /**
     * Cell factory hook; builds card holders through createCardViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    /**
     * Cell factory hook; casts the item to STaskSetting and hands it to bindCard.
     */
    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object data) {
        bindCard((CreateCardViewHolder) holder, position, (STaskSetting) data);
    }

    private HomeworkWorkcellMenu homeworkInfo;

    /**
     * Asks the server which days of the workcell already hold tasks before opening the screen. If
     * the request fails, days is null and the screen still opens with no days pre-marked.
     */
    public static void start(final BaseActivity activity, final HomeworkWorkcellMenu homeworkInfo, SWorkcellArgu argu, final ActivityResultDispatcher.ResultCallback callback) {
        activity.showLoadingImmediately();
        Services.socialNoticeService
                .getSerialCustomTaskDays(argu.workcellId, new ResponseCallback<WorkCellDayResponse>() {
                    @Override
                    public void onFinish(WorkCellDayResponse t, Exception error) {
                        activity.dismissLoading();
                        // handleResultSilently shows no message on failure; only a successful
                        // response supplies t.days.
                        final ArrayList<Integer> days = ErrorToaster.handleResultSilently(activity, t, error) ? t.days : null;

                        Intent intent = new Intent(activity, CreateCardByHandActivity.class);
                        intent.putExtra("task_setting_key", argu);
                        intent.putExtra("work_cell_day", days);
                        AppHelper.putExtraObject(intent, homeworkInfo);

                        // With a callback, the screen is started for a result and the calling
                        // activity closes; without one, it is started normally and the caller
                        // stays.
                        if (callback != null) {
                            activity.startActivityForResult(intent, callback);
                            activity.finish();
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card_hand);
        // Menu info is read only by the preview button, which passes it to
        // HomeworkNavigator.openWorkcell.
        homeworkInfo = AppHelper.getExtraObject(getIntent(), HomeworkWorkcellMenu.class);
        findView(R.id.layout_bookview_backgroud).setBackgroundColor(SkinResourcesUtils.getColor(R.color.ls_preview_bg));

        this.workcellArgu = (SWorkcellArgu) this.getIntent().getSerializableExtra("task_setting_key");
        // Each creator reports back through this activity's TaskSettingListener methods.
        homeworkTaskCreator = new HomeworkTaskCreator(this.getSelf(), this);
        customTaskHandler   = new CustomTaskHandler(this.getSelf(), this);
        webTaskHandler      = new WebTaskHandler(this.getSelf(), this);


        // Without the workcell argument nothing can be loaded, so the screen closes and no views
        // are initialised.
        if (workcellArgu == null) {
            finish();
        } else {
            workCellDays = getIntent().getIntegerArrayListExtra("work_cell_day");
            // initButtons reads workCellDays to mark the pager, so the field must be set first;
            // initTaskCategoryList creates delegate, which the loadAssignments callback needs.
            initLessonList();
            initButtons();
            initTaskCategoryList();
        }
    }

    /**
     * Reloads on every resume, so changes made in screens launched from here, such as the page
     * selector, show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAssignments();
    }

    /**
     * Binds the card recycler with this activity as both data requester and cell factory, so
     * reloadData pulls currentSettings through onRequesterData.
     */
    private void initLessonList() {
        lessonListView = (RecyclerView) findView(R.id.lessonlist_lessons_view);
        TextView empty = (TextView) findView(R.id.bookview_nodata);
        empty.setVisibility(View.GONE);

        lessonAdapter = new RecyclerListController<>(this, lessonListView, null, 1, 1);
        lessonAdapter.bindAdapter(this, this, -1);
        lessonListView.setPadding(10, 10, 10, 10);
        lessonListView.setVisibility(View.VISIBLE);
    }

    private void initTaskCategoryList() {
        taskCategoryView = (RecyclerView) findView(R.id.task_category_container);
        // The tab list has no paging; its requester returns the whole taskTypes list every time.
        taskCategoryAdapter = new RecyclerListController<>(getSelf(), taskCategoryView, null, 1, 1);
        taskCategoryAdapter.bindAdapter(new DataRequester<eTaskType>() {
            @Override
            public void onRequesterData(int startIndex, int pagesize, ArrayReceiver<eTaskType> receiver) {
                receiver.receiveArray(taskTypes, null);
            }

            // taskType的点击监听和刷新
        }, delegate = new TaskTypeDelegate(), -1);
        taskCategoryAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<eTaskType, TaskTypeViewHolder>() {

            @Override
            public void onItemClick(TaskTypeViewHolder holder, int position, eTaskType data) {
                handleTaskTypeClick(holder, position, data);
            }
            // Switching tabs re-points currentSettings to the chosen type's group list. If that
            // list is missing or empty, getCurrentTaskType falls back to the first tab.
            void handleTaskTypeClick(TaskTypeViewHolder holder, int position, eTaskType data) {
                delegate.setSelectedType(data);
                taskCategoryAdapter.notifyDataChanged();
                currentSettings = lessonGroup.get(getCurrentTaskType());
                lessonAdapter.reloadData();
                // Scrolls to the last card, which in edit mode is the add placeholder.
                lessonAdapter.scrollToPosition(lessonAdapter.getItems().size()-1, false);
            }
        });


    }

    /**
     * Wires the header buttons, the add-type and preview buttons when editable, and the day pager.
     */
    private void initButtons() {
        findView(R.id.lesson_general_header).setVisibility(View.GONE);
        findView(R.id.lesson_serial_header).setVisibility(View.VISIBLE);
        findView(R.id.lessonlist_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button sends codes 34 and 49 through the shared http client before
                // closing, as the hardware back key and a successful info save do.
                AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
                AppGlobals.runtimeConfig.httpClient.send(49, (Object) null);
                finish();
            }
        });

        finishButton = (ColorFilterTextView) findView(R.id.create_card_finish_btn);
        // The finish button starts hidden; when clicked it opens the workcell info dialog.
        finishButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        ImageUtils.setNormalButtonBackground(finishButton);

        if (!readOnly) {
            // The add-type and preview buttons are shown only when more than one task type is
            // configured.
            final TaskTypeConfig taskTypeConfig = new TaskTypeConfig();
            taskTypeConfig.loadTypes(false);
            final ColorFiltButton addTaskTypeBtn = (ColorFiltButton) findView(R.id.add_tasktype_btn);
            ColorFiltButton iv_preview_work_cell = (ColorFiltButton) findView(R.id.iv_preview_work_cell);

            if (taskTypeConfig.getTypes().length > 1) {
                addTaskTypeBtn.setVisibility(View.VISIBLE);
                iv_preview_work_cell.setVisibility(View.VISIBLE);
            } else {
                addTaskTypeBtn.setVisibility(View.GONE);
                iv_preview_work_cell.setVisibility(View.GONE);
            }

            addTaskTypeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskTypeConfig.showTypeDialog(getSelf(), false, new WorkTypeSelectDialog.WorkTypeListener() {
                        @Override
                        public void onWorkTypeSelected(eTaskType data) {
                            // A type picked in the dialog becomes an empty template with that type
                            // and goes through the same add flow as a tap on a placeholder card.
                            STaskSetting ts = new STaskSetting();
                            ts.isEmpty = true;
                            ts.taskType = data;
                            addSettingFromCard(ts);
                        }
                    });
                }
            });

             /*
                 *   预览作业本
                 * */
            iv_preview_work_cell.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeworkNavigator.openWorkcell(
                                    getSelf(), homeworkInfo, workcellArgu.workcellId, workcellArgu.title
                            );
                        }
                    }
            );
        }

        /** 设置天数 */
        RecyclerView lessonTitle = (RecyclerView) findView(R.id.serial_lesson_title);
        View preDay = findView(R.id.serial_pre_days);
        View nextDay = findView(R.id.serial_next_days);
        // The pager shows workcellArgu.duration days; preDay and nextDay are its page buttons.
        dayPager = new LessonDaysAdapter(getSelf(), preDay, nextDay, lessonTitle, workcellArgu.duration, null, true);
        if (workCellDays != null && workCellDays.size() > 0) {
            dayPager.markDaysChecked(workCellDays);
        }
        dayPager.setDayCallback(new PairResultListener<Integer, DailyTask>() {
            @Override
            public void onResult(Integer day, DailyTask holder) {
                // For example, tapping the first day gives 0, so currentDay becomes 1 and that
                // day's assignments are reloaded.
                currentDay = day +1;
                loadAssignments();
            }
        });
    }

    /**
     * Prefills the dialog with the workcell title, rule (desc) and remark. On confirm it closes
     * the dialog, sends code 34 and saves the three values.
     */
    private void showEditDialog() {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(this.getSelf());
        dialog.setName(workcellArgu.title);
        dialog.setShowTip(true);
        dialog.setRuleEnabled(true);
        dialog.setRule(workcellArgu.desc);
        dialog.setDescription(workcellArgu.remark);
        dialog.setCardTitleMode(true);
        dialog.setListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                //　更新作业本资料
                dialog.dismiss();
                AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
                saveWorkcellInfo(name, dialog.getDescription(), dialog.getRule());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes the new values into workcellArgu before sending it, so the argument object holds them
     * whatever the outcome. On success it sends codes 34 and 49 and closes the screen.
     */
    private void saveWorkcellInfo(String name, String description, String desc) {
        workcellArgu.title = name;
        workcellArgu.remark = description;
        workcellArgu.desc = desc;
        Services.socialNoticeService.saveWorkcell(workcellArgu, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse t, Exception error) {
                // On success, handleResult shows the message_tst_modify string.
                if (ErrorToaster.handleResult(getSelf(), t, error, SkinResourcesUtils.getString(R.string.message_tst_modify), false)) {
                    AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
                    AppGlobals.runtimeConfig.httpClient.send(49, (Object) null);
                    finish();
                }
            }
        });
    }

    @Override
    protected void clearResources() {
        // Code 34 is also sent on teardown, so it goes out however the screen ends.
        super.clearResources();

        AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it closes the screen like the back button and returns
        // true so the framework does no further handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
        AppGlobals.runtimeConfig.httpClient.send(49, (Object) null);
        finish();
        return true;
    }

    /**
     * Fetches page 0 with size 999 for currentDay, meaning the whole day in one request, then
     * rebuilds the groups, tabs, selection, pager mark and both lists.
     */
    private void loadAssignments() {
        Services.socialNoticeService.getSharedAssignmentsByPage(workcellArgu.workcellId, String.valueOf(currentDay), 0, 999, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse t, Exception error) {
                if (ErrorToaster.handleResultSilently(getSelf(), t, error)) {
                    List<List<STaskSetting>> settings = new ArrayList<>();
                    if (null != t.assignments && t.assignments.size() > 0) {
                        int index = 0;
                        for (SAssignment assignment : t.assignments) {
                            // settings.size() equals index at this point on every pass, so each
                            // assignment gets its own new list.
                            List<STaskSetting> list = settings.size() > index ? settings.get(index) : null;
                            if (null == list) {
                                list = new ArrayList<>();
                                settings.add(list);
                            }
                            for (SElement element : assignment.elements) {
                                String contentId = element.contentId;
                                eContentType contentType = element.contentType;
                                // Each element of an assignment becomes one card setting built
                                // from its task, content id and content type.
                                STaskSetting setting = STaskSetting.createSTaskSetting(element.task, element, contentId, contentType);
                                list.add(setting);
                            }
                            index++;
                        }
                    }
                    rebuildSettingsByType(settings);

                    taskTypes.clear();
                    // Tabs are rebuilt from the group keys. In edit mode this happens even with no
                    // assignments, because rebuildSettingsByType then adds a placeholder group for
                    // the workcell's default type.
                    if (settings.size() > 0 || !readOnly) {
                        addTaskTypes(new ArrayList<>(lessonGroup.keySet()));
                        delegate.setSelectedType(getCurrentTaskType());
                    } else {
                        hideLessonList();
                    }
                    // Re-points the card list at the selected type's group list, so later in-place
                    // edits reach lessonGroup too.
                    currentSettings = lessonGroup.get(getCurrentTaskType());
                    CreateCardByHandActivity.this.refreshDayPager();

                    taskCategoryAdapter.reloadData();
                    lessonAdapter.reloadData();
                    lessonAdapter.scrollToPosition(lessonAdapter.getItems().size()-1, false);
                }else {
                    // 获取数据失败
                    taskCategoryAdapter.loadNextPage();
                    lessonAdapter.reloadData();
                }
            }
        });
    }

    @Override
    public void onRequesterData(int startIndex, int pagesize, ArrayReceiver<STaskSetting> receiver) {
        receiver.receiveArray(currentSettings, null);
        lessonAdapter.scrollToPosition(lessonAdapter.getItems().size()-1, false);
    }

    /**
     * Returns the selected type when its group list has items; otherwise the first tab, and with
     * no tabs the workcell's default type. Example: selected read has no group while tabs are
     * [listen, spell], so the result is listen.
     */
    private eTaskType getCurrentTaskType() {
        List<STaskSetting> currentList = lessonGroup.get(delegate.getSelectedType());
        if (delegate.getSelectedType() != null && currentList != null && currentList.size() > 0) {
            return delegate.getSelectedType();
        } else {
            if (taskTypes != null && taskTypes.size() != 0) {
                return taskTypes.get(0);
            } else {
                return workcellArgu.taskType;
            }
        }
    }

    /**
     * Flattens the per-assignment lists into per-type lists in lessonGroup. In edit mode it then
     * appends one placeholder per type, or builds a placeholder-only group for the default type
     * when nothing loaded. Example: elements read r1, listen l1, read r2 give {read:[r1, r2,
     * empty], listen:[l1, empty]}.
     */
    private void rebuildSettingsByType(List<List<STaskSetting>> settings) {
        lessonGroup.clear();
        for (List<STaskSetting> list : settings) {
            for (STaskSetting setting : list) {
                List<STaskSetting> children = lessonGroup.get(setting.taskType);
                if (null == children) {
                    children = new ArrayList<>();
                    lessonGroup.put(setting.taskType, children);
                }
                children.add(setting);
            }
        }

        if (!readOnly) {
            if (lessonGroup.size() == 0) {
                addEmptyTypeEntry(workcellArgu.taskType);
            } else {
                for (eTaskType taskType : lessonGroup.keySet()) {
                    List<STaskSetting> list = lessonGroup.get(taskType);
                    STaskSetting setting = new STaskSetting();
                    setting.isEmpty = true;
                    setting.taskType = taskType;
                    list.add(setting);
                }
            }
        }
    }

    /**
     * Puts a list holding only a placeholder under the type, replacing any list already stored for
     * it.
     */
    private void addEmptyTypeEntry(eTaskType type) {
        List<STaskSetting> currentList = new ArrayList<>();
        STaskSetting setting = new STaskSetting();
        setting.isEmpty = true;
        setting.taskType = type;
        currentList.add(setting);
        lessonGroup.put(type, currentList);
    }

    private void hideLessonList() {
        lessonListView.setVisibility(View.GONE);
    }

    public CreateCardViewHolder createCardViewHolder(ViewGroup parent, int index) {
        return new CreateCardViewHolder(parent, index);
    }

    /**
     * Placeholder cards show only the add container. Real cards show cover, title, a one-based
     * index label, and the edit and remove buttons, whose handlers capture index and setting as
     * they were at bind time.
     */
    public void bindCard(CreateCardViewHolder holder, int index, STaskSetting setting) {
        if (setting.isEmpty) {
            holder.taskContainerView.setVisibility(View.GONE);
            holder.taskControllerContainer.setVisibility(View.GONE);
            holder.taskAddContainer.setVisibility(View.VISIBLE);
            holder.taskAddContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder itself is the template, so its taskType decides which
                    // creator opens.
                    addSettingFromCard(setting);
                }
            });
        } else {
            // changeTitle 为题目板时显示
            if (setting.examType != null)
                if (setting.examType == eExamType.topic)
                    holder.changeTitleView.setVisibility(View.VISIBLE);
                else
                    holder.changeTitleView.setVisibility(View.GONE);
            else
                holder.changeTitleView.setVisibility(View.GONE);

            holder.changeTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputDialog dialog = new InputDialog(CreateCardByHandActivity.this, setting.lessonTitle, "", new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(final String newTitle) {
                            // Renames the content on the server. Only a success with a non-empty
                            // title updates the label and reloads the day.
                            Services.examApi.updateWorkcellTitle(setting.contentId, workcellArgu.workcellId, newTitle, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse t, Exception error) {
                                    if (ErrorToaster.handleResult(CreateCardByHandActivity.this.getSelf(), t, error, "", false)) {
                                        if (!TextUtils.isEmpty(newTitle)) {
                                            holder.taskTitleView.setText(newTitle);
                                            loadAssignments();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    dialog.setMaxLength(100).show();
                }
            });
            holder.taskContainerView.setVisibility(View.VISIBLE);
            holder.taskAddContainer.setVisibility(View.GONE);
            holder.taskDurationView.setVisibility(View.GONE);
            // The label counts against the item count minus one to leave out the trailing
            // placeholder. Example: three real cards plus the placeholder give 1/3, 2/3 and 3/3.
            int position = index+1;
            holder.taskIndexView.setText(position + "/" + (lessonAdapter.getItems().size() -1));

            AppGlobals.contentObserver.showBigRes(setting.taskSanpShotUrl, holder.taskCoverView, R.drawable.ls_book_default);
            holder.taskTitleView.setText(setting.lessonTitle);
            holder.taskCheckButton.setVisibility(View.VISIBLE);
            holder.doTaskButton.setVisibility(View.VISIBLE);
            holder.taskCheckButton.setText(SkinResourcesUtils.getString(R.string.button_x_gai));
            holder.doTaskButton.setText(SkinResourcesUtils.getString(R.string.button_s_chu));
            ShapeDrawables.createCornerSkinShape(R.color.ls_color_theme, 20, 20, 20, 20);
            holder.taskVideoIcon.setVisibility(View.GONE);

            holder.taskCyclerContainer.setVisibility(View.INVISIBLE);
            holder.taskControllerContainer.setVisibility(View.VISIBLE);

            holder.taskContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick(holder, index, setting);
                }
            });

            // For read or record with page assignment, the edit button opens the page selector,
            // whose result comes back through onActivityResult. Otherwise it reselects content,
            // keeping the card's type and id so the save updates the same server record, and then
            // swaps the card in place.
            holder.taskCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((setting.taskType == eTaskType.read || setting.taskType == eTaskType.record)&&
                            setting.pageAssign){
                        SelectLessonPagesActivity.startForTask(getSelf(), setting, true);
                    }else {
                        createSettingFor(setting, new FinishListener<STaskSetting>() {
                            @Override
                            public void onFinish(STaskSetting result) {
                                handleCreated(result);
                            }

                            void handleCreated(STaskSetting data) {
                                data.isEmpty = false;
                                data.taskType = setting.taskType;
                                data.id = setting.id;
                                // Multi-page types always replace parent; other types set it only
                                // when none is held yet.
                                if (parent == null || isMultiPageType(setting.taskType)) {
                                    parent = data;
                                }
                                saveSerialSetting(data, new FinishListener<STaskSetting>() {
                                    @Override
                                    public void onFinish(STaskSetting result) {
                                        handleSaved(result);
                                    }
                                    void handleSaved(STaskSetting result) {
                                        // Replaces the card at the bound index in currentSettings
                                        // and in the item list returned by getItems, so the change
                                        // shows without a server reload.
                                        currentSettings.remove(index);
                                        currentSettings.add(index, result);

                                        lessonAdapter.getItems().remove(index);
                                        lessonAdapter.getItems().add(index, result);
                                        lessonAdapter.notifyDataChanged();
                                        lessonAdapter.scrollToPosition(index, true);
                                    }
                                });
                            }
                        });
                    }

                }
            });

            // The remove button deletes the card on the server through fetchLessonInfo, then
            // updates local state; nothing changes locally if the request fails.
            holder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchLessonInfo(setting.id, workcellArgu.workcellId, new FinishListener<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse result) {
                            handleDeleted(result);
                        }

                        void handleDeleted(BaseResponse result) {
                            // A count of two or fewer means the card was the type's last real card
                            // next to its placeholder, so the whole type is dropped.
                            if(lessonAdapter.getCount() <= 2){
                                // 删除的最后一个作业  更新视图
                                eTaskType taskType = getCurrentTaskType();
                                int remainTypeIndex = taskTypes.indexOf(taskType);
                                lessonGroup.get(taskType).clear();
                                currentSettings.clear();
                                taskTypes.remove(taskType);
                                lessonAdapter.getItems().clear();
                                // With no tabs left, a placeholder group for the workcell's
                                // default type is rebuilt and selected so the add card stays
                                // reachable.
                                if(taskTypes.size() < 1) {
                                    addEmptyTypeEntry(workcellArgu.taskType);
                                    currentSettings = lessonGroup.get(workcellArgu.taskType);

                                    addTaskType(workcellArgu.taskType);
                                    delegate.setSelectedType(workcellArgu.taskType);
                                } else {
                                    // 有其他作业类型，更新 current settings （最外层 视图）
                                    if (taskTypes.size()-1 < remainTypeIndex){
                                        remainTypeIndex --;
                                        if (remainTypeIndex < 0){
                                            remainTypeIndex = 0;
                                        }
                                    }
                                    currentSettings = lessonGroup.get(taskTypes.get(remainTypeIndex));
                                    delegate.setSelectedType(taskTypes.get(remainTypeIndex));

                                }
                                lessonAdapter.reloadData();
                                taskCategoryAdapter.reloadData();

                            }else { //当删除的不是最后一个作业
                                // Otherwise only this card leaves the current group list and the
                                // shown items.
                                lessonGroup.get(getCurrentTaskType()).remove(index);
                                lessonAdapter.getItems().remove(index);

                                lessonAdapter.notifyDataChanged();
                            }

                            // Scrolls to the card before the removed one, or to the top when it
                            // was first.
                            int position = index < 1 ? 0 : index-1;
                            lessonAdapter.scrollToPosition(position, true);
                            // The day mark is recomputed because the day may now hold no real
                            // cards.
                            CreateCardByHandActivity.this.refreshDayPager();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs the add flow: fetchSettings picks content for the template, saveSettingsSequentially
     * stores each pick for the current day, and the saved cards are merged locally before a full
     * reload. Nothing is merged when no save succeeded.
     */
    private void addSettingFromCard(STaskSetting setting) {


        fetchSettings(setting, new FinishListener<List<STaskSetting>>() {
            @Override
            public void onFinish(List<STaskSetting> result) {
                handleFetchedSettings(result);
            }

            void handleFetchedSettings(List<STaskSetting> newSettings) {
                saveSettingsSequentially(newSettings, new FinishListener<List<STaskSetting>>() {
                    @Override
                    public void onFinish(List<STaskSetting> result) {
                        handleSavedSettings(result);
                    }
                    void handleSavedSettings(List<STaskSetting> recentSettings) {
                        if (recentSettings.size() <= 0)
                            return;

                        // 判断是不是选择了新的task类型   是的话 把原来只剩空位的分类清空并删除
                        if (setting.taskType != getCurrentTaskType()){

                            eTaskType currentTaskType = getCurrentTaskType();
                            if (lessonGroup.get(currentTaskType) != null && lessonGroup.get(currentTaskType).size() == 1){
                                lessonGroup.get(currentTaskType).clear();
                                taskTypes.remove(currentTaskType);
                            }
                            currentSettings = lessonGroup.get(setting.taskType);
                            if (currentSettings == null) {
                                currentSettings = new ArrayList<>();
                            }
                            lessonGroup.put(setting.taskType, currentSettings);

                            // New cards go in before the last entry, which keeps the placeholder
                            // at the end. Example: [a, b, empty] has size 3, so insertion is at 2;
                            // an empty new list inserts at 0.
                            int position = currentSettings.size()-1 >= 0 ? currentSettings.size()-1 : 0;
                            currentSettings.addAll(position, recentSettings);

                            // A freshly created list has no placeholder, so one is appended after
                            // the new cards.
                            if (!currentSettings.get(currentSettings.size() - 1).isEmpty){
                                STaskSetting empty = new STaskSetting();
                                empty.isEmpty = true;
                                empty.taskType = setting.taskType;
                                currentSettings.add(empty);
                            }

                            addTaskType(setting.taskType);
                            delegate.setSelectedType(setting.taskType);
                            taskCategoryAdapter.reloadData();
                            lessonAdapter.reloadData();

                        }else {
                            int position = currentSettings.size()-1 >= 0 ? currentSettings.size()-1 : 0;
                            currentSettings.addAll(position, recentSettings);
                            lessonAdapter.reloadData();
                        }
                        // Clears the accumulators after addAll has copied their elements;
                        // loadAssignments then refreshes everything from the server.
                        savedSettings.clear();
                        failedSettings.clear();

                        refreshDayPager();
                        loadAssignments();
                    }
                });
            }
        });
    }

    /**
     * Types for which every saved setting replaces parent, so the next add starts from the latest
     * content of these types.
     */
    private boolean isMultiPageType(eTaskType taskType) {
        return taskType == eTaskType.spell
                || taskType == eTaskType.listen
                || taskType == eTaskType.read
                || taskType == eTaskType.record
                || taskType == eTaskType.exam
                || taskType == eTaskType.dubbing
                || taskType == eTaskType.examinationPaper;
    }

    /**
     * Placeholder cards ignore taps. Read or record cards with page assignment open the page
     * selector, and exam papers open the H5 preview at examUrl. Every other type reselects content
     * and swaps the card in place, as the edit button does.
     */
    public void onCardClick(final CreateCardViewHolder holder, final int index, final STaskSetting setting) {
        if (setting.isEmpty) {
            return;
        }

        if (
                (setting.taskType == eTaskType.read || setting.taskType == eTaskType.record) &&
                        setting.pageAssign) {
            SelectLessonPagesActivity.startForTask(getSelf(), setting, true);
        } else if (setting.taskType == eTaskType.examinationPaper) {
            startActivity(
                    new Intent(this, ExamPreviewH5Activity.class)
                        .putExtra("enterUrl", setting.examUrl)
            );

        } else {
            createSettingFor(setting, new FinishListener<STaskSetting>() {
                @Override
                public void onFinish(STaskSetting result) {
                    handleCreated(result);
                }

                void handleCreated(STaskSetting data) {
                    data.isEmpty = false;
                    data.taskType = setting.taskType;
                    data.id = setting.id;
                    if (parent == null || isMultiPageType(setting.taskType)) {
                        parent = data;
                    }
                    saveSerialSetting(data, new FinishListener<STaskSetting>() {
                        @Override
                        public void onFinish(STaskSetting result) {
                            handleSaved(result);
                        }

                        void handleSaved(STaskSetting result) {
                            currentSettings.remove(index);
                            currentSettings.add(index, result);

                            lessonAdapter.getItems().remove(index);
                            lessonAdapter.getItems().add(index, result);
                            lessonAdapter.notifyDataChanged();
                            lessonAdapter.scrollToPosition(index, true);
                        }
                    });
                }
            });
        }
    }

    // 创建作业
    private void fetchSettings(STaskSetting settingTemplate, FinishListener<List<STaskSetting>> listener) {

        if (settingTemplate.taskType == eTaskType.video || settingTemplate.taskType == eTaskType.custom) {
            customTaskHandler.createCustomTaskAsync(settingTemplate.taskType, listener);
            return;
        }else if (settingTemplate.taskType == eTaskType.examinationPaper){
            webTaskHandler.createWebTaskAsync(settingTemplate.taskType, listener);
            return;
        }

        if (parent == null || parent.taskType == eTaskType.custom || parent.taskType == eTaskType.video
                || parent.taskType == eTaskType.practice) {
            if (settingTemplate.taskType == eTaskType.practice) {
                homeworkTaskCreator.selectMusicOrBookTasks(settingTemplate, true, listener);
            } else {
                homeworkTaskCreator.selectBookTaskList(settingTemplate, listener);
            }
        } else {
            if (parent.contentType == eContentType.Agc) {
                homeworkTaskCreator.selectBookTaskList(settingTemplate, listener);
            } else {
                if (settingTemplate.taskType == parent.taskType) {
                    homeworkTaskCreator.selectLessonsWithBack(parent, listener);
                } else {
                    if (settingTemplate.taskType == eTaskType.dubbing) {
                        homeworkTaskCreator.selectBookTaskList(settingTemplate, listener);
                    } else {
                        // Otherwise parent is cloned, so parent keeps its type. The clone takes
                        // the template type and gets STaskSetting.defaultCount. Example: a non-Agc
                        // listen parent with a read template opens lessons from a read clone.
                        STaskSetting setting = parent.clone();
                        setting.taskType = settingTemplate.taskType;
                        STaskSetting.defaultCount(setting);
                        homeworkTaskCreator.selectLessonsWithBack(setting, listener);
                    }
                }
            }
        }
    }

    /**
     * Saves one setting for currentDay. On success it copies the server id when that id is
     * non-empty and calls the listener; on failure the listener is never called, so the card stays
     * as it was.
     */
    private void saveSerialSetting(final STaskSetting setting, final FinishListener<STaskSetting> listener) {
        showLoadingImmediately();
        Services.socialNoticeService.saveSerialCustomSetting(new SerialCustomSettingArgu(setting, currentDay), workcellArgu.workcellId, new ResponseCallback<STaskSetting>() {
            @Override
            public void onFinish(STaskSetting t, Exception error) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), t, error, "", false, true)) {
                    if (!TextUtils.isEmpty(t.id)) {
                        setting.id = t.id;
                    }
                    listener.onFinish(setting);
                }
            }
        });
    }

    /**
     * Reopens the matching selector for an existing card: video and custom use the custom handler,
     * exam papers the web handler. Agc content picks music or book for practice and a single book
     * task for anything else; all other content reopens lesson selection from the setting.
     */
    private void createSettingFor(final STaskSetting setting, final FinishListener<STaskSetting> listener) {
        // custom 类型作业，不通过资源选择器选择。编辑之前的
        if (setting.taskType == eTaskType.video || setting.taskType == eTaskType.custom) {
            customTaskHandler.editCustomTaskAsync(setting, listener);
        }  else if (setting.taskType == eTaskType.examinationPaper){
            webTaskHandler.editWebTaskAsync(setting, listener);
        }else if (setting.contentType == eContentType.Agc) {
            if (setting.taskType == eTaskType.practice) {
                homeworkTaskCreator.selectMusicOrBookTask(setting, listener);
            } else {
                homeworkTaskCreator.selectBookForSingleTask(setting, listener);
            }
        } else {
            homeworkTaskCreator.selectLessonWithBack(setting, listener);
        }
    }

    /**
     * Called by the creators when a setting changes; updates it on the server by id and reloads
     * the day on success.
     */
    @Override
    public void onSettingChanged(final STaskSetting setting) {
        showLoadingImmediately();
        Services.socialNoticeService.updateTaskSetting(workcellArgu.workcellId, setting.id, setting, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse t, Exception error) {
                dismissLoading();

                if(ErrorToaster.handleResult(getSelf(), t, error, SkinResourcesUtils.getString(R.string.description_gxzy))) {
                    loadAssignments();
                }
            }
        });

    }

    /* 将创建好的作业顺序保存 */
    private void saveSettingsSequentially(final List<STaskSetting> settingTemplates, final FinishListener<List<STaskSetting>> listener) {
        showLoadingImmediately();
        final ArrayList<STaskSetting> results = new ArrayList<>();
        if (settingTemplates.size() > 0) {
            final STaskSetting settingTemplate = settingTemplates.get(0);
            settingTemplate.isEmpty = false;
            if (parent == null || isMultiPageType(settingTemplate.taskType)) {
                parent = settingTemplate;
            }

            // The id is cleared so each save creates a new record instead of updating one.
            settingTemplate.id = "";
            Services.socialNoticeService.saveSerialCustomSetting(new SerialCustomSettingArgu(settingTemplate, currentDay),
                    workcellArgu.workcellId, new ResponseCallback<STaskSetting>() {
                        @Override
                        public void onFinish(STaskSetting t, Exception error) {
                            dismissLoading();
                            if (ErrorToaster.handleResult(getSelf(), t, error, "", false, true)) {
                                settingTemplate.id = t.id;
                                savedSettings.add(settingTemplate);
                            } else {
                                failedSettings.add(settingTemplate);
                            }

                            // The template is removed from the list passed in, so the recursion
                            // ends when that list is empty.
                            settingTemplates.remove(settingTemplate);
                            saveSettingsSequentially(settingTemplates, listener);
                        }
                    });
        } else {
            // The listener receives the savedSettings field itself, which addSettingFromCard
            // clears after merging.
            listener.onFinish(savedSettings);
            if (failedSettings.size() > 0) {
                onSettingsSaved(results);
            }
            dismissLoading();
        }
    }

    private void onSettingsSaved(List<STaskSetting> settings) {

    }

    /**
     * Calls deleteSerialCustomSetting with the setting id and workcell id; the listener runs only
     * on success, and failures show no message.
     */
    private void fetchLessonInfo(String lessonId, String lessonPlanId, final FinishListener<BaseResponse> listener) {
        showLoadingImmediately();
        Services.socialNoticeService.deleteSerialCustomSetting(lessonId, lessonPlanId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse t, Exception error) {
                dismissLoading();
                if (ErrorToaster.handleResultSilently(getSelf(), t, error)) {
                    listener.onFinish(t);
                }
            }
        });
    }

    /**
     * Counts real cards as each group's size minus its placeholder, never below zero, and marks
     * the current day checked when at least one exists. Example: {read:[r1, empty],
     * listen:[empty]} gives 1 + 0 = 1, so the day is checked.
     */
    public void refreshDayPager() {

        int total = 0;
        for (eTaskType taskType : lessonGroup.keySet()) {
            List<STaskSetting> list = lessonGroup.get(taskType);
            if(list!= null)
            {
                total += (list.size()-1 >= 0 ? list.size()-1 : 0 ) ;

            }
        }
        if (total < 1) {
            dayPager.setDayChecked(currentDay - 1, false);
        } else {
            dayPager.setDayChecked(currentDay - 1, true);
        }
    }

    @Override
    public void onSettingsChanged(List<STaskSetting> settings) {

    }

    // 管理taskTypes的创建以及排序
    private void addTaskType(eTaskType taskType) {
        if (!taskTypes.contains(taskType)) {
            taskTypes.add(taskType);
            sortTaskTypes();
        }
    }

    /**
     * The parameter shadows the field, but addTaskType still writes to the field.
     */
    private void addTaskTypes(List<eTaskType> taskTypes) {
        for (eTaskType taskType : taskTypes) {
            addTaskType(taskType);
        }
        sortTaskTypes();
    }

    /**
     * Sorts tabs in ascending eTaskType.index order; for example, index 3 comes before index 5.
     */
    private void sortTaskTypes() {
        Collections.sort(taskTypes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTypes((eTaskType) o1, (eTaskType) o2);
            }

            int compareTypes(eTaskType t1, eTaskType t2) {
                return t1.index - t2.index;
            }
        });
    }

    /**
     * Saves the setting returned by the page selector for currentDay and reloads the day on
     * success.
     */
    private void submitSetting(STaskSetting result){
        showLoadingImmediately();
        final SerialCustomSettingArgu serialCustomSettingArgu = new SerialCustomSettingArgu(result, currentDay);
        Services.socialNoticeService.saveSerialCustomSetting(serialCustomSettingArgu,  workcellArgu.workcellId, new ResponseCallback<STaskSetting>() {
            @Override
            public void onFinish(STaskSetting t, Exception error) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(),  t, error, "", false, true)) {
                    loadAssignments();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9999 is handled: with RESULT_OK, the setting in the updatePages extra
        // is submitted.
        switch (requestCode) {

            case 9999:
                if(resultCode == RESULT_OK){
                    STaskSetting task = (STaskSetting)data.getSerializableExtra("updatePages");
                    submitSetting(task);
                }
                break;
            default:
                break;
        }
    }
}
