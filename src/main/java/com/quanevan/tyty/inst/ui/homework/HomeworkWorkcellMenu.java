/*
 * Shows popup sheet menus and dialogs for acting on a homework workcell: assigning it to a class
 * or delegating it to users, assigning a list of shares, and deleting, renaming or editing its
 * remark. A two-item sheet menu opens first. On a click, a missing target group sends the user to
 * SelectMyClassActivity with a listener-creator extra so the class is picked there. With a group
 * set, assignHomework branches on workcell type into a date dialog followed by
 * createGroupWorkcell, or into user selection for delegation. groupId, classId and deadline, set
 * once through setParams, are read by the workcell click handlers and assignment calls, so set
 * them before showing a menu for a known group. Server calls run through
 * Services.socialNoticeService, and their callbacks report back through toasts and
 * BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.base.BaseController;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyDescDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.DateConfirmListener;
import com.quanevan.tyty.inst.ui.homework.schedule.PlanDateEditDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.TaskScheduleHelper;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDescriptions;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;

/**
 * A fresh instance from create() has all three target fields null, so its workcell menus route
 * every click to the class picker until setParams supplies a group.
 */
public class HomeworkWorkcellMenu extends BaseController {
    /**
     * Target group; a null value here, and also an empty one in bindMenuClick, means "choose the
     * class first". Otherwise it is the group given to createGroupWorkcell and to user selection
     * for delegation.
     */
    private String groupId;
    /**
     * Passed only to the date dialogs opened by assignHomework.
     */
    private String classId;
    /**
     * Passed only to PlanDateEditDialog for plan and custom workcells; serial workcells use the
     * server day count instead.
     */
    private String deadline;

    /**
     * Each call gives a separate instance, so target fields set on one menu never leak into
     * another.
     */
    public static HomeworkWorkcellMenu create() {
        return new HomeworkWorkcellMenu();
    }

    /**
     * Returns this so calls chain, e.g. create().setParams(g, c, d).showMenu(v, activity, cell).
     */
    public HomeworkWorkcellMenu setParams(String groupId, String classId, String deadline) {
        this.groupId = groupId;
        this.classId = classId;
        this.deadline = deadline;
        return this;
    }

    /**
     * True when the workcell has nothing to run yet. A plan needs at least one task setting, and
     * any other type needs at least one valid day. Example: a plan with taskSettingsCount 0 gives
     * true whatever validDays is, while a serial cell with taskSettingsCount 3 but validDays 0
     * also gives true. editWorkcell uses this to block the menu.
     */
    public boolean needsTaskSettings(SWorkcell workcell) {
        boolean w1 = workcell.taskSettingsCount == 0 && workcell.workcellType == eWorkcellType.plan;
        boolean w2 = workcell.workcellType != eWorkcellType.plan && workcell.validDays == 0;
        return w1 || w2;
    }

    /**
     * Same as showMenuPositioned with rightBottom false, which places the menu with showAuto.
     */
    public void showMenu(View clickView, BaseActivity baseActivity, SWorkcell workcell) {
        showMenuPositioned(clickView, baseActivity, workcell, false);
    }

    /**
     * Opens the two-item menu at the side chosen by eShowViewType, then attaches the shared click
     * handling from bindMenuClick. If the type matches none of the four cases, nothing is shown,
     * but the listener is still bound.
     */
    public void showMenuAt(View clickView, BaseActivity baseActivity, SWorkcell workcell, EShowViewType eShowViewType) {
        LSSheetMenu sheetMenu = new LSSheetMenu(baseActivity, new String[]{SkinFacade.getSkinString(R.string.button_bzdbj), SkinFacade.getSkinString(R.string.button_bzgxy)});
        sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
        // Menu width in layout units is 230 for the Chinese setting and 300 for any other
        // language, then scaled by the screen layout's scaleX.
        int menu_w = AppGlobals.kidsSetting.language == eLan.ch ? 230 : 300;
        switch (eShowViewType) {
            case top:
                sheetMenu.showAuto(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0);
                break;
            case bottom:
                sheetMenu.showBottomWithArrow(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0, 0.7f);
                break;
            case right:
                sheetMenu.showRight(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0);
                break;
            case left:
                // The vertical offset centres one menu item against the clicked view: a view 100
                // high with an item height of 60 gives (100 - 60) / 2 = 20.
                sheetMenu.showLeftAt(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), (clickView.getHeight() - LSSheetMenu.itemHeight) / 2);
                break;
        }
        bindMenuClick(sheetMenu, baseActivity, workcell);
    }

    /**
     * Click handling for showMenuAt. TextUtils.isEmpty treats both a null and an empty groupId as
     * "no group", which opens the class picker instead of assigning directly.
     */
    private void bindMenuClick(LSSheetMenu sheetMenu, BaseActivity baseActivity, SWorkcell workcell) {
        sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(groupId)) {
                    // The intent is built here and captured by the async callback below; for
                    // serial cells it is started only after the server reply is accepted.
                    Intent intent = new Intent(baseActivity, SelectMyClassActivity.class);
                    // For serial cells the workcell is fetched from the server first. The reply
                    // only gates the step, though: the picker parameter is still built from the
                    // local workcell fields, and the picker opens only when handleResultSilently
                    // accepts the reply.
                    if (workcell.workcellType == eWorkcellType.serial) {
                        // For serial cells, positions other than 0 and 1 do nothing.
                        if (position == 0 || position == 1) {
                            Services.socialNoticeService.getWorkcell(workcell.workcellId, new ResponseCallback<WorkcellResponse>() {
                                @Override
                                public void onFinish(WorkcellResponse t, Exception e) {
                                    handleResponse(t, e);
                                }

                                public void handleResponse(WorkcellResponse response, Exception exception) {
                                    if (ErrorToaster.handleResultSilently(baseActivity, response, exception)) {
                                        // Item 0 maps to flag 0 and item 1 to flag 1, so the
                                        // picker knows which of the two actions was chosen.
                                        int flag = position == 0 ? 0 : 1;
                                        // The serial variant also carries desc and days, which the
                                        // non-serial createParameter call does not take.
                                        iActivityListenerCreator<GroupSelectListener> parameter = SelectGroupAssignHomework.createWorkcellParameter(flag, workcell.workcellId, workcell.workcellType, workcell.title, workcell.desc, workcell.days);
                                        intent.putExtra("kActivityLisstenerCreator", parameter);
                                        if (position == 0) {
                                            // Only the first item allows picking several classes
                                            // at once; item 1 opens the picker without this extra.
                                            intent.putExtra("kCanBatchSelect", true);
                                        }
                                        baseActivity.startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-serial cells open the picker at once, with no server call, and any
                        // nonzero position is treated as item 1.
                        int flag = position == 0 ? 0 : 1;
                        iActivityListenerCreator parameter = SelectGroupAssignHomework.createParameter(flag, workcell.workcellId, workcell.title, workcell.workcellType);
                        intent.putExtra("kActivityLisstenerCreator", parameter);

                        if (position == 0) {
                            intent.putExtra("kCanBatchSelect", true);
                        }
                        baseActivity.startActivity(intent);
                    }
                } else {
                    // With a group already known, the picker is skipped and the action runs
                    // against groupId.
                    assignHomework(baseActivity, workcell, position);
                }
            }
        });
    }


    /**
     * Same menu as showMenuAt, placed with showRightBottom when rightBottom is true and with
     * showAuto otherwise. Its click handling repeats bindMenuClick line for line except for the
     * group test, so changes to one should be mirrored in the other.
     */
    public void showMenuPositioned(View clickView, BaseActivity baseActivity, SWorkcell workcell, boolean rightBottom) {
        {
            LSSheetMenu sheetMenu = new LSSheetMenu(baseActivity, new String[]{SkinFacade.getSkinString(R.string.button_bzdbj), SkinFacade.getSkinString(R.string.button_bzgxy)});
            sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
            int menu_w = AppGlobals.kidsSetting.language == eLan.ch ? 230 : 300;
            if (rightBottom) {
                sheetMenu.showRightBottom(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0);
            } else {
                sheetMenu.showAuto(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0);
            }

            sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only null counts as "no group" here, so an empty groupId goes to
                    // assignHomework in this menu while bindMenuClick sends it to the picker.
                    if (groupId == null) {
                        Intent intent = new Intent(baseActivity, SelectMyClassActivity.class);
                        if (workcell.workcellType == eWorkcellType.serial) {
                            if (position == 0 || position == 1) {
                                // Same gate as in bindMenuClick: the server fetch must be accepted
                                // before the picker opens, and the reply contents are not read.
                                Services.socialNoticeService.getWorkcell(workcell.workcellId, new ResponseCallback<WorkcellResponse>() {
                                    @Override
                                    public void onFinish(WorkcellResponse t, Exception e) {
                                        handleResponse(t, e);
                                    }

                                    public void handleResponse(WorkcellResponse response, Exception exception) {
                                        if (ErrorToaster.handleResultSilently(baseActivity, response, exception)) {
                                            int flag = position == 0 ? 0 : 1;
                                            iActivityListenerCreator<GroupSelectListener> parameter = SelectGroupAssignHomework.createWorkcellParameter(flag, workcell.workcellId, workcell.workcellType, workcell.title, workcell.desc, workcell.days);
                                            intent.putExtra("kActivityLisstenerCreator", parameter);
                                            if (position == 0) {
                                                intent.putExtra("kCanBatchSelect", true);
                                            }
                                            baseActivity.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Non-serial path: opens the picker immediately, with flag 1 for any
                            // position other than 0.
                            int flag = position == 0 ? 0 : 1;
                            iActivityListenerCreator parameter = SelectGroupAssignHomework.createParameter(flag, workcell.workcellId, workcell.title, workcell.workcellType);
                            intent.putExtra("kActivityLisstenerCreator", parameter);

                            if (position == 0) {
                                intent.putExtra("kCanBatchSelect", true);
                            }
                            baseActivity.startActivity(intent);
                        }
                    } else {
                        assignHomework(baseActivity, workcell, position);
                    }

                }
            });
        }
    }

    /**
     * Assigns a list of shares rather than an existing workcell, so it ignores groupId and always
     * opens the class picker. It uses the same two labels but a narrower width, 180 or 260 layout
     * units.
     */
    public void showShareMenu(View clickView, BaseActivity baseActivity, List<SShare> shares, PopupWindow.OnDismissListener dismissListener) {
        {
            LSSheetMenu sheetMenu = new LSSheetMenu(baseActivity, new String[]{SkinFacade.getSkinString(R.string.button_bzdbj), SkinFacade.getSkinString(R.string.button_bzgxy)});
            // Set before the menu is shown, so dismissListener fires however the popup closes.
            sheetMenu.setOnDismissListener(dismissListener);
            sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
            int menu_w = AppGlobals.kidsSetting.language == eLan.ch ? 180 : 260;
            sheetMenu.showAuto(clickView, AppGlobals.runtimeConfig.screenLayout.scaleX(menu_w), 0);

            sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(baseActivity, SelectMyClassActivity.class);

                    // The picker title is built from the shares as examination-paper tasks.
                    String title = TaskDescriptions.describeShares(eTaskType.examinationPaper, shares);
                    int flag = position == 0 ? 0 : 1;
                    // The shares are always sent as a plan-type workcell, whatever kinds of items
                    // they contain.
                    iActivityListenerCreator parameter = SelectGroupAssignHomework.createShareParameter(flag, shares, eWorkcellType.plan, title, null, 1);
                    intent.putExtra("kActivityLisstenerCreator", parameter);
                    if (position == 0) {
                        intent.putExtra("kCanBatchSelect", true);
                    }
                    baseActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Assigns or delegates when the group is known. Plan and custom cells use local data; serial
     * cells first fetch the workcell to read its current day count. Any other workcell type falls
     * through the switch and does nothing.
     */
    private void assignHomework(BaseActivity baseActivity, SWorkcell workcell, int position) {
        switch (workcell.workcellType) {
            case plan:
            case custom: {
                // 0: 布置, 1: 委派
                if (position == 0) {
                    // Item 0 asks for dates with the deadline as a limit, then assigns with the
                    // title returned by the dialog, which may differ from workcell.title.
                    new PlanDateEditDialog(baseActivity).show(classId, workcell.title, null, deadline, new DateConfirmListener() {
                        @Override
                        public void onDateConfirmed(String workcellTitle, String startDate, String endDate) {
                            assignWorkcellToGroup(baseActivity, workcellTitle, workcell.workcellId, startDate, endDate, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // The success flag is ignored, so message 33 is sent after
                                    // both successful and failed assignments.
                                    AppGlobals.runtimeConfig.httpClient.send(33, null);
                                }
                            }, false, workcell.desc);
                        }
                    });
                }
                else {
                    ///////////////////// 委派课程
                    SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eClassTaskDelegate);
                    // Plan and custom delegation passes -1 as the repeat count, where the serial
                    // branch passes the server's day count.
                    parameter.setAssignParam(workcell.title, groupId, workcell.workcellId, -1, workcell.desc);
                    SelectUserInGroupActivity.startWithTitle(baseActivity, SkinFacade.getSkinString(R.string.title_xzxy), groupId, null, parameter, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            // Message 33 is sent only when the selection activity returns
                            // RESULT_OK; a cancelled selection sends nothing.
                            if (resultCode == Activity.RESULT_OK) {
                                AppGlobals.runtimeConfig.httpClient.send(33, null);
                            }
                        }
                    });
                }
                // Sent right after the dialog or activity is opened, for both positions, before
                // the user confirms anything, unlike message 33, which waits for a result.
                AppGlobals.runtimeConfig.httpClient.send(90, null);
                break;
            }
            case serial: {
                // The workcell is fetched again so the day count comes from the server rather than
                // from the local copy.
                Services.socialNoticeService.getWorkcell(workcell.workcellId, new ResponseCallback<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse t, Exception e) {
                        handleResponse(t, e);
                    }

                    public void handleResponse(WorkcellResponse response, Exception exception) {
                        if (ErrorToaster.handleResultSilently(baseActivity, response, exception)) {
                            // Uses the server's days, not workcell.days, so a stale local copy
                            // cannot set the schedule length or the delegated repeat count.
                            int repeatCount = response.workcell.days;
                            // 0: 布置, 1: 委派
                            if (position == 0) {
                                ///////////////////// 布置课程
                                TaskScheduleHelper scheduleDateEditDialog = new TaskScheduleHelper(baseActivity);
                                // TaskScheduleHelper receives the repeat count in place of the
                                // deadline that plan cells use.
                                scheduleDateEditDialog.show(classId, workcell.title, null, repeatCount, new DateConfirmListener() {
                                    @Override
                                    public void onDateConfirmed(String workcellTitle, String startDate, String endDate) {
                                        // Passes showPunchCard true, so a successful serial
                                        // assignment is followed by the punch-card rule dialog.
                                        assignWorkcellToGroup(baseActivity, workcellTitle, workcell.workcellId, startDate, endDate, new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean success) {
                                                AppGlobals.runtimeConfig.httpClient.send(33, null);
                                            }
                                        }, true, workcell.desc);
                                    }
                                });
                            } else {
                                ///////////////////// 委派课程
                                SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eSerialTaskDelegate);
                                // Delegation carries the fetched repeat count so the chosen users
                                // get the same schedule length.
                                parameter.setAssignParam(workcell.title, groupId, workcell.workcellId, repeatCount, workcell.desc);
                                SelectUserInGroupActivity.startWithTitle(baseActivity, SkinFacade.getSkinString(R.string.title_xzxy), groupId, null, parameter, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onActivityForResult(int resultCode, Intent data) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            AppGlobals.runtimeConfig.httpClient.send(33, null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });


                break;
            }
        }
    }


    /**
     * Sends groupId, the confirmed title, the workcell id and the date range to
     * createGroupWorkcell. desc is not sent; it is used only for the punch-card dialog. On success
     * it shows a toast, calls the listener with true and optionally shows the punch card; on
     * failure it shows a message and calls the listener with false.
     */
    private void assignWorkcellToGroup(BaseActivity baseActivity, String title, String workcellId, String startDate, String endDate, BooleanFinishListener listener, boolean showPunchCard, String desc) {

        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.title = title;
        argu.workcellId = workcellId;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.groupId = groupId;

        Services.socialNoticeService.createGroupWorkcell(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse t, Exception e) {
                handleResponse(t, e);
            }

            public void handleResponse(BaseResponse response, Exception exception) {
                // The exception is checked first, so isSucess is read only when the call did not
                // throw.
                if (exception == null && response.isSucess()) {
                    ToastUtils.makeToast(baseActivity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_LONG).show();
                    listener.onFinish(true);
                    if (showPunchCard) {
                        // Every hyphen in both dates becomes a slash and the two are joined with "
                        // - ", so a start of Y-M-D and an end of Y-M-D display as Y/M/D - Y/M/D.
                        PunchCardruleDialog.PunchCardInfo punchCardInfo = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), desc);
                        new PunchCardruleDialog(baseActivity, punchCardInfo, PunchCardruleDialog.Type.teacher).show();
                    }
                } else {
                    // The server message is preferred whenever a response object came back; the
                    // exception text is used otherwise.
                    ToastUtils.makeToast(baseActivity, response != null ? response.message : exception.getMessage(), Toast.LENGTH_LONG).show();
                    listener.onFinish(false);
                }
            }
        });
    }


    /**
     * Asks for confirmation, then deletes on the server with a spinner shown. The listener is
     * called only with true, after a successful delete; cancelling or failing never calls it.
     */
    public void deleteWorkcell(BaseActivity baseActivity, SWorkcell workcell, BooleanFinishListener listener) {
        showDeleteConfirm(baseActivity, workcell, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(baseActivity);
                loadingDialog.show();
                Services.socialNoticeService.deleteWorkcell(workcell.workcellId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse t, Exception e) {
                        handleResponse(t, e);
                    }

                    public void handleResponse(BaseResponse response, Exception exception) {
                        // Dismissed before the result is inspected, so the spinner closes on
                        // success and on failure alike.
                        loadingDialog.dismiss();
                        if (ErrorToaster.handleResult(baseActivity, response, exception, SkinFacade.getSkinString(R.string.message_tst_delete), true)) {
                            listener.onFinish(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * The message puts the workcell title into the formatted skin string. The cancel button only
     * closes the dialog; the confirm button runs clickListener.
     */
    private void showDeleteConfirm(BaseActivity baseActivity, SWorkcell workCell, CommonDialog2.ButtonClickListener clickListener) {
        CommonDialog2 commonDialog = new CommonDialog2(baseActivity);
        commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        commonDialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_alt_share_selected_content_to_mine_made_enq), workCell.title));
        commonDialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        commonDialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), clickListener);
        commonDialog.show();
    }

    /**
     * Saves a new title through a fresh SWorkcell that carries only id, new title, remark,
     * duration, type and task settings. The caller's workcell keeps its old title, so refresh on a
     * true result. The dialog stays open until the server replies. Cancel closes it without
     * calling the listener.
     */
    public void renameWorkcell(BaseActivity baseActivity, SWorkcell workcell, BooleanFinishListener listener) {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(baseActivity);
        dialog.setShowTip(false);
        dialog.setName(workcell.title);
        // Serial cells show the dialog in card-title mode.
        dialog.setCardTitleMode(workcell.workcellType == eWorkcellType.serial);
        dialog.setListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String cellName) {
                SWorkcell tempCell = new SWorkcell();
                tempCell.workcellId = workcell.workcellId;
                tempCell.title = cellName;
                tempCell.remark = workcell.remark;
                tempCell.duration = workcell.duration;
                tempCell.workcellType = workcell.workcellType;
                tempCell.taskSettings = workcell.taskSettings;
                // Marks the save as a title change.
                tempCell.hasModifyTitle = true;
                Services.socialNoticeService.saveWorkcell(tempCell, new ResponseCallback<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse t, Exception e) {
                        handleResponse(t, e);
                    }

                    public void handleResponse(WorkcellResponse response, Exception exception) {
                        dialog.dismiss();
                        if (ErrorToaster.handleResult(baseActivity, response, exception, SkinFacade.getSkinString(R.string.message_tst_modify), true)) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same save path and listener results as renameWorkcell, but the dialog's title is hidden, and
     * so is its description area once the dialog is showing.
     */
    public void renameWorkcellQuietly(BaseActivity baseActivity, SWorkcell workcell, BooleanFinishListener listener) {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(baseActivity);
        dialog.setShowTip(false);
        dialog.setName(workcell.title);
        dialog.setTitleHidden(true);
        dialog.setCardTitleMode(workcell.workcellType == eWorkcellType.serial);
        dialog.setListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String cellName) {
                SWorkcell tempCell = new SWorkcell();
                tempCell.workcellId = workcell.workcellId;
                tempCell.title = cellName;
                tempCell.remark = workcell.remark;
                tempCell.duration = workcell.duration;
                tempCell.workcellType = workcell.workcellType;
                tempCell.taskSettings = workcell.taskSettings;
                tempCell.hasModifyTitle = true;
                Services.socialNoticeService.saveWorkcell(tempCell, new ResponseCallback<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse t, Exception e) {
                        handleResponse(t, e);
                    }

                    public void handleResponse(WorkcellResponse response, Exception exception) {
                        dialog.dismiss();
                        if (ErrorToaster.handleResult(baseActivity, response, exception, SkinFacade.getSkinString(R.string.message_tst_modify), true)) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.descContainer.setVisibility(View.GONE);
    }

    /**
     * Unlike the rename methods, this writes the new remark straight into the caller's workcell
     * and saves that whole object. The caller's copy therefore holds the new remark even if the
     * save fails. The dialog closes as soon as the user confirms, before the request is sent.
     */
    public void editRemark(BaseActivity baseActivity, SWorkcell workcell, BooleanFinishListener listener) {
        final ModifyDescDialog dialog = new ModifyDescDialog(baseActivity);
        dialog.setDesc(workcell.remark);
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String desc) {
                dialog.dismiss();
                workcell.remark = desc;
                Services.socialNoticeService.saveWorkcell(workcell, new ResponseCallback<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse t, Exception e) {
                        handleResponse(t, e);
                    }

                    public void handleResponse(WorkcellResponse response, Exception exception) {
                        if (ErrorToaster.handleResult(baseActivity, response, exception, SkinFacade.getSkinString(R.string.message_tst_modify), true)) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gates the assign menu. A workcell that still needs task settings gets a toast instead. A
     * serial cell with more days than valid days asks for confirmation first. Any other workcell
     * opens the menu directly.
     */
    public void editWorkcell(BaseActivity baseActivity, View clickView, SWorkcell workcell, EShowViewType type) {
        if (needsTaskSettings(workcell)) {
            ToastUtils.makeToast(baseActivity, SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {
            // Example: days 7 and validDays 5 put 2 and 5 into the message, and the menu opens
            // only if the user confirms.
            if (workcell.workcellType == eWorkcellType.serial && workcell.days > workcell.validDays) {
                CommonDialog2 dialog = new CommonDialog2(baseActivity);
                dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_partially_completed_serial_custom_2s),
                        workcell.days - workcell.validDays,
                        workcell.validDays));
                dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenuAt(clickView, baseActivity, workcell, type);
                    }
                });
                dialog.show();
            } else {
                showMenuAt(clickView, baseActivity, workcell, type);
            }
        }
    }

}
