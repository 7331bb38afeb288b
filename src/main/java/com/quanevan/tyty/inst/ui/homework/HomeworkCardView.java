/*
 * Builds the form for one homework card in one of two layouts. The soft card layout (isCardLayout
 * true) has the teacher pick a task type, a book and a start and end lesson, plus a per-day read
 * count and a repeat period. The hard card layout has title, explanation, days and note text
 * fields. The four constructors set flags that pick the layout and the save route. initViews finds
 * the views, wires the listeners, sets up the task type, binds submit and then fills the form from
 * any existing setting. Every edit reruns updateSubmitState through isInputValid. On submit,
 * bindSubmitClick and saveAndFinish create a workcell, save a draft, return a setting as an
 * activity result, upload one task and open the task editor, or update the setting on the server.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.EditTaskActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskSettingListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener of the HomeworkTaskCreator built in initLessonSelectors. Its two
 * setting-change callbacks have empty bodies, so lesson and book choices reach this view only
 * through the FinishListener given to each selection call.
 */
public class HomeworkCardView extends LayoutSubview implements TaskSettingListener {

    /**
     * Picks the layout in the constructors, and nearly every form method branches on it because
     * each layout finds a different set of views.
     */
    private boolean isCardLayout = false; // 软卡/硬卡开关，true为软卡 默认硬卡
    /**
     * Set only by the workcell-item constructor. When it is non-null, initTaskType shows its label
     * as text instead of showing the select hint.
     */
    private eTaskType initialTaskType;
    /**
     * Used in hard card workcell edit. When true, the type control stays visible and isInputValid
     * also requires a days value above zero.
     */
    private boolean keepTaskType = false;
    
    private EditText titleEdit;
    private EditText explainEdit;
    private EditText daysNumEdit;
    private EditText noteEdit;
    private TextView noteLimitView;
    private TextView noteDescText;

    //-----------------------软卡相关---------------------------
    private TextView mediaText;    // 课本
    private TextView startLessonText;  // startText
    private TextView endLessonText;  // endText
    private TextView explainText;
    private TextView explainTwoText;
    private Group lessonGroup;
    private TextView taskTypeText;   // eTaskType
    private ColorFiltImageView repeatExplainIv;// 课程重复解释 提示
    //-----------------------软卡相关---------------------------

    //-----------------------硬卡相关---------------------------
    private SWorkcellArgu workcellArgu;
    //-----------------------硬卡相关---------------------------


    private HomeworkSettingHelper cardPresenter;
    public ColorFiltButton submitButton;
    private TextView dayLessonNumText;  //每日课读课数
    private TextView daysRepeatText;    //每日课循环数
    private ColorFiltImageView practiceTypeIv;

    /**
     * Validity in days. The hard card days field writes it only for values inside
     * minCount..maxCount. saveAndFinish copies it into taskSetting.duration.
     */
    private int duration = 0;
    /**
     * Together with maxCount, sets the accepted range for the days field. For example, typing 0 or
     * 10000 clears the field and shows a toast naming 1 and 9999.
     */
    private int minCount = 1;
    private int maxCount = 9999;

    private int readCount = 1; // 每次读课文多少篇  软卡 默认为1
    private int period = 1; // 循环多少次  软卡 默认为1
    /**
     * Number of lessons in the chosen range, counted inclusively as end index minus start index
     * plus 1; start 3 and end 7 give 5. It caps readCount. applySelectedSetting resets it to 0,
     * and the start-lesson callback skips recounting while it is 0.
     */
    private int lessonCount;
    public String desc;
    private HomeworkTaskCreator lessonSelector;

    /**
     * Loaded with the types for the current layout in initViews before the presenter is built,
     * because HomeworkSettingHelper receives it.
     */
    private TaskTypeConfig taskTypeHelper = new TaskTypeConfig();

    private String workcellTitle;
    private HomeworkWorkcellMenu callback;

    private boolean isWorkcellEdit = false;  // 是否为作业单内添加作业
    private eTaskType taskType;

    private boolean canSave = true;  // 教师是否能生成该作业

    public String remark;  // 备注

    private boolean isFirstRun = true;
    private boolean isInitialized = true;

    /**
     * Replaced as a whole by each book or lesson selection callback. isInputValid and
     * saveAndFinish read it, so in the soft card the range shown on screen is whatever the latest
     * callback stored here.
     */
    private STaskSetting taskSetting;  //选中的选项
    /**
     * Set only by the edit-existing-setting constructor. applySelectedSetting puts it back onto a
     * newly selected setting that has no id, so choosing another book still targets the same
     * server setting.
     */
    private String settingId;
    private String workcellId;
    /**
     * isFromSetting, isFromSettingPage, isFromWorkcell and isSingleTaskUpdate are set only by the
     * constructors. Together they choose the branch that saveAndFinish takes.
     */
    private boolean isFromSetting = false;
    private boolean isFromSettingPage;

    private boolean isFromWorkcell = false;
    private boolean isSingleTaskUpdate = false;
    /**
     * lockTaskType greys out the type text only when isWorkcellEdit is true and this flag is
     * false.
     */
    private boolean isLocked = false;


    /**
     * Uses whichever layout isCardLayout asks for. isFromSettingPage makes saveAndFinish always
     * take the create-new-workcell branch. In the soft card layout, fillFromSetting reads data, so
     * data must be non-null there.
     */
    public HomeworkCardView(BaseActivity activity, HomeworkWorkcellMenu callback,  STaskSetting data, boolean isCardLayout) {
        super(activity, isCardLayout ? R.layout.create_card_layout : R.layout.create_card_byhand_layout);
        this.taskSetting = data;
        this.isFromSettingPage = true;
        this.isCardLayout = isCardLayout;
        this.callback = callback;
    }

    // 软卡用
    public HomeworkCardView(BaseActivity activity, HomeworkWorkcellMenu callback, STaskSetting data,  SWorkcell workcell) {
        super(activity, R.layout.create_card_layout);
        this.taskSetting = data;
        this.workcellId = workcell.workcellId;
        this.workcellTitle = workcell.title;
        this.desc = workcell.desc;
        this.duration = workcell.duration;

        this.isCardLayout = true;
        this.settingId = data.id;
        this.isFromSetting = true;

        this.readCount = taskSetting.taskCount;
        this.callback = callback;

    }

    // 工作单每个项
    public HomeworkCardView(BaseActivity activity, HomeworkWorkcellMenu callback, String workerCellId, SWorkcell workcell, STaskSetting data, boolean isSingleItemUpdate) {
        super(activity, R.layout.create_card_layout);

        this.isCardLayout = true;
        this.initialTaskType = data != null ? data.taskType : null;
        this.taskSetting = data;
        this.isFromWorkcell = true;
        this.isSingleTaskUpdate = isSingleItemUpdate;
        this.workcellId = workerCellId;
        this.desc = workcell.desc;
        this.workcellTitle = workcell.title;

        // Takes the days of the setting at index taskSettingsCount - 1 when the list is non-empty.
        // This relies on taskSettingsCount lying between 1 and the list size; otherwise the
        // workcell's own duration is used.
        this.duration = workcell.taskSettings != null && workcell.taskSettings.size() > 0
                ? Integer.valueOf(workcell.taskSettings.get(workcell.taskSettingsCount - 1).days)
                : workcell.duration;
        this.callback = callback;
    }

    // 硬卡
    public HomeworkCardView(BaseActivity activity, HomeworkWorkcellMenu callback, SWorkcellArgu data, boolean keepTypeOption, boolean isWorkcellLocked) {
        super(activity, R.layout.create_card_byhand_layout);
        this.workcellId = data.workcellId; //作业单Id
        this.workcellTitle = data.title;

        this.taskType = data.taskType; //作业类型
        this.duration = data.duration; //有效期天数
        this.desc = data.desc; ///作业单描述
        this.remark = data.remark;  //备注

        this.isLocked = isWorkcellLocked;

        this.isCardLayout = false;
        this.isWorkcellEdit = true;
        this.keepTaskType = keepTypeOption;
        this.callback = callback;
    }

    /**
     * Views must be found before initListeners, because the listeners use them. The soft card
     * branch never finds daysNumEdit, which therefore stays null; isInputValid checks for that.
     * updateSubmitState runs after initTaskType because validity depends on taskType. The fill
     * step runs last and overwrites the type text set earlier.
     */
    @Override
    protected void initViews() {
        taskTypeHelper.loadTypes(isCardLayout);
        cardPresenter = new HomeworkSettingHelper(getActivity(), taskTypeHelper);
        // 判断是软卡还是硬卡
        if (isCardLayout) {
            repeatExplainIv = (ColorFiltImageView) findView(R.id.card_repeat_explain_iv);
            repeatExplainIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRepeatHelp();
                }
            });

            dayLessonNumText = findView(R.id.card_day_lessonnun_edit);
            daysRepeatText = findView(R.id.card_days_repeat_edit);

            SkinFacade.setTextViewColor(daysRepeatText, R.color.ls_color_theme);
            SkinFacade.setTextViewColor(dayLessonNumText, R.color.ls_color_theme);


            explainText = findView(R.id.card_daylessons_explain_tv);
            explainTwoText = findView(R.id.card_daylessons_explain_tv_two);

            lessonGroup = (Group) findView(R.id.card_group_explain_lesson);
            // Stays hidden until a full lesson range is known; the selection callbacks and
            // fillFromSetting make it visible again.
            lessonGroup.setVisibility(View.GONE);
            initLessonSelectors();
        } else {
            titleEdit = findView(R.id.card_title_edit);
            explainEdit = findView(R.id.card_explain_edit);
            daysNumEdit = findView(R.id.card_days_num_edit);
            daysNumEdit.setText(String.valueOf(duration));
            noteEdit = findView(R.id.note_info_et);
            noteDescText = findView(R.id.note_desc_tv);
            noteLimitView = findView(R.id.note_desc_tv_limit);

            SkinFacade.setTextViewColor(titleEdit, R.color.ls_color_theme);
            SkinFacade.setTextViewColor(explainEdit, R.color.ls_color_theme);
            SkinFacade.setTextViewColor(daysNumEdit, R.color.ls_color_theme);
            SkinFacade.setTextViewColor(noteEdit, R.color.ls_color_theme);

            noteEdit.setVisibility(View.VISIBLE);
            noteDescText.setVisibility(View.VISIBLE);
            noteLimitView.setVisibility(View.VISIBLE);
        }
        initListeners();
        initTaskType();
        bindSubmitClick();
        updateSubmitState();

        if (isCardLayout) {
            // fillFromSetting dereferences taskSetting without a check. fillTaskTypeOnly returns
            // early when taskSetting is null, which is the case in the hard card constructor.
            fillFromSetting();
        } else {
            fillTaskTypeOnly();
        }
    }

    private void initListeners() {
        if (!isCardLayout) {  // 硬卡
            titleEdit.setHint(SkinFacade.getSkinString(R.string.description_hint_card_title_edit));
            // Caps the title at 200 characters; the length callback does nothing.
            TextLengthLimiter.newInstance(titleEdit).applyMaxLength(200, new TextLengthLimiter.OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int currentLength, int maxLength) {

                }
            });
            // Starts with a default title built from the institution's title, then replaces it
            // with the workcell's title when that is non-empty.
            String title = String.format(SkinFacade.getSkinString(R.string.description_text_card_title_edit), AppGlobals.userSession.institution.title);
            titleEdit.setText(title);
            if (!TextUtils.isEmpty(workcellTitle)) {
                titleEdit.setText(workcellTitle);
            }

            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each title edit rechecks whether submit may be enabled.
                    updateSubmitState();
                }
            });

            explainEdit.setHint(SkinFacade.getSkinString(R.string.description_hint_card_explain_edit));
            // Caps the explanation at 300 characters. The existing description, and the remark
            // below, are loaded only when non-empty.
            TextLengthLimiter.newInstance(explainEdit).applyMaxLength(300, new TextLengthLimiter.OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int currentLength, int maxLength) {

                }
            });
            String explain = desc;
            if (!TextUtils.isEmpty(explain)) {
                explainEdit.setText(explain);
            }

            if (!TextUtils.isEmpty(remark)) {
                noteEdit.setText(remark);
            }

            explainEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSubmitState();
                }
            });

            // A zero duration leaves the field empty. isInputValid rejects an empty visible days
            // field, so a new hard card can't be submitted until the teacher enters days.
            daysNumEdit.setText(duration > 0 ? String.valueOf(duration) : null);
            daysNumEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Out-of-range input clears the field, which fires this watcher again with
                    // empty text. That second pass skips parsing and only refreshes the submit
                    // state. duration keeps its last accepted value the whole time.
                    if (!TextUtils.isEmpty(s)) {
                        int limit = Integer.valueOf(s.toString());
                        if (limit > maxCount || limit < minCount) {
                            daysNumEdit.setText("");

                            String msg = String.format(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), minCount, maxCount);
                            ToastUtils.makeToast((Context) getActivity(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            duration = limit;
                        }
                    }
                    updateSubmitState();
                }
            });
        } else {  // 软卡控件点击事件
            dayLessonNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picked read count larger than lessonCount is refused with a toast. While
                    // lessonCount is still 0, any positive pick is refused. Setting the text on
                    // success fires the watcher below, which redraws the explanation texts.
                    cardPresenter.showCountPicker(new FinishListener<Integer>() {
                        @Override
                        public void onFinish(Integer result) {
                            if (result > lessonCount) {
                                showToast(SkinFacade.getSkinString(R.string.message_tst_readCount_cannot_more_than_total_count));
                                return;
                            }
                            readCount = result;
                            dayLessonNumText.setText(String.valueOf(readCount));
                        }
                    });
                }
            });
            dayLessonNumText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Redraws both explanation lines from lessonCount, readCount and period
                    // whenever the read-count text changes.
                    cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
                }
            });
            daysRepeatText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // period has no upper bound here. daysRepeatText has no text watcher, so the
                    // counts are redrawn directly after the text is set.
                    cardPresenter.showCountPicker(new FinishListener<Integer>() {
                        @Override
                        public void onFinish(Integer result) {
                            period = result;
                            daysRepeatText.setText(String.valueOf(period));
                            cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
                        }
                    });
                }
            });
        }
    }

    /**
     * The hard card either saves a draft and finishes only on success, or creates a new workcell.
     * The soft card goes through onSubmit, but exam-type cards first ask the presenter whether an
     * exam is available.
     */
    private void bindSubmitClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isCardLayout) {
                    if (isWorkcellEdit) { // 作业单内添加作业，只保存草稿
                        saveWorkcellDraft(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    getActivity().finish();
                                }
                            }
                        });
                    } else {  // 硬卡创建作业单
                        createWorkcell();
                    }
                }
                else {  // 软卡
                    if (taskType == eTaskType.exam) {  // 测验
                        // canSave stays false until checkExamCount answers, so a save can't go
                        // through while the check is pending. A negative answer shows the no-exam
                        // dialog with zero counts and saves nothing.
                        canSave = false;
                        cardPresenter.checkExamCount(taskSetting, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                canSave = success;
                                if (canSave) {
                                    onSubmit();
                                } else {
                                    cardPresenter.showNoExamDialog(0, 0, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean canceled) {

                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        canSave = true;
                        onSubmit();
                    }
                }
            }
        };
        submitButton.setOnClickListener(listener);
    }

    private void onSubmit() {
        saveAndFinish();
    }

    /**
     * Reads the read count and repeat count back from the text views, so both must hold numeric
     * text. fillFromSetting and the pickers put it there. taskSetting must be non-null.
     */
    private void saveAndFinish() {
        if (!canSave) {
            return;
        }
        taskSetting.taskCount = Integer.valueOf(dayLessonNumText.getText().toString()) ;
        taskSetting.period = Integer.valueOf(daysRepeatText.getText().toString()) ;
        taskSetting.duration = duration;

        // Because && binds tighter than ||, this means isFromSettingPage || (!isFromSetting &&
        // !isFromWorkcell). The workcell-item constructor therefore takes the else branch, and so
        // does the edit-existing-setting constructor.
        if (isFromSettingPage || !isFromSetting && !isFromWorkcell) {  // 可以认为是新的作业单
            createWorkcell();
        } else {
            if (isFromWorkcell) { //来自作业单里一项
                if (!isSingleTaskUpdate) { //更新整个作业单
                    // Hands the setting, with the currently chosen taskType copied in, back to the
                    // caller under "workcell_update" with result code 111, and saves nothing on
                    // the server.
                    Intent intent = new Intent();
                    taskSetting.taskType = taskType;
                    intent.putExtra("workcell_update", taskSetting);
                    getActivity().setResult(111, intent);

                    getActivity().finish();
                } else {  // 只更新一项
                    // Wraps the one setting in a new list, because uploadTasksSequentially
                    // consumes its list by removing items.
                    List<STaskSetting> taskSettingList = new ArrayList<>();
                    taskSettingList.add(taskSetting);
                    createTasksThenEdit(workcellId, workcellTitle, taskSettingList);
                }
            } else {  // 仅仅编辑作业, 不是从作业单里一项进入的
                updateWorkcellSimple(taskSetting, workcellId);
            }
        }
    }

    /**
     * An empty list returns before anything is sent, so the editor is not opened in that case.
     * Otherwise the editor opens and this screen finishes whether or not any upload succeeded. The
     * two delayed sends happen only when at least one upload returned a successful response.
     */
    private void createTasksThenEdit(String workcellId, String workcellTitle, List<STaskSetting> list) {
        if (list.size() == 0) return;
        uploadTasksSequentially(getActivity(), workcellId, list, null, new FinishListener<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse result) {
                // 创建完成
                EditTaskActivity.start(getActivity(), callback, eWorkcellType.serial, workcellId, workcellTitle, false);

                getActivity().finish();
                if (result == null) return;

                // Waits 1000 ms on the main handler before sending requests 34 and 49 through the
                // shared client. Request 34 is also sent right after createWorkcell succeeds.
                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppGlobals.runtimeConfig.httpClient.send(34, null);
                        AppGlobals.runtimeConfig.httpClient.send(49, null);
                    }
                }, 1000);

            }
        });
    }

    /**
     * Uploads one setting per round trip: each callback removes the head of the list and recurses,
     * so requests never overlap and the caller's list ends up empty. result carries the latest
     * successful response. For example, with three items where the second fails, the third item's
     * response is passed on; if all fail, the starting value is passed on. Failures are shown by
     * ErrorToaster and then skipped.
     */
    private void uploadTasksSequentially(BaseActivity activity, String workcellId, List<STaskSetting> list, WorkcellResponse result, FinishListener<WorkcellResponse> finishListener) {
        if (list.size() == 0) {
            finishListener.onFinish(result);
            return;
        }
        STaskSetting nowTaskSetting = list.get(0);
        Services.socialNoticeService.addTaskSetting(workcellId, nowTaskSetting, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception e) {
                WorkcellResponse newResult = ErrorToaster.handleResult(activity, resp, e, "") ? resp : result;
                list.remove(0);
                uploadTasksSequentially(activity, workcellId, list, newResult, finishListener);
            }
        });
    }

    private void initLessonSelectors() {
        mediaText = (TextView) findView(R.id.card_select_edit);
        startLessonText = (TextView) findView(R.id.card_select_start_edit);
        endLessonText = (TextView) findView(R.id.card_select_end_edit);
        SkinFacade.setTextViewColor(mediaText, R.color.ls_color_theme);
        SkinFacade.setTextViewColor(startLessonText, R.color.ls_color_theme);
        SkinFacade.setTextViewColor(endLessonText, R.color.ls_color_theme);
        // The selector receives this view as its TaskSettingListener, but every result used below
        // comes through the per-call FinishListener.
        lessonSelector = new HomeworkTaskCreator(getActivity(), this);



        mediaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A book can be chosen only after a task type is set and its label is showing.
                // Choosing a book reruns applyTaskType with the current type and no follow-up
                // callback.
                if (taskType == null || TextUtils.isEmpty(taskTypeText.getText())) {
                    showToast(SkinFacade.getSkinString(R.string.description_task_type_select));
                    return;
                }
                applyTaskType(taskType, null);
            }
        });

        startLessonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskSetting == null) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }

                // The current end index is passed as the bound for the new start lesson.
                lessonSelector.selectLessonAtIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.startLesson, taskSetting.mEndLessonIndex, new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting lesson) {
                        taskSetting = lesson;
                        startLessonText.setText(taskSetting.taskTitle);
                        // The count is redone only when a range was already counted. readCount is
                        // then clamped down; for example, start 4 and end 6 give 3, so a readCount
                        // of 5 becomes 3.
                        if (lessonCount != 0) {
                            lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                            if (readCount > lessonCount) {
                                readCount = lessonCount;
                                dayLessonNumText.setText(String.valueOf(readCount));
                            }
                            cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
                        }
                        updateSubmitState();
                    }
                });
            }
        });

        endLessonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskSetting == null) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }
                // An end lesson can be picked only once a start lesson title exists. The current
                // start index is passed as the bound.
                if(TextUtils.isEmpty(taskSetting.taskTitle)) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_please_choose_the_beginning_and_ending_text));
                    return;
                }


                lessonSelector.selectLessonAtIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.endLesson, taskSetting.mStartLessonIndex, new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting result) {
                        taskSetting = result;
                        // Always recounts the range and shows the lesson group, then clamps
                        // readCount in the same way as the start-lesson callback.
                        lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                        endLessonText.setText(taskSetting.endLessonTitle);
                        lessonGroup.setVisibility(View.VISIBLE);

                        if (readCount > lessonCount) {
                            readCount = lessonCount;
                            dayLessonNumText.setText(String.valueOf(readCount));
                        }
                        cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
                        updateSubmitState();
                    }
                });
            }
        });

    }

    // 执行 选择 技能弹框 -> 选择课本
    private void applyTaskType(eTaskType type, BooleanFinishListener finishListener) {
        lessonSelector.selectBookForTask(STaskSetting.initTaskSetting(type, isCardLayout), new FinishListener<STaskSetting>() {
            @Override
            public void onFinish(STaskSetting result) {
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }

                applySelectedSetting(result);
                taskSetting = result;
                startLessonText.setText(taskSetting.taskTitle);
                endLessonText.setText(taskSetting.endLessonTitle);
                lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                endLessonText.setText(taskSetting.endLessonTitle);
                lessonGroup.setVisibility(View.VISIBLE);


                if (readCount > lessonCount) {
                    readCount = lessonCount;
                    dayLessonNumText.setText(String.valueOf(readCount));
                }
                cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
                // An empty book title is set as null so the field shows blank.
                mediaText.setText(TextUtils.isEmpty(taskSetting.mediaTitle)?null:taskSetting.mediaTitle );
                updateSubmitState();
            }
        });
    }

    private void initTaskType() {
        practiceTypeIv = findView(R.id.card_practice_type_iv);
        taskTypeText = findView(R.id.card_tv_type);
        if (initialTaskType != null) {
            taskTypeText.setText(taskTypeHelper.getLabel(initialTaskType));
        } else {
            taskTypeText.setHint(SkinFacade.getSkinString(R.string.description_task_type_select));
        }
        SkinFacade.setTextViewColor(taskTypeText, R.color.ls_color_theme);
        View taskTypeLayout = findView(R.id.card_practice_type);

        // In hard card workcell edit, the type control is hidden unless keepTaskType is set.
        boolean hideTaskTypeControl = isWorkcellEdit && !keepTaskType;

        // The simple-homework subject setting also hides the control. Both cases force the custom
        // type and still write its text, so isInputValid, which requires non-empty type text, can
        // pass while the field is hidden.
        if (hideTaskTypeControl || AppGlobals.subjectConfig.isSimpleHomework()) {
            setViewVisible(taskTypeLayout, false);
            setViewVisible(practiceTypeIv, false);
            setViewVisible(taskTypeText, false);

            taskType = eTaskType.custom;
            taskTypeText.setText(isCardLayout ? cardPresenter.getTypeDescription(taskType) : cardPresenter.getTypeName(taskType));
        }

        // Returning here skips the click listener and lockTaskType, so a hidden type can't be
        // changed. Hiding daysNumEdit also makes isInputValid skip the days checks.
        if (hideTaskTypeControl) {
            setViewVisible(daysRepeatText, false);
            setViewVisible(daysNumEdit, false);
            setViewVisible((View) findView(R.id.card_day_descrption_tv), false);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the soft card layout, a selected type takes effect only after a book has been
                // chosen for it in applyTaskType. Cancelling book selection therefore keeps the
                // old type. In the hard card layout, the type applies at once.
                taskTypeHelper.showTypeDialog(getActivity(), isCardLayout, new WorkTypeSelectDialog.WorkTypeListener() {
                    @Override
                    public void onWorkTypeSelected(final eTaskType type) {
                        if (isCardLayout) {
                            applyTaskType(type, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    taskType = type;
                                    taskTypeText.setText(taskTypeHelper.getLabel(type));
                                }
                            });
                        } else {
                            taskType = type;
                            taskTypeText.setText(taskTypeHelper.getLabel(type));
                        }
                    }
                });
            }
        };
        this.taskTypeText.setOnClickListener(listener);
        // Shows a type that a constructor already supplied, which only the hard card constructor
        // does.
        if (taskType != null) {
            taskTypeText.setText(isCardLayout ? cardPresenter.getTypeDescription(taskType) : cardPresenter.getTypeName(taskType));
        }
        lockTaskType();
    }

    /**
     * The soft card sends an empty description and remark, the default institution title and model
     * "normal". The hard card sends the form fields, its duration and model "custom". A soft card
     * keeps its days inside taskSetting.duration instead.
     */
    private void createWorkcell() {
        showLoadingDialog();
        SWorkcellArgu arg = new SWorkcellArgu();
        if (!isCardLayout) {  // 硬卡
            arg.duration = duration;
        }
        arg.desc = isCardLayout ? "" : explainEdit.getText().toString();
        arg.title = isCardLayout ? String.format(SkinFacade.getSkinString(R.string.description_text_card_title_edit), AppGlobals.userSession.institution.title) : titleEdit.getText().toString();
        arg.remark = !isCardLayout ? noteEdit.getText().toString() : "";
        arg.workcellType = eWorkcellType.serial;
        arg.workcellModel = isCardLayout ? "normal" : "custom";
        arg.taskType = taskType;

        Services.socialNoticeService.createWorkcell(arg, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception e) {
                hideLoadingDialog();
                // On success, request 34 is sent. The next step needs resp.workcell: the hard card
                // opens its editor with the returned workcell, and the soft card uploads its one
                // setting into the new workcell id.
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.tst_c_jian), true)) {
                    AppGlobals.runtimeConfig.httpClient.send(34, null);
                    if (resp.workcell != null) {
                        if (!isCardLayout) {  // 硬卡
                            workcellArgu = resp.workcell;
                            openHandCardEditor();
                        } else {
                            List<STaskSetting> taskSettingList = new ArrayList<>();
                            taskSettingList.add(taskSetting);
                            workcellId = resp.workcell.workcellId;
                            editWorkcellTasks(arg.title, resp.workcell.workcellId, taskSettingList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Submits the settings through EditTaskActivity's ordered upload, then opens the task editor
     * with an empty result callback and finishes this screen whatever the upload result.
     */
    private void editWorkcellTasks(final String workcellTitle, final String workcellId, List<STaskSetting> list) {
        showLoadingDialog();
        EditTaskActivity.submitTasksInOrder(getActivity(), workcellId, list, null, new FinishListener<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse result) {
                hideLoadingDialog();
                EditTaskActivity.startForResult(getActivity(), callback, eWorkcellType.serial, workcellId, workcellTitle, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });
                getActivity().finish();
            }
        });
    }

    /**
     * Checks that a type is chosen and its label shown, and that a visible days field is
     * non-empty. The hard card also needs a title, plus a positive day count when keepTaskType is
     * set. The soft card needs a setting with both start and end titles. For example, a soft card
     * with a book chosen but no end lesson title returns false.
     */
    public boolean isInputValid() {
        if (taskType == null || TextUtils.isEmpty(taskTypeText.getText())) {
            return false;  // 选中技能
        }
        if (daysNumEdit != null && daysNumEdit.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(daysNumEdit.getText())) {  // 天数
                return false;
            }
        }
        if (!isCardLayout) {
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {  //标题
                return false;
            }

            // 保留类型选项时，天数不能为空且须大于0
            if (keepTaskType) {
                if (TextUtils.isEmpty(daysNumEdit.getText().toString())) {
                    return false;
                } else if (Integer.valueOf(daysNumEdit.getText().toString()) <= 0) {
                    return false;
                }
            }
        } else {
            if (taskSetting == null) {  // 课本范围
                return false;
            }
            if (TextUtils.isEmpty(taskSetting.taskTitle)) {
                return false;
            }
            if (TextUtils.isEmpty(taskSetting.endLessonTitle)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both the plain clickable flag and the button's own setCanClickable are switched together,
     * always to the same value.
     */
    public void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setClickable(true);
            submitButton.setCanClickable(true);
        } else {
            submitButton.setClickable(false);
            submitButton.setCanClickable(false);
        }
    }

    /**
     * On success, returns the server's copy of the workcell under "workcell_update" with result
     * code 110 and finishes. On failure, ErrorToaster reports it and the screen stays open.
     * finishListener is not called in either case.
     */
    public void updateWorkcell(STaskSetting taskSetting, String workcellId, final BooleanFinishListener finishListener) {

        Services.socialNoticeService.updateTaskSetting(workcellId, taskSetting.id, taskSetting, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_gxzy))) {
                    Intent intent = new Intent();
                    intent.putExtra("workcell_update", resp.workcell);
                    getActivity().setResult(110, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The type text stays in the layout but is dimmed to half opacity and made unclickable, which
     * blocks the click listener set in initTaskType.
     */
    private void lockTaskType() {
        if (isWorkcellEdit && !isLocked) {
            taskTypeText.setAlpha(0.5f);
            taskTypeText.setClickable(false);
        }
    }

    /**
     * 保存草稿
     */
    private void saveWorkcellDraft(final BooleanFinishListener finishListener) {
        // Reuses the workcell returned by an earlier save or creation when there is one; otherwise
        // builds arguments from the known workcell id.
        if (workcellArgu == null) {
            workcellArgu = new SWorkcellArgu();
            workcellArgu.workcellId = workcellId;
            workcellArgu.workcellType = eWorkcellType.serial;
        }
        workcellArgu.title = titleEdit.getText().toString();
        workcellArgu.desc = explainEdit.getText().toString();
        workcellArgu.remark = noteEdit.getText().toString();
        workcellArgu.duration = duration;
        workcellArgu.taskType = taskType;

        Services.socialNoticeService.saveWorkcell(workcellArgu, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception e) {
                // Only success replaces the local copy with the server's workcell and reports
                // true. On failure, finishListener is never called, so the caller's finish does
                // not happen.
                if (ErrorToaster.handleResultInActivity(resp, e, "")) {
                    workcellArgu = resp.workcell;
                    finishListener.onFinish(true);
                }
            }
        });
    }

    /**
     * Needs workcellArgu already filled by createWorkcell's response, and copies in the currently
     * chosen type before opening the hand-made card editor.
     */
    private void openHandCardEditor() {
        workcellArgu.taskType = taskType;

        CreateCardByHandActivity.start(getActivity(), callback,  workcellArgu, new ActivityResultDispatcher.ResultCallback(){
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
            }
        });
    }

    /**
     * readCount is not read from the setting here; it keeps the value set by the constructor,
     * which is 1 unless the edit-existing-setting constructor copied taskCount. A setting opened
     * from an existing entry gets a disabled type text and a hidden type icon.
     */
    private void fillFromSetting() {

        taskType = taskSetting.taskType;
        taskTypeText.setText(isCardLayout ? cardPresenter.getTypeDescription(taskSetting.taskType) : cardPresenter.getTypeName(taskSetting.taskType));
        cardPresenter.setViewEnabled(!isFromSetting, taskTypeText);
        practiceTypeIv.setVisibility(isFromSetting ? View.INVISIBLE : View.VISIBLE);

        mediaText.setText(taskSetting.mediaTitle);
        startLessonText.setText(taskSetting.taskTitle);
        endLessonText.setText(taskSetting.endLessonTitle);
        lessonGroup.setVisibility(View.VISIBLE);

        this.period = taskSetting.period;
        // For example, start index 0 and end index 9 give 10 lessons.
        this.lessonCount = this.taskSetting.mEndLessonIndex - this.taskSetting.mStartLessonIndex + 1;
        dayLessonNumText.setText(String.valueOf(readCount));
        daysRepeatText.setText(String.valueOf(period));
        cardPresenter.showCounts(lessonCount, readCount, period, explainText, explainTwoText);
        updateSubmitState();
    }

    /**
     * Shows only the type of an existing setting, for the hard card layout; it does nothing when
     * there is no setting.
     */
    private void fillTaskTypeOnly() {
        if (taskSetting == null) {
            return;
        }
        taskType = taskSetting.taskType;
        taskTypeText.setText(isCardLayout ? cardPresenter.getTypeDescription(taskSetting.taskType) : cardPresenter.getTypeName(taskSetting.taskType));
        cardPresenter.setViewEnabled(!isFromSetting, taskTypeText);
        practiceTypeIv.setVisibility(isFromSetting ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Keeps the server identity across a book change. The old setting's non-empty id is copied
     * onto the new one; otherwise settingId is used. It also resets the range, setting lessonCount
     * to 0, clearing both lesson texts and hiding the lesson group until the caller fills them
     * again.
     */
    private void applySelectedSetting(STaskSetting setting) {
        if (!TextUtils.isEmpty(taskSetting.id)) {
            setting.id = taskSetting.id;
        }
        lessonCount = 0;
        taskSetting = setting;
        if (!TextUtils.isEmpty(settingId)) {
            if (TextUtils.isEmpty(taskSetting.id)) {
                taskSetting.id = settingId;
            }
        }
        startLessonText.setText(null);
        endLessonText.setText(null);
        lessonGroup.setVisibility(View.GONE);
        updateSubmitState();
    }

    @Override
    public void onSettingChanged(STaskSetting setting) {
    }

    @Override
    public void onSettingsChanged(List<STaskSetting> list) {
    }


    /**
     * Passes a null listener, so completion is handled only inside updateWorkcell.
     */
    private void updateWorkcellSimple(STaskSetting taskSetting, String workcellId) {

        this.updateWorkcell(taskSetting, workcellId, null);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Cancel only closes the dialog; confirm finishes the activity and discards unsaved input.
     */
    public void showExitConfirm() {
        CommonDialog2.showDialogWithTwoButtons(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_alt_edit_work_back), SkinFacade.getSkinString(R.string.cancel), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {

            }
        }, SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {

                getActivity().finish();
            }
        });
    }

    /**
     * Shows a one-button explanation dialog for the repeat count; both the button and the dismiss
     * callback do nothing.
     */
    private void showRepeatHelp() {
        String msg = SkinFacade.getSkinString(R.string.message_dia_what_repeat_number);
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setMessageText(msg);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_s_ming));
        dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_zdl), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {

            }
        });
        dialog.setDismissCallback(new CommonDialog2.OnDismissCallback() {
            @Override
            public void onDismiss() {

            }
        });
        dialog.show();
    }
}
