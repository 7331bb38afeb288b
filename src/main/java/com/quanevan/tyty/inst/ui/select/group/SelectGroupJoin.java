/*
 * Moves a chosen set of users from their current group to another group the user picks, after a
 * confirmation dialog. `create` packs the source group and users into a `Parameter`, which later
 * builds this listener for the hosting activity. When a group is selected, `joinUsers` works
 * through the user list one at a time: it changes the user's group, then removes them from the old
 * one. It stops at the first failure and records the failed names in a shared field. The final
 * callback toasts and closes the activity on full success, and in every case posts event 37 with
 * the failed names.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.view.View;

import com.quanevan.common.UI.base.ActivityHolder;
import com.quanevan.common.UI.base.UiActivity;
import com.quanevan.common.Utils.ToastUtil;
import com.quanevan.common.cominterface.BoolCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingDialog;
import com.quanevan.tyty.common.ui.UserNameUtil;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SelectGroupJoin implements GroupSelectListener {

    /**
     * Packs the current group and the users to move into a `Parameter`, returned as the creator
     * that later builds the listener.
     */
    public static iActivityListenerCreator<GroupSelectListener> create(SGroupInfo group, List<SUser> users) {
        Parameter folderParam = new Parameter();
        folderParam.groupInfo = group;
        folderParam.users = users;
        return folderParam;
    }

    /**
     * Carries the source group and user list until an activity exists; `users` is the same list
     * `joinUsers` consumes, so it shrinks as users are moved.
     */
    public static class Parameter implements iActivityListenerCreator {
        public SGroupInfo groupInfo;
        public List<SUser> users;

        public Parameter() {

        }

        @Override
        public Object createListener(ActivityHolder holder) {
            return createSelectListener(holder);
        }

        /**
         * Casts the holder's activity to `UiActivity`, so the host must be one or the cast throws.
         */
        public GroupSelectListener createSelectListener(ActivityHolder holder) {
            return new SelectGroupJoin((UiActivity) holder.getActivity(), this);
        }
    }

    private Parameter parameter;
    private UiActivity activity;

    public SelectGroupJoin(UiActivity activity,Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Removes the user from the source group after the group change and passes the handled result
     * on, with no error text of its own.
     */
    private void changeUserClass(final SUser user, final BoolCallback callback) {
        Services.socialPostService.removeUserFromGroup(parameter.groupInfo.id, user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse data, Exception e) {
                callback.onResult(ErrorToaster.handleResult(activity, data, e, "", false, false));
            }
        });
    }

    // Moves the users one after another and stops at the first one that fails.
    private void joinUsers(final String oldGroupId, final String newGroupId, final List<SUser> users, final BoolCallback callback) {
        // An empty list, including an empty selection, reports success at once.
        if (users.isEmpty()) {
            callback.onResult(true);
        } else {
            final SUser user = users.get(0);
            Services.userService.changeGroup(user.userId, oldGroupId, newGroupId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse data, Exception e) {
                    // A failed change records this user's display name and ends the run without
                    // touching the list, so the failed user stays at index 0.
                    if (!ErrorToaster.handleResult(activity, data, e,
                            SkinResourcesUtils.getString(R.string.description_jrdbj),
                            false)) {
                        if (failedUserNames == null) {
                            failedUserNames = new ArrayList<>();
                        }
                        failedUserNames.add(UserNameUtil.getDisplayName(user));
                        callback.onResult(false);
                    } else {
                        // The next user is processed whatever the removal reports. For example,
                        // with [A, B, C] where B fails, A is moved and dropped, leaving [B, C] and
                        // failed names [B].
                        changeUserClass(user, new BoolCallback() {
                            @Override
                            public void onResult(boolean value) {
                                users.remove(0);
                                joinUsers(oldGroupId, newGroupId, users, callback);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Collects the display names of users whose group change failed in the current run; it is null
     * until a failure occurs.
     */
    private List<String> failedUserNames;
    @Override
    public void onGroupSelected(final SGroupInfo group) {
        // Choosing the group the users already belong to is refused with a toast and no dialog.
        if (group.id.equals(parameter.groupInfo.getID())) {
            ToastUtil.makeText(activity, SkinResourcesUtils.getString(R.string.message_tst_not_choose_current_class_shift), 0).show();
        } else {

            final ConfirmDialog commonDialog = new ConfirmDialog(activity);
            commonDialog.setTitle(SkinResourcesUtils.getString(R.string.title_ghbj));
            commonDialog.setMessage(String.format(SkinResourcesUtils.getString(R.string.message_alt_whether_to_change_selected_user_to_class_enq_android), group.title));

            commonDialog.setNegativeButton(R.string.button_q_xiao);
            commonDialog.setPositiveButton(R.string.button_q_ding, new ConfirmDialog.DialogButtonListener() {

                @Override
                public void onClick(View button) {
                    final ProgressLoadingDialog loadingDialog = new ProgressLoadingDialog(activity);
                    loadingDialog.show();
                    // Cleared before each run so names from an earlier attempt are not reported
                    // again.
                    failedUserNames = null;
                    joinUsers(parameter.groupInfo.id, group.id, parameter.users, new BoolCallback() {
                        @Override
                        public void onResult(boolean value) {
                            loadingDialog.dismiss();
                            // Success is judged by the recorded names, not by the boolean the
                            // chain returns.
                            if(failedUserNames==null || failedUserNames.isEmpty()){
                                ToastUtil.makeText(activity, SkinResourcesUtils.getString(R.string.message_tst_successful_shift_class), 0).show();
                                failedUserNames = null;
                                activity.finish();
                            }
                            // Runs in both cases, sending null after full success or the list of
                            // failed names otherwise.
                            AppConfig.global.eventBus.post(37, failedUserNames);
                        }
                    });
                }
            });
            commonDialog.show();
        }
    }

    /**
     * Only the selection event matters here, so the received group list is ignored.
     */
    @Override
    public void onGroupsReceived(List<SGroupInfo> groups) {

    }
}
