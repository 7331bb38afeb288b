/*
 * Assigns a workcell to the selected users once a title and date range are confirmed in a dialog.
 * Selection is a toggle map keyed by userId. checkUsers opens one of two date dialogs depending on
 * isGroupMode, and the confirmed dates lead to one of two service calls. sendGroupWorkcell creates
 * a group workcell from assignParameter's ids. sendLayoutWorkcell builds one target and one
 * settings entry per shared item. setParameter must supply an AssignParameter first; without it,
 * both assign paths return silently.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.DateConfirmListener;
import com.quanevan.tyty.inst.ui.homework.schedule.PlanDateEditDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.TaskScheduleHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectUserWorkcellHandler implements UserSelectHandler {

    public LinkedHashMap<String, SUser> selectedUsers = new LinkedHashMap<>();
    private BaseActivity activity;
    private SelectUserParameter.AssignParameter assignParameter;
    /**
     * Fixed at construction. It picks the TaskScheduleHelper dialog in checkUsers, and after a
     * group workcell succeeds it decides between showing a punch-card dialog and finishing the
     * activity.
     */
    private boolean isGroupMode;


    public SelectUserWorkcellHandler(BaseActivity activity, boolean isGroupMode) {
        this.activity = activity;
        this.isGroupMode = isGroupMode;
    }

    @Override
    public boolean checkUser(SUser user, BooleanFinishListener c) {
        // Tapping a selected user removes it and tapping an unselected one adds it. No limit
        // applies to how many users are held.
        if (selectedUsers.containsKey(user.userId)) {
            selectedUsers.remove(user.userId);
        } else {
            selectedUsers.put(user.userId, user);
        }
        return false;
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public void selectUsers(SelectedUsers selectedUsers) {
        if (selectedUsers != null) {
            for (SUser user : selectedUsers.users) {
                this.selectedUsers.put(user.userId, user);
            }
        }
    }

    public void setParameter(Object parameter) {
        // Any other parameter type is ignored, and the previous value stays in place.
        if (parameter instanceof SelectUserParameter.AssignParameter) {
            this.assignParameter = (SelectUserParameter.AssignParameter) parameter;
        }
    }

    @Override
    public boolean checkUsers(List<SUser> users, BooleanFinishListener c) {
        // 设置作业
        if (isGroupMode) {
            assignGroupWorkcell(users, c);
        } else {
            assignLayoutWorkcell(users, c);
        }
        return false;
    }

    // 分配排版作业给用户
    private void assignLayoutWorkcell(List<SUser> users, BooleanFinishListener c) {
        if (assignParameter == null)
            return;

        PlanDateEditDialog dialog = new PlanDateEditDialog(activity);
        // Nothing is sent until the dialog calls onDateConfirmed with the chosen title, start time
        // and end time.
        dialog.show(SkinFacade.getSkinString(R.string.title_dig_bzzygxy)
                , assignParameter.taskId
                , null, SkinFacade.getSkinString(R.string.message_dig_qswcsjwytr)
                , new DateConfirmListener() {
                    @Override
                    public void onDateConfirmed(String title, String startTime, String endTime) {
                        List<String> userIds = new ArrayList<>();
                        // A null user list sends nothing. An empty list still goes on, with no
                        // user ids.
                        if (users != null) {
                            for (SUser user : users) {
                                userIds.add(user.userId);
                            }

                            // Without shared items, the layout path falls back to a plain group
                            // workcell. With shared items, it builds a layout workcell from them.
                            if (assignParameter.shares == null) {
                                sendGroupWorkcell(userIds, title, startTime, endTime);
                            } else {
                                sendLayoutWorkcell(userIds, title, startTime, endTime);
                            }
                        }
                    }
                });
    }

    // 分配小组作业给用户
    private void assignGroupWorkcell(List<SUser> users, BooleanFinishListener c) {
        if (assignParameter == null)
            return;

        TaskScheduleHelper helper = new TaskScheduleHelper(activity);
        // Unlike the layout path, this dialog also receives assignParameter.courseTime, and its
        // confirmed result always becomes a group workcell.
        helper.show(SkinFacade.getSkinString(R.string.title_dig_bzzygxy), assignParameter.taskId, null, assignParameter.courseTime, new DateConfirmListener() {
            @Override
            public void onDateConfirmed(String title, String startTime, String endTime) {
                List<String> userIds = new ArrayList<>();
                if (users != null) {
                    for (SUser user : users) {
                        userIds.add(user.userId);
                    }
                    sendGroupWorkcell(userIds, title, startTime, endTime);
                }
            }
        });
    }

    private void sendGroupWorkcell(List<String> userIds, String title, String startDate, String endDate) {
        SGroupWorkcellArgu params = new SGroupWorkcellArgu();
        // courseId (the workcell id the menu passed) is sent as the workcell id.
        params.workcellId = assignParameter.courseId;
        params.title = title;
        params.startDate = startDate;
        params.groupId = assignParameter.groupId;
        params.endDate = endDate;
        params.userIds = userIds;

        Services.socialNoticeService.createGroupWorkcell(params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception exception) {
                if (ErrorToaster.handleResult(activity, r, exception, SkinFacade.getSkinString(R.string.message_tst_bzzy), false)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    // After the success toast, sends 33 with no payload through the runtime HTTP
                    // client, then decides what to show next.
                    AppGlobals.runtimeConfig.httpClient.send(33, null);

                    // 如果是小组作业，需要提示
                    if (isGroupMode) {
                        // The punch-card notice shows the title, the two dates with each hyphen
                        // turned into a slash and joined by " - ", and the parameter's remark. The
                        // activity is not finished on this branch.
                        PunchCardruleDialog.PunchCardInfo cardInfo = new PunchCardruleDialog.PunchCardInfo(
                                title
                                , startDate.replace("-", "/") + " - " + endDate.replace("-", "/")
                                , assignParameter.remark);
                        PunchCardruleDialog dialog = new PunchCardruleDialog(activity, cardInfo, PunchCardruleDialog.Type.teacher);
                        dialog.show();
                    } else {
                        // Also reached from the layout path when it had no shares, since that path
                        // calls this method while isGroupMode is false.
                        activity.finish();
                    }
                }
            }
        });
    }

    private void sendLayoutWorkcell(List<String> userIds, String title, String startDate, String endDate) {
        SLayoutWorkcellArgu params = new SLayoutWorkcellArgu();
        params.title = title;
        params.startDate = startDate;
        params.endDate = endDate;
        List<SLayoutWorkcellArgu.TargetsBean> targets = new ArrayList<>();
        List<SLayoutWorkcellArgu.SettingsBean> settings = new ArrayList<>();
        // All users go into one target tied to assignParameter.groupId. With no user ids, the
        // request carries an empty target list.
        if (userIds.size() > 0) {
            SLayoutWorkcellArgu.TargetsBean targetsBean = new SLayoutWorkcellArgu.TargetsBean();
            targetsBean.setUserIds(userIds);
            targetsBean.setGroupId(assignParameter.groupId);
            targets.add(targetsBean);
        }
        // Builds one settings entry per shared item. Each entry gets the same fixed cycle, period,
        // task count, task type and model, plus the item's own content type, media id and title.
        // For example, two shares and three users give one target with three ids and two settings
        // entries.
        for (int i = 0; i < assignParameter.shares.size(); i++) {
            SLayoutWorkcellArgu.SettingsBean settingsBean = new SLayoutWorkcellArgu.SettingsBean();
            settingsBean.setContentType(assignParameter.shares.get(i).contentType);
            settingsBean.setContentId(assignParameter.shares.get(i).mediaId);
            settingsBean.setCycle(1);
            settingsBean.setHasTemplate(false);
            settingsBean.setMediaTitle(assignParameter.shares.get(i).title);
            settingsBean.setPeriod(365);
            settingsBean.setTaskCount(1);
            settingsBean.setTaskType(eTaskType.examinationPaper);
            settingsBean.setWorkcellModel("custom");
            settingsBean.setWorkcellType(assignParameter.workcellType);
            settings.add(settingsBean);
        }
        params.setTargets(targets);
        params.setSettings(settings);
        Services.socialNoticeService.createLayoutWorkcell(params, new ResponseCallback<LayoutWorkcellResponse>() {
            @Override
            public void onFinish(LayoutWorkcellResponse r, Exception exception) {
                // Only a result that ErrorToaster accepts leads to the toast, the 33 message and
                // finishing; otherwise the screen stays open.
                if (ErrorToaster.handleResult(activity, r, exception, SkinFacade.getSkinString(R.string.message_tst_bzzy), false)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_sethomeworksuccess), Toast.LENGTH_SHORT).show();
                    AppGlobals.runtimeConfig.httpClient.send(33, null);
                    activity.finish();
                }
            }
        });
    }
}
