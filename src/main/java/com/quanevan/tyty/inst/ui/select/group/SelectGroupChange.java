/*
 * Handles a group picked from a selection screen by moving a fixed set of users from their current
 * group into the picked one. Parameter carries the current group and the users, and its create
 * method builds the listener bound to the dispatcher's activity. On a pick, a confirm dialog is
 * shown. Confirming starts a chain in which each user is first moved by one service call, then
 * removed from the old group by a second call, one user at a time. The shared failedUserNames
 * field collects names of users whose move failed, and the activity finishes only when that list
 * ends up null or empty.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectGroupChange implements GroupSelectListener {

    private BaseActivity activity;
    private Parameter parameter;


    public SelectGroupChange(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Returns the Parameter itself rather than a listener; the listener is built later, when
     * create is called with a dispatcher.
     */
    public static iActivityListenerCreator<GroupSelectListener> newCreator(SGroupInfo currentGroup, List<SUser> users) {
        Parameter parameter = new Parameter();
        parameter.groupInfo = currentGroup;
        parameter.users = users;
        return parameter;
    }

    /**
     * List picks are ignored here; only a single picked group starts a move.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {

    }

    @Override
    public void onSelectGroup(final SGroupInfo groupInfo) {
        // Picking the group the users are already in is refused with a toast, and no dialog is
        // shown.
        if (groupInfo.id.equals(parameter.groupInfo.getID())){

            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_choose_current_class_shift), Toast.LENGTH_SHORT).show();
            return;
        }
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_ghbj));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_alt_whether_to_change_selected_user_to_class_enq_android), groupInfo.title));
        dialog.addButtonByRes(R.string.button_q_xiao);
        dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner stays up for the whole chain of moves and is dismissed only in the
                // final callback.
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(activity);
                loadingDialog.show();
                // Reset so names left over from an earlier confirm do not decide this run's
                // outcome.
                failedUserNames = null;
                // The users list is passed as is and entries are removed from it as they are
                // moved. After a failure, the failed user and those after it stay in the list, so
                // a second confirm starts again from the failed user.
                changeUsers(parameter.groupInfo.id, groupInfo.id, parameter.users, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccessed) {
                        loadingDialog.dismiss();
                        // Success is judged from failedUserNames, not from isSuccessed. For
                        // example, with users [a, b] where b's move fails, the list holds b's
                        // display name, so no success toast is shown and the activity stays open.
                        if (failedUserNames == null || failedUserNames.isEmpty()) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_successful_shift_class), Toast.LENGTH_SHORT).show();
                            failedUserNames = null;
                            activity.finish();
                        }
                        // Runs on both outcomes, also after finish on success, and passes the
                        // failed names, which are null on success.
                        AppGlobals.runtimeConfig.httpClient.send(37, failedUserNames);
                    }
                }, AppGlobals.userSession.currentToken);
            }
        });
        dialog.show();
    }

    /**
     * Stays null until the first failed move of a confirm and is cleared when the next confirm starts.
     */
    private List<String> failedUserNames;

    // Moves the users one at a time and stops at the first one that fails.
    private void changeUsers(String from, String to, final List<SUser> users, final BooleanFinishListener listener, String token) {
        // The empty list ends the recursion with success; a users list that is empty from the
        // start reports success with no service call.
        if (users.isEmpty()) {
            listener.onFinish(true);
        } else {
            // Always works on the head of the list; the head is removed only after both calls for
            // that user have finished.
            final SUser user = users.get(0);
            Services.socialActivityService.changeUserGroup(user.userId, from, to, token, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    BaseResponse rsp = (BaseResponse) o;
                    // A true result from handleResult counts as a successful move and goes on to
                    // removing the user from the source group.
                    if (ErrorToaster.handleResult(activity, rsp, e, SkinFacade.getSkinString(R.string.description_jrdbj), false)) {
                        changeUser(user, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccessed) {
                                // The removal's result is not checked; the user is dropped from
                                // the list and the chain goes on either way.
                                users.remove(0);
                                changeUsers(from, to, users, listener, token);
                            }
                        }, token);
                    } else {
                        if (failedUserNames == null) {
                            failedUserNames = new ArrayList<>();
                        }
                        failedUserNames.add(UserNameHelper.getDisplayName(user));
                        // The chain stops at this user: the listener is told false and later users
                        // stay in the list untouched.
                        listener.onFinish(false);
                    }
                }
            });
        }
    }


    private void changeUser(SUser user, final BooleanFinishListener listener, String token) {
        // Removes the user from the source group and reports handleResult's outcome to the
        // listener.
        Services.socialMemberService.removeUser(parameter.groupInfo.id, user.userId, token, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse rsp = (BaseResponse) o;
                listener.onFinish(ErrorToaster.handleResult(activity, rsp, e, "", false, false));
            }
        });
    }

    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {

        public SGroupInfo groupInfo;
        public List<SUser> users;


        @Override
        public GroupSelectListener create(ActivityResultDispatcher activityResultDispatcher) {
            return new SelectGroupChange((BaseActivity) activityResultDispatcher.getActivity(), this);
        }
    }


}
