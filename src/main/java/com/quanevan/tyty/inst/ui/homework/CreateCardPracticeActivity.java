/*
 * Screen for creating or changing a card-practice (clock-in) workcell. Each static launcher packs
 * a different set of extras ("isauto", "tasksetting", "editAction", "workcell", "workcellid",
 * "KIsCreateForAdd", "isCard", "isempty"). onCreate reads them back to pick the title, the submit
 * button label and the HomeworkCardView constructor. The view is inflated into the frame with that
 * button. The back button either asks for confirmation in a two-button dialog or leaves it to the
 * view's showExitConfirm.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateCardPracticeActivity extends ViewBaseActivity {
    private HomeworkCardView controller;

    private boolean isAuto = false;
    private boolean isCard = false;
    private boolean createForAdd;

    private HomeworkWorkcellMenu cardPracticeInfo;
    private String workcellId;
    private STaskSetting taskSetting;

    /**
     * Sets no editAction, workcell or tasksetting. onCreate therefore takes its final branch with
     * a null taskSetting, and only the "isauto" flag decides whether a custom submit label is
     * added.
     */
    public static void launchAuto(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, boolean isNoSchedule) {
        Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
        newIntent.putExtra("isauto", isNoSchedule);
        AppHelper.putExtraObject(newIntent, cardPracticeInfo);
        activity.startActivity(newIntent);
    }

    /**
     * Both branches first show the task-type dialog. With isNoSchedule, the chosen type is also
     * run through creator.selectBookForTask, and the activity opens only when that finishes.
     * Without it, the activity opens right away with the initial setting for the chosen type.
     */
    public static void launchFromTaskTypeDialog(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, HomeworkTaskCreator creator, boolean isNoSchedule) {
        TaskTypeConfig config = new TaskTypeConfig();
        if (isNoSchedule) {
            config.showTypeDialog(activity, isNoSchedule, new WorkTypeSelectDialog.WorkTypeListener() {
                @Override
                public void onWorkTypeSelected(eTaskType value) {

                    creator.selectBookForTask(STaskSetting.initTaskSetting(value, isNoSchedule), new FinishListener() {
                        @Override
                        public void onFinish(Object result) {
                            // The creator's finish result is cast to STaskSetting, so it must
                            // deliver one.
                            launchWithSetting((STaskSetting) result);
                        }

                        public void launchWithSetting(STaskSetting setting) {
                            Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
                            newIntent.putExtra("isauto", isNoSchedule);
                            newIntent.putExtra("tasksetting", setting);
                            newIntent.putExtra("editAction", eEditAction.eCreate);
                            AppHelper.putExtraObject(newIntent, cardPracticeInfo);
                            activity.startActivity(newIntent);
                        }
                    });
                }
            });
        } else {
            config.showTypeDialog(activity, isNoSchedule, new WorkTypeSelectDialog.WorkTypeListener() {
                @Override
                public void onWorkTypeSelected(eTaskType value) {

                    Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
                    newIntent.putExtra("isauto", isNoSchedule);
                    newIntent.putExtra("tasksetting", STaskSetting.initTaskSetting(value, isNoSchedule));
                    newIntent.putExtra("editAction", eEditAction.eCreate);
                    AppHelper.putExtraObject(newIntent, cardPracticeInfo);
                    activity.startActivity(newIntent);
                }
            });
        }
    }

    /**
     * @param isCard           是否是打开打卡，true为打卡，false为小测
     */
    public static void launchForEdit(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, boolean isNoSchedule, SWorkcellArgu workcellInfo, boolean isCard, boolean isFullScreen, ActivityResultDispatcher.ResultCallback callback) {
        Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
        newIntent.putExtra("isauto", isNoSchedule);
        newIntent.putExtra("isCard", isCard);
        newIntent.putExtra("workcell", workcellInfo);
        newIntent.putExtra("isempty", isFullScreen);
        newIntent.putExtra("editAction", eEditAction.eEditInfo);
        activity.startActivityForResult(newIntent, callback);
    }

    /**
     * No "isauto" is set, so isAuto reads false. The eUpdate branch builds the view from
     * taskSetting and the SWorkcell.
     */
    public static void launchForUpdate(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, STaskSetting taskSetting, SWorkcell workcellInfo, ActivityResultDispatcher.ResultCallback callback) {
        Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
        newIntent.putExtra("workcell", workcellInfo);
        newIntent.putExtra("tasksetting", taskSetting);
        newIntent.putExtra("editAction", eEditAction.eUpdate);
        activity.startActivityForResult(newIntent, callback);
    }

    /**
     * A non-empty workcellId switches the title to the add-serial title and picks the eAdd
     * constructor with the passed taskSetting.
     */
    public static void launchForAdd(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, String workcellId, SWorkcell workcellInfo, STaskSetting taskSetting, ActivityResultDispatcher.ResultCallback callback) {
        Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
        newIntent.putExtra("workcellid", workcellId);
        newIntent.putExtra("workcell", workcellInfo);
        newIntent.putExtra("tasksetting", taskSetting);

        newIntent.putExtra("editAction", eEditAction.eAdd);
        activity.startActivityForResult(newIntent, callback);

    }

    /**
     * Like launchForAdd, but with no task setting (taskSetting reads null) and with createForAdd
     * set to true.
     */
    public static void launchForNewWorkcell(BaseActivity activity, HomeworkWorkcellMenu cardPracticeInfo, String workcellId, SWorkcell workcellInfo, ActivityResultDispatcher.ResultCallback callback) {
        Intent newIntent = new Intent(activity, CreateCardPracticeActivity.class);
        newIntent.putExtra("workcellid", workcellId);
        newIntent.putExtra("workcell", workcellInfo);
        newIntent.putExtra("KIsCreateForAdd", true);
        newIntent.putExtra("editAction", eEditAction.eAdd);
        activity.startActivityForResult(newIntent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cardPracticeInfo = AppHelper.getExtraObject(getIntent(), HomeworkWorkcellMenu.class);
        isAuto = getIntent().getBooleanExtra("isauto", false);
        isCard = getIntent().getBooleanExtra("isCard", false);
        // The same "workcell" extra is read under both types. Which one is used depends on
        // editAction in the branches below.
        SWorkcell workcellInfo = (SWorkcell)getIntent().getSerializableExtra("workcell");
        SWorkcellArgu workcellArgu = (SWorkcellArgu)getIntent().getSerializableExtra("workcell");
        workcellId = getIntent().getStringExtra("workcellid");
        createForAdd = getIntent().getBooleanExtra("KIsCreateForAdd", false);
        taskSetting = (STaskSetting) getIntent().getSerializableExtra("tasksetting");
        eEditAction editAction = (eEditAction) getIntent().getSerializableExtra("editAction");
        eTaskType taskType = (eTaskType)getIntent().getSerializableExtra("workcellValue");

        TitleHeader header = new TitleHeader("");
        setHeader(header);
        // Initial title: the serial title when auto, else the clock-in title for simple homework,
        // else the create title. The checks below may replace it.
        header.setTitle(isAuto? SkinFacade.getSkinString(R.string.title_create_card_practice_serial) : (AppGlobals.subjectConfig.isSimpleHomework() ? SkinFacade.getSkinString(R.string.title_clock_in_desc) : SkinFacade.getSkinString(R.string.title_create_card_practice)));
        ColorFiltButton submitButton = null;

        boolean isEmpty =  getIntent().getBooleanExtra("isempty", false);
        // True when there is no workcellId but a workcell extra is present, as with launchForEdit
        // or launchForUpdate. A non-empty workcellId takes the add title first.
        boolean isEditWorkcell = TextUtils.isEmpty(workcellId) && workcellInfo != null;
        if (!TextUtils.isEmpty(workcellId)) {
            header.setTitle(SkinFacade.getSkinString(R.string.title_add_card_practice_serial));
        } else if (isEditWorkcell) {
            header.setTitle(SkinFacade.getSkinString(R.string.title_modify_clockin_info));
        }

        if (editAction == eEditAction.eUpdate) {
            controller = new HomeworkCardView(getSelf(), cardPracticeInfo, taskSetting, workcellInfo);
        } else if (editAction == eEditAction.eAdd) {
            controller = new HomeworkCardView(getSelf(), cardPracticeInfo, workcellId, workcellInfo, taskSetting, createForAdd);
        }else if (workcellArgu != null && !isAuto){
            submitButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_b_cun), R.dimen.spinner_2_length_w);
            controller = new HomeworkCardView(getSelf(), cardPracticeInfo, workcellArgu, isCard, isEmpty);
        } else {

            if (!isAuto) {
                submitButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_add_everyday_clockin_task), R.dimen.spinner_10_length_w);
            }

            controller = new HomeworkCardView(getSelf(), cardPracticeInfo, taskSetting, isAuto);
        }

        // Fills the gap for the update, add and auto paths, so controller.submitButton is never
        // left null.
        if (submitButton == null) {
            submitButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_xyb), R.dimen.spinner_4_length_w);
        }
        controller.submitButton = submitButton;

        controller.inflateInto(showFrameContainer());

        // The final copy is what the anonymous back listener captures.
        final boolean isEnitWorkcell = isEditWorkcell;
        //返回
        header.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-auto simple-homework screens use this dialog. Its message depends on
                // whether an existing workcell is being edited. Cancel does nothing further here,
                // and confirm finishes the activity.
                if (!isAuto && AppGlobals.subjectConfig.isSimpleHomework()) {
                    //取消弹窗
                    CommonDialog2.showDialogWithTwoButtons(getSelf(),
                            SkinFacade.getSkinString(R.string.title_qxdj),
                            SkinFacade.getSkinString(isEnitWorkcell ? R.string.message_alt_edit_work_back : R.string.message_alt_creat_work_back),
                            SkinFacade.getSkinString(R.string.cancel),
                            new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            },
                            SkinFacade.getSkinString(R.string.button_q_ding),
                            new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getSelf().finish();
                                }
                            });

                } else controller.showExitConfirm();
            }
        });
    }




}
