/*
 * Assigns a homework task to one group or a list of groups once the user picks them. A Parameter,
 * built by one of three static factories, carries the assignment type, either a workcell id or a
 * share list, the workcell type and the task text. Its create method builds this listener for the
 * hosting activity. A group pick is routed by workcell type and assignType either to a date dialog
 * or to a user selector screen, and confirmed dates lead to a createGroupWorkcell or
 * createLayoutWorkcell request. For a list of groups, the shared fields groups, groupIndex and
 * failItems drive the request chain and the failure summary. A non-null groups switches both
 * response handlers into list mode.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.books.a.FailItemsDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.DateConfirmListener;
import com.quanevan.tyty.inst.ui.homework.schedule.PlanDateEditDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.TaskScheduleHelper;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 从班级选择
 */

public class SelectGroupAssignHomework implements GroupSelectListener {
    /**
     * Serves as the context for every dialog, toast and selector screen opened here.
     */
    protected BaseActivity activity;
    private Parameter parameter;

    /**
     * Sets only the four given fields, so taskDesc stays null, mDays stays 0 and shareList stays
     * null. A pick therefore proceeds only when workcellId is non-null.
     */
    public static iActivityListenerCreator<GroupSelectListener> createParameter(final int assignType, final String workcellId, final String taskTitle, final eWorkcellType type) {

        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        parameter.workcellId = workcellId;
        parameter.workcellType = type;
        parameter.taskTitle = taskTitle;
        return parameter;
    }

    /**
     * Same as createParameter, but also sets the description and the day count. The serial
     * schedule helper, the punch card dialog and the user selectors read those two values.
     */
    public static iActivityListenerCreator<GroupSelectListener> createWorkcellParameter(final int assignType, final String workcellId, final eWorkcellType createType,final String taskTitle, final String taskDesc, final int mDays) {

        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        parameter.workcellId = workcellId;
        parameter.workcellType = createType;
        parameter.taskTitle = taskTitle;
        parameter.taskDesc = taskDesc;
        parameter.mDays = mDays;
        return parameter;
    }

    /**
     * Sets shareList instead of workcellId. A non-null shareList sends plan and custom assignments
     * down the layout request path instead of the group workcell path.
     */
    public static iActivityListenerCreator<GroupSelectListener> createShareParameter(final int assignType, final List<SShare> shareList, final eWorkcellType createType, final String taskTitle, final String taskDesc, final int mDays) {

        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        parameter.shareList = shareList;
        parameter.workcellType = createType;
        parameter.taskTitle = taskTitle;
        parameter.taskDesc = taskDesc;
        parameter.mDays = mDays;
        return parameter;
    }


    /**
     * A mutable holder whose public fields are read directly by the listener it creates.
     * workcellType defaults to plan when a factory is given null.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {

        public int assignType;
        public String workcellId = null;
        public List<SShare> shareList = null;
        public eWorkcellType workcellType = eWorkcellType.plan;
        public String taskTitle;
        public String taskDesc;
        /**
         * The day count handed to TaskScheduleHelper and to the serial user selector.
         */
        public int mDays;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher activity) {
            // Assumes the dispatcher's activity is a BaseActivity. Any other activity type throws
            // ClassCastException here.
            return new SelectGroupAssignHomework((BaseActivity) activity.getActivity(), this);
        }
    }

    /**
     * Shown when dates are confirmed. Dismissed when the single request, or the last request of a
     * group chain, returns.
     */
    final SpinnerLoadingDialog loadingDialog;

    public SelectGroupAssignHomework(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
        loadingDialog = new SpinnerLoadingDialog(this.activity);
    }

    @Override
    public void onSelectGroup(SGroupInfo group) {
        // Without a workcell id or a share list there is nothing to assign, so the pick is ignored
        // and nothing is shown.
        if (parameter.workcellId == null && parameter.shareList == null) {
            return;
        }

        // custom and plan share one path. assignType 0 opens the date dialog for the whole group
        // with no user filter, and 1 opens the user selector. Any other value does nothing.
        switch (parameter.workcellType) {
            case custom:
            case plan: {
                if (parameter.assignType == 0) {
                    showSingleGroupHomeworkDialog(group, null);
                } else if (parameter.assignType == 1) {
                    openCustomUserSelector(group);
                }
            }
            break;
            // A serial workcell uses the schedule helper, which takes the day count, instead of
            // the plain date dialog.
            case serial: {
                if (parameter.assignType == 0) {
                    showSerialGroupHomeworkDialog(group, null);
                } else if (parameter.assignType == 1) {
                    openSerialUserSelector(group);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
        if (parameter.workcellId == null && parameter.shareList == null) {
            return;
        }

        // Only assignType 0 is handled for lists. A list pick with assignType 1 falls through and
        // does nothing.
        switch (parameter.workcellType) {
            case custom:
            case plan: {
                if (parameter.assignType == 0) {
                    //任务流程
                    if (parameter.shareList != null) {
                        showGroupListShareDialog(groupList, null);
                    } else {
                        showGroupListDialog(groupList, null);
                    }
                }
            }
            break;
            case serial: {
                if (parameter.assignType == 0) {
                    showGroupListSerialDialog(groupList, null);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Leaves groups, groupIndex and failItems untouched. The response handlers choose their
     * single-group branch by testing groups for null.
     */
    private void showSingleGroupHomeworkDialog(final SGroupInfo group, final List<String> userIds) {
        String title = SkinFacade.getSkinString(R.string.title_bzzydbj);
        String msg = SkinFacade.getSkinString(R.string.message_dig_qswcsjwmtr);

        PlanDateEditDialog dlg = new PlanDateEditDialog(activity);
        // The title returned by the dialog, not parameter.taskTitle, becomes the request title.
        dlg.show(title, parameter.taskTitle, group.title, msg, new DateConfirmListener() {

            @Override
            public void onDateConfirmed(String title, String startDate, String endDate) {
                loadingDialog.show();
                if (parameter.shareList != null) {
                    sendLayoutWorkcell(group, userIds, title, startDate, endDate, false);
                } else {
                    sendGroupWorkcell(group, userIds, title, startDate, endDate, false);
                }
            }
        });
    }

    private void showSerialGroupHomeworkDialog(final SGroupInfo group, final List<String> userIds) {
        String title = SkinFacade.getSkinString(R.string.title_bzzydbj);
        String msg = SkinFacade.getSkinString(R.string.message_dig_qswcsjwygy);

        TaskScheduleHelper taskScheduleHelper = new TaskScheduleHelper(activity);
        // Passes serial as true, so a successful response also shows the punch card rule dialog.
        taskScheduleHelper.show(title, parameter.taskTitle, group.title, parameter.mDays, new DateConfirmListener() {
            @Override
            public void onDateConfirmed(String title, String startDate, String endDate) {
                loadingDialog.show();
                sendGroupWorkcell(group, userIds, title, startDate, endDate, true);
            }
        });
    }

    /**
     * Set only by the list dialogs. While non-null, responses are handled as part of a multi-group
     * assignment.
     */
    private List<SGroupInfo> groups;
    /**
     * Collects one entry per group whose request failed during a group chain.
     */
    private ArrayList<FailItem> failItems;
    /**
     * Index into groups of the group whose request is currently in flight.
     */
    private int groupIndex;

    private void showGroupListSerialDialog(final List<SGroupInfo> groupList, final List<String> userIds) {
        String title = SkinFacade.getSkinString(R.string.title_bzzydbj);

        StringBuffer stringBuffer = new StringBuffer();
        // A null or empty list shows no dialog and leaves the shared fields as they were.
        if (groupList != null && groupList.size() > 0) {
            groups = groupList;
            groupIndex = 0;

            // Joins the titles with commas and no trailing comma. For titles A, B and C the loop
            // builds "A,B,C".
            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                    stringBuffer.append(",");
                } else {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                }
            }

            // Reset before the dialog opens, so each new chain starts with no failures.
            failItems = new ArrayList<>();

            TaskScheduleHelper taskScheduleHelper = new TaskScheduleHelper(activity);
            taskScheduleHelper.show(title, parameter.taskTitle, stringBuffer.toString(), parameter.mDays, new DateConfirmListener() {
                @Override
                public void onDateConfirmed(String title, String startDate, String endDate) {
                    loadingDialog.show();
                    // Starts the chain at index 0. Each response callback then sends the request
                    // for the next group.
                    sendGroupWorkcell(groups.get(groupIndex), userIds, title, startDate, endDate, true);
                }
            });
        }
    }

    private void showGroupListDialog(final List<SGroupInfo> groupList, final List<String> userIds) {
        String title = SkinFacade.getSkinString(R.string.title_bzzydbj);
        String msg = SkinFacade.getSkinString(R.string.message_dig_qswcsjwmtr);

        StringBuffer stringBuffer = new StringBuffer();
        if (groupList != null && groupList.size() > 0) {
            groups = groupList;
            groupIndex = 0;

            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                    stringBuffer.append(",");
                } else {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                }
            }

            // A fresh failure list for this chain. The non-serial path uses the plain date dialog
            // and passes serial as false.
            failItems = new ArrayList<>();

            PlanDateEditDialog dlg = new PlanDateEditDialog(activity);
            dlg.show(title, parameter.taskTitle, stringBuffer.toString(), msg, new DateConfirmListener() {

                @Override
                public void onDateConfirmed(String title, String startDate, String endDate) {
                    loadingDialog.show();
                    sendGroupWorkcell(groups.get(groupIndex), userIds, title, startDate, endDate, false);
                }
            });
        }
    }

    private void showGroupListShareDialog(final List<SGroupInfo> groupList, final List<String> userIds) {
        String title = SkinFacade.getSkinString(R.string.title_bzzydbj);
        String msg = SkinFacade.getSkinString(R.string.message_dig_qswcsjwmtr);

        StringBuffer stringBuffer = new StringBuffer();
        if (groupList != null && groupList.size() > 0) {
            groups = groupList;
            groupIndex = 0;

            for (int i = 0; i < groupList.size(); i++) {
                if (i < groupList.size() - 1) {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                    stringBuffer.append(",");
                } else {
                    String group_title = groupList.get(i).title;
                    stringBuffer.append(group_title);
                }
            }

            failItems = new ArrayList<>();

            PlanDateEditDialog dlg = new PlanDateEditDialog(activity);
            dlg.show(title, parameter.taskTitle, stringBuffer.toString(), msg, new DateConfirmListener() {

                @Override
                public void onDateConfirmed(String title, String startDate, String endDate) {
                    loadingDialog.show();
                    // In list mode the layout request covers every group at once, so no chain
                    // follows this single call.
                    sendLayoutWorkcell(groups.get(groupIndex), userIds, title, startDate, endDate, false);
                }
            });
        }
    }

    /**
     * The local variable parameter shadows the field, so this.parameter refers to the listener's
     * own Parameter. The day-count slot gets -1 here.
     */
    private void openCustomUserSelector(SGroupInfo group) {
        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eClassTaskDelegate);

        // A workcell id and a share list use different setAssignParam overloads. The share
        // overload also carries the workcell type.
        if (this.parameter.shareList == null) {
            parameter.setAssignParam(this.parameter.taskTitle, group.id, this.parameter.workcellId, -1, this.parameter.taskDesc);

            SelectUserInGroupActivity.startWithTitle(activity, SkinFacade.getSkinString(R.string.title_xzxy), group.getID(), null, parameter,
                    new ActivityResultDispatcher.ResultCallback() {
                        // The result callback is empty, so returning from the selector triggers
                        // nothing in this class.
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
        } else {
            parameter.setAssignParam(this.parameter.taskTitle, group.id, this.parameter.shareList, this.parameter.workcellType, -1, this.parameter.taskDesc);

            SelectUserInGroupActivity.startWithTitle(activity, SkinFacade.getSkinString(R.string.title_xzxy), group.getID(), null, parameter,
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
        }
    }

    /**
     * The serial selector always uses the workcell id overload and passes the real day count.
     */
    private void openSerialUserSelector(SGroupInfo group) {
        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eSerialTaskDelegate);
        parameter.setAssignParam(this.parameter.taskTitle, group.id, this.parameter.workcellId, this.parameter.mDays, this.parameter.taskDesc);

        SelectUserInGroupActivity.startWithTitle(activity, SkinFacade.getSkinString(R.string.title_xzxy), group.getID(), null, parameter,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });
    }

    /**
     * Sends one createGroupWorkcell request for one group. In list mode it is called once per
     * group in order, each call made from the previous response, so only one request is
     * outstanding at a time.
     */
    private void sendGroupWorkcell(final SGroupInfo group, List<String> userIds, final String title, final String startDate, final String endDate, final boolean serial) {
        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.title = title;
        argu.workcellId = parameter.workcellId;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.groupId = group.id;
        // Every caller here passes null, so the request is not limited to particular users.
        argu.userIds = userIds;

        Services.socialNoticeService.createGroupWorkcell(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                handleResponse(response, e);
            }

            void handleResponse(BaseResponse response, Exception e) {
                // Single-group mode: the result is reported directly, with a toast, an optional
                // punch card dialog and a follow-up send.
                if (groups == null) {
                    loadingDialog.dismiss();
                    // A true result is treated as success. When it returns false, the error
                    // reporting is left to ErrorToaster with the given message.
                    if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_bzzy), false)) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        if (serial) {
                            // The range text replaces each hyphen in both dates with a slash and
                            // joins the two with " - ".
                            PunchCardruleDialog.PunchCardInfo cardInfo = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), parameter.taskDesc);
                            PunchCardruleDialog ruleDialog = new PunchCardruleDialog(activity, cardInfo, PunchCardruleDialog.Type.teacher);
                            ruleDialog.show();
                        }
                        // After a single-group success, code 73 is sent through the shared http
                        // client with no payload. The list path does the same after a fully
                        // successful chain.
                        AppGlobals.runtimeConfig.httpClient.send(73, null);
                    }
                } else {
                    // A failed group is recorded with its title and a reason: the server message,
                    // else the exception message, else null.
                    if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_bzzy), false, false)) {
                        loadingDialog.dismiss();
                        FailItem item = new FailItem(group.title, response != null ? response.message : (e != null ? e.getMessage() : null));
                        failItems.add(item);
                    }

                    // The index advances whether or not the group failed, so one failure does not
                    // stop the chain. With three groups where the second fails, the index goes
                    // from 1 to 2 and the third is sent. After the third response it reaches 3,
                    // which equals the size, and the chain ends with one failure item.
                    groupIndex++;
                    if (groupIndex < groups.size()) {
                        sendGroupWorkcell(groups.get(groupIndex), userIds, title, startDate, endDate, serial);
                    } else {
                        loadingDialog.dismiss();
                        // Any failure shows only the failure list. The success toast, the
                        // follow-up send and the punch card dialog appear only when every group
                        // succeeded.
                        if (failItems.size() != 0) {
                            FailItemsDialog.showFailItems(activity, failItems, SkinFacade.getSkinString(R.string.description_yxbjbzsb), new FailItemsDialog.ItemBinder() {
                                @Override
                                public void onBind(ViewHolderBase holder, int position, FailItem itemData) {
                                    // Fills each row of the failure dialog with the group title
                                    // and its reason.
                                    TextView text_name = (TextView) holder.findView(R.id.text_name);
                                    TextView text_reson = (TextView) holder.findView(R.id.text_reson);
                                    text_name.setText(itemData.mName);
                                    text_reson.setText(itemData.mReson);
                                }
                            });
                        } else {
                            AppGlobals.runtimeConfig.httpClient.send(73, null);
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                            if (serial) {
                                PunchCardruleDialog.PunchCardInfo cardInfo = new PunchCardruleDialog.PunchCardInfo(title, startDate.replace("-", "/") + " - " + endDate.replace("-", "/"), parameter.taskDesc);
                                PunchCardruleDialog ruleDialog = new PunchCardruleDialog(activity, cardInfo, PunchCardruleDialog.Type.teacher);
                                ruleDialog.show();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds one createLayoutWorkcell request holding the targets and one settings entry per
     * shared item. Callers reach this only when shareList is non-null.
     */
    private void sendLayoutWorkcell(SGroupInfo group, List<String> userIds, final String title, final String startDate, final String endDate, final boolean serial) {
        SLayoutWorkcellArgu argu = new SLayoutWorkcellArgu();
        argu.title = title;
        argu.startDate = startDate;
        argu.endDate = endDate;

        List<SLayoutWorkcellArgu.TargetsBean> list_target = new ArrayList<>();
        List<SLayoutWorkcellArgu.SettingsBean> list_settings = new ArrayList<>();
        // In list mode one request targets every selected group at once, so the group argument is
        // not used and no per-group chain follows. In single mode the only target is this group,
        // limited to userIds when given, and the target list stays empty when userIds is empty.
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
                targetsBean.setGroupId(groups.get(i).id);
                list_target.add(targetsBean);
            }
        } else {
            // A non-empty user list limits the target to those users, and a null list targets the
            // whole group.
            if (userIds == null || userIds.size() > 0) {
                SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
                targetsBean.setGroupId(group.id);
                targetsBean.setUserIds(userIds);
                list_target.add(targetsBean);
            }
        }

        // Only the content type, media id, title and workcell type come from each share. Cycle,
        // period, task count, template flag, task type and model are fixed values.
        for (int i = 0; i < this.parameter.shareList.size(); i++) {
            SLayoutWorkcellArgu.SettingsBean settingsBean = new SLayoutWorkcellArgu.SettingsBean();
            settingsBean.setContentType(this.parameter.shareList.get(i).contentType);
            settingsBean.setContentId(this.parameter.shareList.get(i).mediaId);
            settingsBean.setCycle(1);
            settingsBean.setHasTemplate(false);
            settingsBean.setMediaTitle(this.parameter.shareList.get(i).title);
            settingsBean.setPeriod(365);
            settingsBean.setTaskCount(1);
            settingsBean.setTaskType(eTaskType.examinationPaper);
            settingsBean.setWorkcellModel("custom");
            settingsBean.setWorkcellType(this.parameter.workcellType);
            list_settings.add(settingsBean);
        }

        argu.setTargets(list_target);
        argu.setSettings(list_settings);

        Services.socialNoticeService.createLayoutWorkcell(argu, new ResponseCallback<LayoutWorkcellResponse>() {

            @Override
            public void onFinish(LayoutWorkcellResponse response, Exception e) {
                handleLayoutResponse(response, e);
            }

            void handleLayoutResponse(LayoutWorkcellResponse response, Exception e) {
                // Dismissed at once, because one request covers all targets and no chain follows.
                loadingDialog.dismiss();
                if (groups == null) {
                    if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_bzzy), false)) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                        AppGlobals.runtimeConfig.httpClient.send(73, null);
                    }
                } else {
                    // List mode: a false result is read as a failure, and the response's
                    // per-target infos, when present, explain it.
                    if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_bzzy), false, false)) {
                        // With no per-target infos to list, the failure falls back to the general
                        // error report.
                        if (response == null || response.getInfos() == null) {
                            ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_bzzy), false);

                        } else {
                            // A local list that shadows the failItems field. Each info becomes one
                            // row holding its title and error message.
                            ArrayList<FailItem> failItems = new ArrayList<>();
                            List<LayoutWorkcellResponse.Infos> infos = response.getInfos();
                            for (int i = 0; i < infos.size(); i++) {
                                FailItem item = new FailItem(infos.get(i).getTitle(), infos.get(i).getErrorMessage());
                                failItems.add(item);
                            }

                            FailItemsDialog.showFailItems(activity, failItems, SkinFacade.getSkinString(R.string.description_yxbjbzsb), new FailItemsDialog.ItemBinder() {
                                @Override
                                public void onBind(ViewHolderBase holder, int position, FailItem itemData) {
                                    TextView text_name = (TextView) holder.findView(R.id.text_name);
                                    TextView text_reson = (TextView) holder.findView(R.id.text_reson);
                                    text_name.setText(itemData.mName);
                                    text_reson.setText(itemData.mReson);
                                }
                            });
                        }
                    } else {
                        // All targets succeeded: the same follow-up send and success toast as in
                        // single-group mode.
                        AppGlobals.runtimeConfig.httpClient.send(73, null);
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
