/*
 * Loads one homework workcell by id, sorts its task settings into one list per task type, and
 * shows the types as tabs above a list of the selected type's settings, each non-empty list ending
 * in a placeholder "add" row. Adding, editing and deleting go through the social notice service,
 * and a successful reply's workcell is passed to applyWorkcell, which regroups the settings,
 * rebuilds the tabs and retitles the header. Plan workcells hand add and edit requests to a
 * TaskDispatcher and other types to a HomeworkTaskCreator; both report back through this
 * activity's TaskSettingListener methods. Leaving through back or perform may first open a rename
 * dialog that saves the title and description, then either finishes or opens the assign menu from
 * showWorkcellPreview.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonQuestionResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkNavigator;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.homework.TaskTypeConfig;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskActionListener;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDescriptions;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDispatcher;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskSettingListener;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeDelegate;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskViewHolder;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditTaskActivity extends ViewBaseActivity implements DataRequester<STaskSetting>, RecyclerCellFactory, TaskSettingListener {

    /**
     * Request code checked in onActivityResult; an OK result with this code carries an updated
     * setting under "updatePages", which is sent to the server through onSettingChanged.
     */
    private static final int NEED_GRADE = 9999;

    /**
     * Workcell as last received from the server, or as returned by the card practice page; stays
     * null until loadWorkcell succeeds, and perform and updateTitle treat null like a workcell
     * with no settings.
     */
    private SWorkcell workcell;

    /**
     * Controller for the lower list of the selected type's settings; this activity is both its
     * data requester and its cell factory.
     */
    private RecyclerListController<STaskSetting, TaskViewHolder> taskListAdapter;
    /**
     * Controller for the tab row of task types; it reads taskTypes and builds its cells through
     * taskTypeAdapter.
     */
    private RecyclerListController<eTaskType, TaskTypeViewHolder> taskTypeList;

    private String workcellId;
    private eWorkcellType workcellType;
    private String workcellTitle;
    /**
     * Copied from the intent; it picks the header text, whether the rename dialog shows its tip,
     * whether saveWorkcell writes the remark, and whether leaving an empty workcell asks to delete
     * it.
     */
    private boolean newCreate;

    private GridListDefaultView emptyView;
    private TitleHeader header;

    /**
     * When true, saveAndExit opens the rename dialog instead of finishing; set by perform and
     * recomputed by openWorkcellEditor for plan workcells.
     */
    private boolean pendingSave = false;

    /**
     * Rebuilt by groupTaskSettingsByType with a list for every one of the ten handled types, so
     * lookups for those types do not return null afterwards. Insertion order listen, read, record,
     * spell, practice, custom, video, exam, examinationPaper, dubbing is the order
     * findFirstNonEmptyType scans. After refreshTaskLists each non-empty list ends with one
     * placeholder setting whose isEmpty is true.
     */
    private LinkedHashMap<eTaskType, List<STaskSetting>> taskSettingsByType = new LinkedHashMap<>();
    /**
     * Types that currently have at least one real setting, in the fixed order used by
     * refreshTaskLists; feeds both the tab row and the generated title from TaskDescriptions.
     */
    private List<eTaskType> taskTypes = new ArrayList<>();
    /**
     * Type whose settings the lower list shows; null when no type has any setting.
     */
    private eTaskType selectedTaskType;
    private TaskTypeDelegate taskTypeAdapter;
    /**
     * Chosen in onCreate by workcell type; addSerialTask and addSerialTaskOfCurrentType cast it to
     * HomeworkTaskCreator, which holds for every type other than plan.
     */
    private TaskActionListener workcellOperator;
    private TaskTypeConfig taskTypeDialogHelper = new TaskTypeConfig();
    /**
     * Menu helper handed over through the intent; showWorkcellPreview returns early when it is
     * null, and it is passed on to the pages opened from here.
     */
    private HomeworkWorkcellMenu workcellHelper;
    /**
     * Rename dialog opened when leaving; it is dismissed by messages 89, 90 and 33 and in
     * onDestroy.
     */
    private RenameWorkcellDialog editDialog;
    /**
     * Set once a save from the rename dialog succeeds, so a further "decorate save" tap skips
     * saving and goes straight to the assign menu; the dialog opened by perform clears it when
     * dismissed.
     */
    private boolean taskModified;

    /**
     * Stores the type, id, title and new-create flag under the keys onCreate reads back, and
     * attaches the menu helper as an extra object.
     */
    public static void start(Activity context, HomeworkWorkcellMenu workcellHelper, eWorkcellType workcellType, String workcellIdKey, String title, boolean newCreate) {
        Intent intent = new Intent(context, EditTaskActivity.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellIdKey);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        AppHelper.putExtraObject(intent, workcellHelper);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but launched through BaseActivity so resultCallback receives the
     * result instead of onActivityResult.
     */
    public static void startForResult(BaseActivity context, HomeworkWorkcellMenu helper, eWorkcellType workcellType, String workcellIdKey, String title,
                                      boolean newCreate, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(context, EditTaskActivity.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellIdKey);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        AppHelper.putExtraObject(intent, helper);
        context.startActivityForResult(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras nothing is read, no views are built and no load starts.
        if (getIntent().getExtras() == null) return;

        workcellId = getIntent().getStringExtra("workcellIdKey");
        // The enum was stored as a Serializable extra, so it is read back through get and cast.
        workcellType = (eWorkcellType) getIntent().getExtras().get("workcellType");
        workcellTitle = getIntent().getStringExtra("workcellTitle");
        newCreate = getIntent().getBooleanExtra("newCreate", false);
        workcellHelper = AppHelper.getExtraObject(getIntent(), HomeworkWorkcellMenu.class);
        // Both operators receive this activity, which implements TaskSettingListener, so their
        // results come back through onSettingsChanged and onSettingChanged.
        if (workcellType == eWorkcellType.plan) {
            workcellOperator = new TaskDispatcher(this, this);
        } else {
            workcellOperator = new HomeworkTaskCreator(this, this);
        }
        // initViews ends by calling loadWorkcell, so the adapters it builds exist before the load
        // callback uses them.
        initViews();
        registerMessageListeners();
    }

    /**
     * Subscribes to three message ids through addCancelable: 89 and 33 close any rename dialog and
     * finish, 90 only closes the dialog. The liveness check keeps a late message from touching an
     * activity that is already going away.
     */
    private void registerMessageListeners() {
        addCancelable(89, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (getSelf() != null && getSelf().isActivityAlive()) {
                    if (editDialog != null) editDialog.dismiss();
                    finish();
                }
            }
        });

        addCancelable(90, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (getSelf() != null && getSelf().isActivityAlive()) {
                    if (editDialog != null) editDialog.dismiss();
                }
            }
        });

        addCancelable(33, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (getSelf() != null && getSelf().isActivityAlive()) {
                    if (editDialog != null) editDialog.dismiss();
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to perform, so leaving can save, rename or ask to delete
        // first; the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            perform();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void clearResources() {
        super.clearResources();
        // Broadcasts message 34 when resources are released, the same id sent after saves and
        // deletes below.
        AppGlobals.runtimeConfig.httpClient.send(34, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog window from outliving its activity; clearing the field
        // lets later null checks skip it.
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    // 按返回键
    @Override
    public void perform() {
        // A workcell with settings goes to the save flow for its type; an empty new workcell asks
        // whether to delete it; an empty existing one simply finishes.
        if (workcell != null && workcell.taskSettings != null && workcell.taskSettings.size() != 0) {
            if (workcell.workcellType == eWorkcellType.serial || workcell.workcellType == eWorkcellType.plan) {
                String defaultTitle = TaskDescriptions.describeTasks(workcellType, taskTypes, taskSettingsByType);
                // True only for a title never edited by hand that no longer matches the generated
                // description, e.g. workcellTitle "Listen 2" after a third listen task makes the
                // description differ.
                boolean titleModified = !workcell.hasModifyTitle && !defaultTitle.equals(workcellTitle);
                // && binds tighter than ||, so newCreate alone sets pendingSave for serial and
                // plan, while a changed default title counts only for plan.
                if (newCreate || titleModified && workcell.workcellType == eWorkcellType.plan) {
                    pendingSave = true;
                }
                saveAndExit(workcell.workcellType);
            } else {
                // Other workcell types skip saveAndExit; the rename dialog opens only when the
                // title was never edited by hand and differs from the generated description,
                // otherwise the activity finishes.
                String defaultTitle = TaskDescriptions.describeTasks(workcellType, taskTypes, taskSettingsByType);
                if (!workcell.hasModifyTitle && !defaultTitle.equals(workcellTitle)) {
                    editDialog = new RenameWorkcellDialog(getSelf(), true);
                    editDialog.setName(defaultTitle);
                    editDialog.setShowTip(newCreate);
                    editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reset on dismiss so the next dialog opened from perform saves again
                            // before showing the menu.
                            taskModified = false;
                        }
                    });
                    editDialog.setCell(new RenameWorkcellDialog.CellEditListener() {
                        @Override
                        public void onDecorateSave(final String title) {
                            // A second tap after a successful save skips the request and reopens
                            // the assign menu anchored to the dialog's description area.
                            if (taskModified) {
                                showWorkcellPreview(editDialog.descContainer, workcell, EShowViewType.right);
                                return;
                            }
                            String remark = editDialog.getDescription();
                            // hasModifyTitle is sent as true only when the user changed the
                            // proposed text; the menu opens only after a successful save.
                            saveWorkcell(!defaultTitle.equals(title), title, remark, new FinishListener<WorkcellResponse>() {
                                @Override
                                public void onFinish(WorkcellResponse result) {
                                    if (result != null) {
                                        taskModified = true;
                                        showWorkcellPreview(editDialog.descContainer, workcell, EShowViewType.right);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onOnlySave(String title) {
                            // The dialog closes before the request; the activity finishes only on
                            // success, so after a failure it stays open with the dialog gone.
                            editDialog.dismiss();

                            String remark = editDialog.getDescription();
                            saveWorkcell(!defaultTitle.equals(title), title, remark, new FinishListener<WorkcellResponse>() {
                                @Override
                                public void onFinish(WorkcellResponse result) {
                                    if (result != null) {
                                        taskModified = true;
                                        finish();
                                    }
                                }
                            });
                        }
                    });

                    editDialog.show();
                } else finish();
            }
        } else {
            // Only a newly created workcell is offered for deletion; cancel does nothing, and
            // confirm deletes and finishes once the server agrees.
            if (newCreate) {
                CommonDialog2.showDialogWithTwoButtons(getSelf(),
                        null,
                        SkinFacade.getSkinString(R.string.description_no_task_title_confirm),
                        SkinFacade.getSkinString(R.string.button_q_xiao),
                        new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        },
                        SkinFacade.getSkinString(R.string.button_q_ding),
                        new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteWorkcell();
                            }
                        });
            } else finish();
        }
    }

    private void saveAndExit(final eWorkcellType workcellType) {
        // Plan workcells propose the generated description as title, serial workcells keep their
        // stored title; originalTitle freezes that proposal so a save marks the title modified
        // only when the user typed something different.
        String defaultTitle = TaskDescriptions.describeTasks(this.workcellType, taskTypes, taskSettingsByType);
        if (workcellType == eWorkcellType.serial) {  // 系列化任务标题
            defaultTitle = workcell.title;
        }
        final String originalTitle = defaultTitle;
        // Without pendingSave nothing is saved and the activity finishes directly.
        if (pendingSave) {
            editDialog = new RenameWorkcellDialog(getSelf(), true);
            editDialog.setName(defaultTitle);
            editDialog.setShowTip(false);
            editDialog.setDescription(workcell.remark);

            // Serial workcells also show the rule field prefilled with workcell.desc, use
            // card-title mode and always show the tip.
            if (workcellType == eWorkcellType.serial) {
                editDialog.setRuleEnabled(true);
                editDialog.setCardTitleMode(true);
                editDialog.setShowTip(true);
                editDialog.setRule(workcell.desc);
            }
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            editDialog.setCell(new RenameWorkcellDialog.CellEditListener() {
                @Override
                public void onDecorateSave(final String title) {
                    if (taskModified) {
                        showWorkcellPreview(editDialog.descContainer, workcell, EShowViewType.right);
                        return;
                    }

                    // Rule stays empty for plan workcells, and saveWorkcellWithDesc leaves desc
                    // unchanged when given an empty string.
                    String rule = "";
                    if (workcellType == eWorkcellType.serial) rule = editDialog.getRule();
                    String remark = editDialog.getDescription();
                    saveWorkcellWithDesc(!originalTitle.equals(title), title, remark, rule, new FinishListener<WorkcellResponse>() {
                        @Override
                        public void onFinish(WorkcellResponse result) {
                            if (result != null) {
                                taskModified = true;
                                showWorkcellPreview(editDialog.descContainer, workcell, EShowViewType.right);
                            }
                        }
                    });
                }

                @Override
                public void onOnlySave(String title) {
                    // Unlike the dialog opened by perform, this one stays open until the save
                    // succeeds, then closes and finishes.
                    String rule = "";
                    if (workcellType == eWorkcellType.serial) rule = editDialog.getRule();
                    String remark = editDialog.getDescription();
                    saveWorkcellWithDesc(!originalTitle.equals(title), title, remark, rule, new FinishListener<WorkcellResponse>() {
                        @Override
                        public void onFinish(WorkcellResponse result) {
                            if (result != null) {
                                editDialog.dismiss();
                                taskModified = true;
                                finish();
                            }
                        }
                    });
                }
            });
            editDialog.show();
        } else finish();
    }

    private void showWorkcellPreview(final View anchor, final SWorkcell workcell, final EShowViewType viewType) {
        // Returns silently without a menu helper; nothing is logged in that case.
        if (workcellHelper == null)
            return;
        String eventName = workcell.workcellType == eWorkcellType.plan ? UiStrings.inClassHomework : UiStrings.seriesHomework;
        // The event logger in helper is created on first use and reused afterwards.
        if (helper == null) {
            helper = UmengEventLogger.create(getSelf(), getSelf().getClass().getSimpleName());
        }

        // Three outcomes: a toast when the helper reports settings still need editing, a
        // confirmation for partly completed serial workcells, or the assign menu directly.
        if (workcellHelper.needsTaskSettings(workcell)) {
            ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays) {
            final CommonDialog2 dialog = new CommonDialog2(getSelf());
            // Days not yet valid and valid days fill the message, e.g. days 10 and validDays 7
            // format as 3 and 7; confirming opens the same menu.
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_partially_completed_serial_custom_2s), workcell.days - workcell.validDays, workcell.validDays));
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    workcellHelper.showMenuAt(anchor, getSelf(), workcell, viewType);
                }
            });
            dialog.show();
        } else
            workcellHelper.showMenuAt(anchor, getSelf(), workcell, viewType);
        // Logged whenever the helper check passed, including when only the toast was shown.
        helper.logEventWithParam(eventName, UiStrings.assign);
    }

    private void updateTitle() {
        // Null workcell, null settings and an empty list all count as empty.
        boolean emptyTask = workcell == null || workcell.taskSettings == null || workcell.taskSettings.size() == 0;

        if (header != null) {
            String title;
            // New workcell: create-homework text when empty, otherwise the generated description,
            // falling back to the intent title when that description is empty.
            if (newCreate) { // 新建作业
                if (emptyTask) {
                    title = SkinFacade.getSkinString(R.string.button_cjzy);
                } else {
                    title = TaskDescriptions.describeTasks(workcellType, taskTypes, taskSettingsByType);
                    if (TextUtils.isEmpty(title))
                        title = workcellTitle;
                }
            } else { // 编辑作业
                // Existing workcell: the edit template with the intent title, or with the
                // generated description when no settings remain.
                if (!emptyTask) {
                    title = String.format(SkinFacade.getSkinString(R.string.title_edit_task_content_enq), workcellTitle);
                } else {
                    title = String.format(SkinFacade.getSkinString(R.string.title_edit_task_content_enq),
                            TaskDescriptions.describeTasks(workcellType, taskTypes, taskSettingsByType));
                }
            }

            // Serial workcells override the above: the intent title when not empty, then the
            // loaded workcell's title, which wins because it is applied last.
            if (workcellType == eWorkcellType.serial && !TextUtils.isEmpty(workcellTitle))
                title = workcellTitle;
            if (workcellType == eWorkcellType.serial && workcell != null)
                title = workcell.title;

            header.setTitle(title);
        }
    }

    private void deleteWorkcell() {
        // The loading view appears at once and is removed in the callback whatever the outcome.
        showLoadingImmediately();
        Services.socialNoticeService.deleteWorkcell(workcellId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.message_tst_delete), !newCreate)) {
                    // Messages 34 and 49 are broadcast after a successful delete, as after
                    // successful saves.
                    AppGlobals.runtimeConfig.httpClient.send(34, null);
                    AppGlobals.runtimeConfig.httpClient.send(49, null);
                    finish();
                }
            }
        });
    }

    private void saveWorkcell(final boolean modifyTitle, String title, String remark, final FinishListener<WorkcellResponse> onSaveWorkcellFinish) {
        // Fields are written into the shared workcell before the request, so they stay changed
        // locally even if the save fails.
        workcell.title = title;
        // The remark is only taken from the dialog for new workcells; existing ones keep their
        // stored remark.
        if (newCreate) {
            workcell.remark = remark; // 作业描述
        }
        workcell.hasModifyTitle = modifyTitle;    //作业标题是否已经更新
        showLoadingImmediately();
        Services.socialNoticeService.saveWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse result, Exception e) {
                dismissLoading();
                // The listener is called in both cases, with the reply on success and null on
                // failure; callers treat null as "stay on the dialog".
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.message_tst_modify), false)) {
                    AppGlobals.runtimeConfig.httpClient.send(34, null);
                    AppGlobals.runtimeConfig.httpClient.send(49, null);
                    onSaveWorkcellFinish.onFinish(result);
                } else onSaveWorkcellFinish.onFinish(null);
            }
        });
    }

    private void saveWorkcellWithDesc(final boolean modifyTitle, String title, String remark, String desc, final FinishListener<WorkcellResponse> onSaveWorkcellFinish) {
        workcell.title = title;
        // Here the remark is written for every workcell, new or not.
        workcell.remark = remark; // 作业描述
        workcell.hasModifyTitle = modifyTitle;    //作业标题是否已经更新

        // An empty desc leaves the stored rule as it was.
        if (!TextUtils.isEmpty(desc)) workcell.desc = desc;
        showLoadingImmediately();

        Services.socialNoticeService.saveWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse result, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.message_tst_modify), false)) {
                    // Days and validDays are copied from the reply so the partial-completion check
                    // in showWorkcellPreview uses the server's counts.
                    workcell.days = result.workcell.days;
                    workcell.validDays = result.workcell.validDays;

                    onSaveWorkcellFinish.onFinish(result);
                    AppGlobals.runtimeConfig.httpClient.send(34, null);
                    AppGlobals.runtimeConfig.httpClient.send(49, null);
                } else onSaveWorkcellFinish.onFinish(null);
            }
        });
    }

    private void initViews() {
        header = new TitleHeader("");
        setHeader(header);
        header.centerTitle();
        // The add button starts the serial flow for serial workcells and the type chooser for all
        // others.
        header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_t_jia), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workcellType == eWorkcellType.serial)
                    addSerialTask();
                else
                    chooseTaskTypeAndAdd();
            }
        });
        header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_y_lan), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview button opens the full workcell page for serial or plan; other types
                // do nothing there.
                openWorkcellEditor(workcell);
            }
        });
        showContainer(R.layout.activity_edit_task);

        RecyclerView rv = (RecyclerView) findView(R.id.activity_edit_task_rv);
        RecyclerView cateRV = (RecyclerView) findView(R.id.activity_edit_task_category_rv);
        RelativeLayout cateRl = (RelativeLayout) findView(R.id.edit_task_category_rv_container);
        // The type tabs are hidden in simple homework mode, where tasks are added as custom only.
        setViewVisible(cateRl, !AppGlobals.subjectConfig.isSimpleHomework());

        taskListAdapter = new RecyclerListController<>(getSelf(), rv, null, 1, 1);
        taskListAdapter.bindAdapter(this, this, -1);

        taskTypeList = new RecyclerListController<>(getSelf(), cateRV, null, 1, 1);
        taskTypeAdapter = new TaskTypeDelegate();
        // The tab list ignores from and count and receives the whole taskTypes list.
        taskTypeList.bindAdapter(new DataRequester<eTaskType>() {
            @Override
            public void onRequesterData(int from, int count, ArrayReceiver<eTaskType> receiver) {
                receiver.receiveArray(taskTypes, null);
            }
        }, taskTypeAdapter, -1);
        taskTypeList.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<eTaskType, TaskTypeViewHolder>() {
            @Override
            public void onItemClick(TaskTypeViewHolder holder, int position, eTaskType item) {
                // Selecting a tab updates the selection, redraws the tabs and reloads the task
                // list for the new type.
                selectedTaskType = item;
                taskTypeAdapter.setSelectedType(item);
                taskTypeList.notifyDataChanged();
                taskListAdapter.reloadData();
                int lastSelectIndex = 0;
                if (taskSettingsByType.get(selectedTaskType) != null) {
                    // Scrolls to the last row, the add placeholder: three real settings plus
                    // placeholder give size 4, so index 3; index 0 needs no scroll.
                    lastSelectIndex = taskSettingsByType.get(selectedTaskType).size() - 1;
                }
                if (lastSelectIndex > 0) // 定位到当前位置
                    taskListAdapter.scrollToPosition(lastSelectIndex, false);
            }
        });
        emptyView = new GridListDefaultView(getSelf(), true);
        // The empty view is inflated into the task list's parent so it overlays the list area.
        emptyView.inflateInto((ViewGroup) rv.getParent());
        emptyView.setLoading(false);
        emptyView.setImage(R.drawable.ls_default_homework_icon);
        emptyView.setContentText(true, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_yet), "");

        loadWorkcell();
    }

    /**
     * 打开作业编辑页面
     */
    private void openWorkcellEditor(SWorkcell workcell) {
        // A workcell that has not loaded or has no type opens nothing.
        if (workcell != null && workcell.workcellType != null) {
            switch (workcell.workcellType) {
                case serial:
                    // Serial opens the workcell task page with its stored title and the new-create
                    // flag.
                    HomeworkNavigator.openWorkcellTask(getSelf(), workcellHelper, workcell.workcellId, workcell.title, newCreate);
                    break;
                case plan:
                    String title = TaskDescriptions.describeTasks(workcellType, taskTypes, taskSettingsByType);
                    // pendingSave becomes true only when the title was never edited by hand and
                    // the generated description differs from the intent title; the result is also
                    // passed to the plan page.
                    pendingSave = this.workcell.hasModifyTitle || title.equals(workcellTitle) ? false : true;
                    HomeworkNavigator.openPlanTask(getSelf(), workcellHelper, workcell.workcellId, title, pendingSave);
                    break;
            }
        }
    }

    private void loadWorkcell() {
        Services.socialNoticeService.getWorkcell(workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse result, Exception e) {
                // On success the same steps as applyWorkcell run, with scrolling enabled.
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.description_hqzynr))) {
                    workcell = result.workcell;
                    groupTaskSettingsByType(result.workcell);
                    refreshTaskLists(true);
                    updateTitle();
                    // A workcell with no settings starts the add flow at once: serial through
                    // addSerialTask, others through the type chooser.
                    if (result.workcell.taskSettings == null || result.workcell.taskSettingsCount == 0) {
                        if (result.workcell.workcellType == eWorkcellType.serial)
                            addSerialTask();
                        else
                            chooseTaskTypeAndAdd();
                    }
                } else {
                    // On failure only the header is set, which then treats the workcell as empty.
                    updateTitle();
                }
            }
        });
    }

    /**
     * 当taskTypes和taskSettingsByType选定之后,获取taskType列表,刷新adapter
     */
    private void refreshTaskLists(boolean reloadList) {
        // appendEmptyTask adds the placeholder into the lists in place, so this must run once
        // after each groupTaskSettingsByType; a second run would add a second placeholder to every
        // non-empty list.
        taskTypes.clear();
        appendEmptyTask(eTaskType.listen, taskSettingsByType.get(eTaskType.listen));
        appendEmptyTask(eTaskType.read, taskSettingsByType.get(eTaskType.read));
        appendEmptyTask(eTaskType.record, taskSettingsByType.get(eTaskType.record));
        appendEmptyTask(eTaskType.spell, taskSettingsByType.get(eTaskType.spell));
        appendEmptyTask(eTaskType.practice, taskSettingsByType.get(eTaskType.practice));
        appendEmptyTask(eTaskType.custom, taskSettingsByType.get(eTaskType.custom));
        appendEmptyTask(eTaskType.video, taskSettingsByType.get(eTaskType.video));
        appendEmptyTask(eTaskType.exam, taskSettingsByType.get(eTaskType.exam));
        appendEmptyTask(eTaskType.examinationPaper, taskSettingsByType.get(eTaskType.examinationPaper));
        appendEmptyTask(eTaskType.dubbing, taskSettingsByType.get(eTaskType.dubbing));

        // update tab
        ensureSelectedType();
        // The selection is checked against the new lists before the tab adapter is told which tab
        // to highlight.
        taskTypeAdapter.setSelectedType(selectedTaskType);
        taskTypeList.reloadData();
        taskListAdapter.reloadData();
        int lastSelectIndex = 0;
        // Only calls after a load or an add scroll, e.g. two real settings plus placeholder scroll
        // to index 2, the add row.
        if (reloadList) {
            if (taskSettingsByType.get(selectedTaskType) != null) {
                lastSelectIndex = taskSettingsByType.get(selectedTaskType).size() - 1;
            }
            if (lastSelectIndex > 0) // 定位到当前位置
                taskListAdapter.scrollToPosition(lastSelectIndex, false);
        }
    }

    private void ensureSelectedType() {
        // Keeps the current type while it still has settings, e.g. after deleting the last read
        // task, selection moves to the first non-empty type, or null when none is left.
        if (selectedTaskType == null) {
            selectedTaskType = findFirstNonEmptyType();
        } else {
            if (taskSettingsByType.get(selectedTaskType) == null || taskSettingsByType.get(selectedTaskType).size() == 0) {
                selectedTaskType = findFirstNonEmptyType();
            }
        }
    }

    private eTaskType findFirstNonEmptyType() {
        // Scans in the map's insertion order, so listen comes first and dubbing last.
        for (eTaskType type : taskSettingsByType.keySet()) {
            List<STaskSetting> list = taskSettingsByType.get(type);
            if (list != null && list.size() > 0) return type;
        }
        return null;
    }

    private void appendEmptyTask(eTaskType taskType, List<STaskSetting> settings) {
        // Types with no settings get no placeholder and no tab.
        if (settings == null || settings.size() == 0)
            return;

        STaskSetting emptyTaskSetting = new STaskSetting();
        // The placeholder is bound as the add row by bindPlanTask and bindSerialTask, and
        // bindTaskViewHolder subtracts it from the row count.
        emptyTaskSetting.isEmpty = true;
        emptyTaskSetting.taskType = taskType;

        settings.add(emptyTaskSetting);

        taskTypes.add(taskType);
    }

    /**
     * 给定taskSetting数组,按taskType分类,刷新taskSettingsByType
     */
    private void groupTaskSettingsByType(SWorkcell workcell) {
        // The map is cleared and refilled with fresh lists, dropping placeholders from any earlier
        // refresh.
        List<STaskSetting> taskSettings = workcell.taskSettings;
        taskSettingsByType.clear();

        List<STaskSetting> listenList = new ArrayList<>();
        List<STaskSetting> readList = new ArrayList<>();
        List<STaskSetting> recordList = new ArrayList<>();
        List<STaskSetting> spellList = new ArrayList<>();
        List<STaskSetting> practiceList = new ArrayList<>();
        List<STaskSetting> customList = new ArrayList<>();
        List<STaskSetting> videoList = new ArrayList<>();
        List<STaskSetting> examList = new ArrayList<>();
        List<STaskSetting> examPaperList = new ArrayList<>();
        List<STaskSetting> dubbingList = new ArrayList<>();

        if (taskSettings != null) {
            for (STaskSetting taskSetting : taskSettings) {
                // Settings with no type, or with a type outside the ten handled here, are left out
                // of every list.
                if (taskSetting.taskType == null) continue;

                switch (taskSetting.taskType) {
                    case listen:
                        listenList.add(taskSetting);
                        break;
                    case read:
                        readList.add(taskSetting);
                        break;
                    case record:
                        recordList.add(taskSetting);
                        break;
                    case spell:
                        spellList.add(taskSetting);
                        break;
                    case practice:
                        practiceList.add(taskSetting);
                        break;
                    case custom:
                        customList.add(taskSetting);
                        break;
                    case video:
                        videoList.add(taskSetting);
                        break;
                    case exam:
                        examList.add(taskSetting);
                        break;
                    case examinationPaper:
                        examPaperList.add(taskSetting);
                        break;
                    case dubbing:
                        dubbingList.add(taskSetting);
                        break;
                }
            }
        }
        // Each handled type gets a list even when empty, which later lookups rely on to avoid
        // nulls.
        taskSettingsByType.put(eTaskType.listen, listenList);
        taskSettingsByType.put(eTaskType.read, readList);
        taskSettingsByType.put(eTaskType.record, recordList);
        taskSettingsByType.put(eTaskType.spell, spellList);
        taskSettingsByType.put(eTaskType.practice, practiceList);
        taskSettingsByType.put(eTaskType.custom, customList);
        taskSettingsByType.put(eTaskType.video, videoList);
        taskSettingsByType.put(eTaskType.exam, examList);
        taskSettingsByType.put(eTaskType.examinationPaper, examPaperList);
        taskSettingsByType.put(eTaskType.dubbing, dubbingList);
    }

    @Override
    public void onRequesterData(int from, int count, ArrayReceiver<STaskSetting> receiver) {
        // Hands the selected type's list, placeholder included, to the receiver, or null when no
        // type is selected.
        if (taskTypes != null) {
            List<STaskSetting> settings = null;
            if (selectedTaskType != null) {
                settings = taskSettingsByType.get(selectedTaskType);
            }
            receiver.receiveArray(settings, null);
            // The empty view's loading state follows whether the loaded workcell has any settings.
            emptyView.setLoading(workcell != null && workcell.taskSettings != null && workcell.taskSettings.size() > 0);
        } else {
            emptyView.setLoading(false);
            receiver.receiveArray(null, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        // The factory hooks from RecyclerCellFactory forward to the typed create and bind helpers
        // below.
        return createTaskViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object data) {
        bindTaskViewHolder((TaskViewHolder) holder, position, (STaskSetting) data);
    }

    public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(parent, viewType);
    }

    public void bindTaskViewHolder(TaskViewHolder holder, int position, final STaskSetting setting) {
        // 图片
        AppGlobals.contentObserver.displayImage(setting.taskSanpShotUrl, holder.imageView, R.drawable.ls_book_default);
        // Large screens limit the title to 19 ems, others to 22.
        holder.titleText.setMaxEms(ViewUtils.isLargeScreen(getSelf()) ? 19 : 22);
        holder.titleText.setText(setting.taskTitle);

        // 第几项作业
        int currentPos = position + 1;
        // The count leaves out the trailing placeholder, e.g. two real settings plus placeholder
        // give size 3 and the first row shows "1/2".
        int totalTaskNum = taskSettingsByType.get(selectedTaskType).size() - 1;
        holder.indexText.setText(String.format("%d/%d", currentPos, totalTaskNum));
        // The rename icon shows only for exam type topic; any other value or null hides it.
        if (setting.examType != null) {
            if (setting.examType == eExamType.topic) {
                holder.changeTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.changeTitleView.setVisibility(View.GONE);
            }
        } else {
            holder.changeTitleView.setVisibility(View.GONE);
        }
        holder.changeTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog takes up to 100 characters; on success with non-empty text the
                // row title changes at once and the whole workcell is reloaded.
                new InputDialog(EditTaskActivity.this, setting.taskTitle, "", new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(final String resultString) {
                        Services.examApi.updateWorkcellTitle(setting.contentId, workcellId, resultString, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse baseResponse, Exception e) {
                                if (ErrorToaster.handleResult(getSelf(), baseResponse, e, "", false)) {
                                    if (!TextUtils.isEmpty(resultString)) {
                                        holder.titleText.setText(resultString);
                                        loadWorkcell();
                                    }
                                }
                            }
                        });
                    }
                }).setMaxLength(100).show();
            }
        });

        // Plan workcells bind the repeat count; all other types bind the serial layout.
        if (workcellType == eWorkcellType.plan) {
            bindPlanTask(holder, position, setting);
        } else {
            bindSerialTask(holder, position, setting);
        }

        //编辑按钮
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serial settings are edited on the card practice page; other types go to the
                // operator.
                if (workcellType == eWorkcellType.serial)
                    editCardPractice(setting);
                else
                    workcellOperator.onSettingEdited(setting);
            }
        });
        //删除按钮
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation first, naming the task in the message.
                confirmDeleteTask(setting);
            }
        });

        // The check button shows only for plan exams and exam papers; INVISIBLE keeps its space in
        // the row layout.
        if (workcellType == eWorkcellType.plan
                && (setting.taskType == eTaskType.exam || eTaskType.examinationPaper == setting.taskType)) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.INVISIBLE);
        }

        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewExam(setting);
            }
        });

        holder.contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row content behaves like the edit button.
                if (workcellType == eWorkcellType.serial)
                    editCardPractice(setting);
                else
                    workcellOperator.onSettingEdited(setting);
            }
        });
    }

    private void previewExam(final STaskSetting setting) {
        // Exam papers open the stored examUrl directly; other exams first ask the server for the
        // lesson's exam url.
        if (setting.taskType == eTaskType.examinationPaper) {
            startActivity(new Intent(this, ExamPreviewH5Activity.class).putExtra("enterUrl", setting.examUrl));
        } else {
            Services.socialNoticeService.getExamUrl(setting.lessonId, new ResponseCallback<LessonQuestionResponse>() {
                @Override
                public void onFinish(LessonQuestionResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                        // An empty url means the exam is gone, so a warning shows instead of the
                        // exercise page.
                        if (TextUtils.isEmpty(response.examUrl)) {
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_exam_deleted_warning));
                            return;
                        }

                        // The preview url is built from the server url and opened with the setting
                        // id and workcell type; the result is ignored.
                        ExerciseActivity.launch(getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(response.examUrl, true), eContentType.Exam,
                                setting.id, workcell.workcellType), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {

                            }
                        });
                    }
                }
            });
        }

    }

    private void bindPlanTask(TaskViewHolder holder, int position, final STaskSetting setting) {
        // The placeholder row hides the task content and shows only the add area.
        if (setting.isEmpty) {
            //隐藏编辑界面
            holder.contentContainer.setVisibility(View.GONE);
            holder.addContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the add area adds another task of the currently selected type.
                    if (workcellType == eWorkcellType.plan)
                        addTaskOfCurrentType();
                    else
                        addSerialTaskOfCurrentType();
                }
            });
        } else {
            //显示编辑界面
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setVisibility(View.GONE);

            // Only listen and read tasks show the repeat count, filled from the setting's cycle.
            if (setting.taskType != eTaskType.listen && setting.taskType != eTaskType.read) {
                holder.setRepeatContainerHidden(true);
            } else {
                holder.repeatText.setText(SkinFacade.getSkinString(R.string.description_cfcs_sub));
                holder.repeatButton.setText(String.valueOf(setting.cycle));
                holder.repeatContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workcellOperator.onSettingRemoved(setting);
                    }
                });

                holder.setRepeatContainerHidden(false);
            }
        }
    }

    private void bindSerialTask(TaskViewHolder holder, int position, STaskSetting setting) {
        // The placeholder row here starts the serial add flow for the selected type.
        if (setting.isEmpty) {
            //隐藏编辑界面
            holder.contentContainer.setVisibility(View.GONE);

            //显示添加界面
            holder.addContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSerialTaskOfCurrentType();
                }
            });
        } else {
            //显示编辑界面
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setVisibility(View.GONE);

            //显示系列任务特有控件，隐藏其他控件
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setVisibility(View.GONE);
            // Real serial rows show the serial-only view with days and daily count, and hide the
            // repeat area.
            holder.serialOnlyView.setVisibility(View.VISIBLE);
            holder.repeatContainer.setVisibility(View.GONE);

            holder.continueText.setText(setting.days);
            holder.dailyCountText.setText(String.valueOf(setting.taskCount));
        }
    }

    @Override
    public void onSettingChanged(final STaskSetting setting) {
        // Sends one changed setting; the returned workcell is applied without scrolling.
        showLoadingImmediately();
        Services.socialNoticeService.updateTaskSetting(workcellId, setting.id, setting, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse workcellResponse, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), workcellResponse, e, SkinFacade.getSkinString(R.string.description_gxzy))) {
                    applyWorkcell(workcellResponse.workcell, false);
                }
            }
        });
    }

    private void confirmDeleteTask(final STaskSetting setting) {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_task_enq_s), setting.taskTitle));
        // Cancel has no action; only confirm calls deleteTask.
        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                deleteTask(setting);
            }
        });
        dialog.show();
    }

    /**
     * 删除任务
     * 删除成功后需要更新ui
     */
    public void deleteTask(STaskSetting setting) {
        // On success the returned workcell replaces the local one, and messages 34 and 49 are
        // broadcast.
        showLoadingImmediately();
        Services.socialNoticeService.deleteTaskSetting(workcellId, setting.id, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse workcellResponse, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), workcellResponse, e, SkinFacade.getSkinString(R.string.description_sczydy))) {
                    applyWorkcell(workcellResponse.workcell, false);
                    AppGlobals.runtimeConfig.httpClient.send(34, null);
                    AppGlobals.runtimeConfig.httpClient.send(49, null);
                }
            }
        });
    }

    private void chooseTaskTypeAndAdd() {
        // Simple homework mode skips the dialog and adds a custom task.
        if (AppGlobals.subjectConfig.isSimpleHomework()) {
            workcellOperator.onTaskTypeChanged(eTaskType.custom);
            return;
        }
        // The type dialog result goes straight to the operator, which starts the add flow for that
        // type.
        TaskTypeConfig taskTypeConfig = new TaskTypeConfig();
        taskTypeConfig.showTypeDialog(getSelf(), false, new WorkTypeSelectDialog.WorkTypeListener() {
            @Override
            public void onWorkTypeSelected(eTaskType taskType) {
                workcellOperator.onTaskTypeChanged(taskType);
            }
        });
    }

    @Override
    public void onSettingsChanged(final List<STaskSetting> addedSettings) {
        // An empty list does nothing; otherwise the first setting's type becomes the selected tab
        // once the adds finish, so the new tasks are in view.
        if (addedSettings.size() == 0) return;
        final eTaskType taskType = addedSettings.get(0).taskType;
        // submitTasksInOrder removes items from addedSettings as it goes, so the caller's list is
        // empty afterwards.
        submitTasksInOrder(getSelf(), workcellId, addedSettings, null, new FinishListener<WorkcellResponse>() {
            @Override
            public void onFinish(final WorkcellResponse response) {
                // Null means every add failed; the screen stays as it was.
                if (response == null)
                    return;
                workcell = response.workcell;
                selectedTaskType = taskType;
                applyWorkcell(response.workcell, true);
                // Messages 34 and 49 are broadcast one second after the new workcell is shown.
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

    public static void submitTasksInOrder(final BaseActivity activity, final String workcellId, final List<STaskSetting> settings, final WorkcellResponse lastResponse, final FinishListener<WorkcellResponse> onFinish) {
        // Sends one setting per request, recursing from each callback so the server receives them
        // in list order. Each success replaces the carried response and each failure keeps the
        // previous one, e.g. with three settings where the second fails, onFinish gets the third
        // reply. The list is shrunk in place and must allow removal.
        if (settings.size() == 0) {
            onFinish.onFinish(lastResponse);
            return;
        }
        final STaskSetting setting = settings.get(0);
        Services.socialNoticeService.addTaskSetting(workcellId, setting, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse response, Exception e) {
                // A failure is reported by ErrorToaster and the chain carries on with the next
                // setting.
                WorkcellResponse newResponse = ErrorToaster.handleResult(activity, response, e, "") ? response : lastResponse;
                settings.remove(0);
                submitTasksInOrder(activity, workcellId, settings, newResponse, onFinish);
            }
        });
    }

    private void applyWorkcell(SWorkcell workcell, boolean isAdded) {
        // Order matters: the lists are regrouped before refreshTaskLists reads them, and taskTypes
        // is rebuilt before updateTitle describes it.
        this.workcell = workcell;
        groupTaskSettingsByType(workcell);
        refreshTaskLists(isAdded);
        updateTitle();
    }

    private void editCardPractice(final STaskSetting setting) {
        showLoadingImmediately();
        // Loads every lesson of the setting's content to find the indexes of its start and end
        // lessons.
        Services.mediaPlaylistService.loadAllLessons(setting.contentId, null, new ResponseCallback<LessonResponse>() {
            @Override
            public void onFinish(LessonResponse result, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.description_hdkbxsykw), false, false)) {
                    int startIndex = -1;
                    int endIndex = -1;
                    // An id not found leaves its index at -1; when an id appears more than once
                    // the last match wins.
                    for (int i = 0; i < result.lessons.size(); i++) {
                        if (result.lessons.get(i).lessonId.equals(setting.lessonId))
                            startIndex = i;
                        if (result.lessons.get(i).lessonId.equals(setting.endLessonId)) {
                            endIndex = i;
                        }
                    }
                    setting.mStartLessonIndex = startIndex;
                    setting.mEndLessonIndex = endIndex;
                    // The workcell's duration is copied into the setting before opening the update
                    // page.
                    setting.duration = workcell.duration;
                    CreateCardPracticeActivity.launchForUpdate(getSelf(), workcellHelper, setting, workcell, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            // Result code 110 carries the updated workcell, which is applied
                            // without scrolling.
                            if (requestCode == 110) {
                                SWorkcell workcell = (SWorkcell) data.getSerializableExtra("workcell_update");
                                applyWorkcell(workcell, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 选择任务类型后添加系列化任务
     */
    private void addSerialTask() {
        // Type dialog, then book selection, then the card practice add page; a result with code
        // 111 and data carries one new setting, which goes through onSettingsChanged like any add.
        taskTypeDialogHelper.showTypeDialog(getSelf(), true, new WorkTypeSelectDialog.WorkTypeListener() {
            @Override
            public void onWorkTypeSelected(final eTaskType taskType) {
                ((HomeworkTaskCreator) workcellOperator).selectBookForTask(STaskSetting.initTaskSetting(taskType, true), new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting setting) {
                        CreateCardPracticeActivity.launchForAdd(getSelf(), workcellHelper, workcellId, workcell, setting, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {
                                if (data != null && requestCode == 111) {
                                    ArrayList<STaskSetting> list = new ArrayList<>();
                                    STaskSetting settings = (STaskSetting) data.getSerializableExtra("workcell_update");
                                    list.add(settings);
                                    onSettingsChanged(list);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void addSerialTaskOfCurrentType() {
        ((HomeworkTaskCreator) workcellOperator).selectBookForTask(STaskSetting.initTaskSetting(selectedTaskType, true), new FinishListener<STaskSetting>() {
            @Override
            public void onFinish(STaskSetting setting) {
                CreateCardPracticeActivity.launchForAdd(getSelf(), workcellHelper, workcellId, workcell, setting, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        if (data != null && requestCode == 111) {
                            ArrayList<STaskSetting> list = new ArrayList<>();
                            STaskSetting settings = (STaskSetting) data.getSerializableExtra("workcell_update");
                            list.add(settings);
                            onSettingsChanged(list);
                        }
                    }
                });
            }
        });

    }


    private void addTaskOfCurrentType() {
        // Simple homework mode adds a custom task; otherwise the operator adds one of the selected
        // type.
        if (AppGlobals.subjectConfig.isSimpleHomework()) {
            workcellOperator.onTaskTypeChanged(eTaskType.custom);
            return;
        }
        this.workcellOperator.onTaskTypeChanged(selectedTaskType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only NEED_GRADE is acted on.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case NEED_GRADE:
                STaskSetting taskSetting = (STaskSetting) data.getSerializableExtra("updatePages");
                onSettingChanged(taskSetting);
                break;
            default:
                break;
        }
    }
}
