/*
 * Runs member management for one group screen on behalf of a host activity: removing selected
 * users from this group or from the institution's group, adding users through a picker activity or
 * by phone number, and setting users' validity periods. Each removal is a separate removeUser
 * call, and each success appends the user's display name to removedNames, which callers read with
 * getRemovedNames and reset with clearRemovedNames. Add flows report through a
 * BooleanFinishListener once the launched screen returns, and validity changes reload the shared
 * list controller on success. After release the activity, list and add helper references are null.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingFinishCallback;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.quanevan.tyty.inst.ui.manage.AddMemberToInstActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupManagerHelper {

    /**
     * Tells a DeleteCallback which group the removal targeted: this group or the institution's
     * group.
     */
    public enum eDeleteFrom {
        eDeleteFromClass, eDeleteFromInst,
    }

    /**
     * Receives a removal outcome; when the removeUsers dialog is cancelled, the operator is null.
     */
    public interface DeleteCallback {
        void onDeleteFinish(boolean bSuccess, eDeleteFrom operator);
    }

    private BaseActivity activity;
    private SGroupInfo groupInfo;
    private boolean isInstGroup;
    /**
     * List controller that is reloaded after validity changes and reset with onReady in release.
     */
    private PullListController listView;
    /**
     * Phone-number add helper bound to this group's id and title; it is also handed to
     * AddMemberToInstActivity.
     */
    private AddUserUtils addUserHelper;

    /**
     * Display names of users whose removal succeeded, kept across calls until clearRemovedNames;
     * deleteUsersFromGroup reads whether it is empty when it reports completion.
     */
    private List<String> removedNames = new ArrayList<>();

    public GroupManagerHelper(BaseActivity activity, SGroupInfo groupInfo, PullListController listView, boolean isInstGroup) {
        this.activity = activity;
        this.groupInfo = groupInfo;
        this.isInstGroup = isInstGroup;
        this.listView = listView;
        this.addUserHelper = new AddToGroup(groupInfo.id, groupInfo.title);
    }

    public List<String> getRemovedNames() {
        return removedNames;
    }

    public void clearRemovedNames() {
        removedNames.clear();
    }


    /**
     * 移除用户
     *
     * @param userList           用户列表
     * @param deleteFinishAction 执行完毕回调
     */
    public void removeUsers(final List<SUser> userList, final DeleteCallback deleteFinishAction, final boolean fromInst, final String reason) {

        // An empty selection only shows a toast; the callback is not called.
        if (userList.isEmpty()) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        // isModeCode11 and test-account sessions get a two-option dialog where value 0 removes
        // from this group and value 1 removes from the institution's group; all other sessions get
        // the class-removal dialog, and only when getAppMode is true.
        if (AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount()) {
            final DeleteStuDialog deleteDialog = new DeleteStuDialog(activity,
                    0,
                    SkinFacade.getSkinString(R.string.button_ycbj),
                    1,
                    SkinFacade.getSkinString(R.string.button_scyh));

            deleteDialog.setOptions(SkinFacade.getSkinString(R.string.message_dig_remove_user_from_class), SkinFacade.getSkinString(R.string.message_dig_remove_and_delete_user));
            deleteDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports failure with a null operator.
                    deleteFinishAction.onDeleteFinish(false, null);
                }
            });

            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedVaue = deleteDialog.getSelectedValue();

                    switch (selectedVaue) {
                        case 0:
                            // When fromInst is false, only the first user in the list is removed,
                            // through the single-user path; otherwise every user is removed in
                            // sequence.
                            if (!fromInst) {
                                deleteUserFromGroup(groupInfo.id, eDeleteFrom.eDeleteFromClass, userList.get(0), reason, deleteFinishAction);
                            } else {
                                deleteUsersFromGroup(groupInfo.id, eDeleteFrom.eDeleteFromClass, userList.iterator(), deleteFinishAction, reason);
                            }
                            break;
                        case 1:
                            if (!fromInst) {
                                // Option 1 targets the institution's group id taken from the
                                // session, not this group's id.
                                deleteUserFromGroup(AppGlobals.userSession.institution.groupId, eDeleteFrom.eDeleteFromInst,
                                        userList.get(0), reason, deleteFinishAction);
                            } else {
                                deleteUsersFromGroup(AppGlobals.userSession.institution.groupId, eDeleteFrom.eDeleteFromInst, userList.iterator(), deleteFinishAction, reason);
                            }
                            break;
                    }
                }
            });

            deleteDialog.show();
        } else {
            // When getAppMode is false, nothing is shown and the callback is never called.
            if (AppGlobals.userSession.getAppMode()) {
                CommonDialog2 commonDialog = new CommonDialog2(activity);
                commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                commonDialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
                commonDialog.setMessageGravity(Gravity.LEFT);
                commonDialog.addButton(SkinFacade.getSkinString(R.string.button_ycbj), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteUsersFromGroup(groupInfo.id, eDeleteFrom.eDeleteFromClass, userList.iterator(), deleteFinishAction, reason);
                    }
                });
                commonDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling empties the caller's selection list in place and does not
                        // call the callback.
                        userList.clear();
                    }
                });
                commonDialog.show();
            }
        }
    }

    /**
     * Single-user removal: requestDeleteUser records the name on success, then handleResult here
     * produces the success flag that is passed to the callback along with deleteFrom.
     */
    private void deleteUserFromGroup(String groupId, final eDeleteFrom deleteFrom, final SUser user, String reason, final DeleteCallback deleteFinishAction) {
        requestDeleteUser(groupId, user, reason, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                deleteFinishAction.onDeleteFinish(ErrorToaster.handleResult(activity, baseResponse, e, null, false), deleteFrom);
            }
        });
    }

    /**
     * Sends one removeUser call wrapped in LoadingFinishCallback. A silent error check adds the
     * user's display name to removedNames on success. The raw response and exception then go to
     * the caller's callback, which runs whether or not the call succeeded.
     */
    public void requestDeleteUser(String groupId, final SUser user, String reason, ResponseCallback responseCallback) {
        Services.socialMemberService.removeUser(groupId, user.userId, reason, new LoadingFinishCallback(activity, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                boolean bSuccess = !ErrorToaster.handleResultSilently(activity, baseResponse, e);
                if (bSuccess) {
                    removedNames.add(UserNameHelper.getDisplayName(user));
                }
                responseCallback.onFinish(baseResponse, e);
            }
        }));
    }

    /**
     * Removes users one at a time. Each response handler recurses with the same iterator, so the
     * next request starts only after the previous one finishes. For example, three users produce
     * three removeUser calls in sequence, and the fourth call finds the iterator empty and
     * reports. A failed removal is skipped and does not stop the chain.
     */
    private void deleteUsersFromGroup(final String groupId, final eDeleteFrom deleteFrom,
                                      final Iterator<SUser> iterator, final DeleteCallback deleteFinishAction, final String reason) {
        if (!iterator.hasNext()) {
            // The flag passed is removedNames.isEmpty(), taken over the list as accumulated so
            // far, which includes entries from earlier calls that were not cleared.
            deleteFinishAction.onDeleteFinish(removedNames.isEmpty(), deleteFrom);
            return;
        }

        final SUser user = iterator.next();
        Services.socialMemberService.removeUser(groupId, user.userId, reason, new LoadingFinishCallback(activity, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                if (!ErrorToaster.handleResultSilently(activity, baseResponse, e)) {
                    removedNames.add(UserNameHelper.getDisplayName(user));
                }
                deleteUsersFromGroup(groupId, deleteFrom, iterator, deleteFinishAction, reason);
            }
        }));
    }

    /**
     * Shows an anchored sheet menu with two items. The first item's label depends on isInstGroup
     * and leads to addUsersByMode; the second adds a user by phone. The menu anchors to the
     * helper's own activity, while addUsersByMode uses the activity argument.
     */
    public void showAddMenu(final BaseActivity activity, View button, final BooleanFinishListener listener) {
        new SheetMenuPresenter.SheetMenuBuilder().setWidth(260)
                .setStyle(LSSheetMenu.Style.itemStyle)
                .setAnchor(GroupManagerHelper.this.activity, button)
                .addItem(SkinFacade.getSkinString(isInstGroup ? R.string.button_tgllls : R.string.button_tgllxy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addUsersByMode(activity, listener);
                    }
                })
                .addItem(SkinFacade.getSkinString(R.string.button_tgsjh), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addUsersByPhone(listener);
                    }
                }).showAnchored();
    }

    /**
     * 根据模式决定添加学生还是老师
     */
    private void addUsersByMode(BaseActivity activity, final BooleanFinishListener listener) {
        if (isInstGroup) {
            addUsers(activity, listener);
        } else {
            addStudents(activity, listener);
        }
    }

    /**
     * 添加学生
     */
    private void addStudents(BaseActivity activity, final BooleanFinishListener listener) {
        Intent intent = new Intent(activity, AddStudentsActivity.class);
        // The picker gets the group id under the groupId extra; only RESULT_OK reaches the
        // listener, and other results are ignored.
        intent.putExtra("groupId", groupInfo.id);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    listener.onFinish(true);
                }
            }
        });
    }

    /**
     * 添加老师
     */
    public void addUsers(BaseActivity activity, final BooleanFinishListener listener) {
        Intent intent = new Intent(activity, AddUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupInfo.id);
        // The isAddTeachers extra carries a skinned title string, not a boolean.
        bundle.putString("isAddTeachers", SkinFacade.getSkinString(R.string.title_xzls));
        // groupType must be non-null here because toString is called on it.
        bundle.putString("groupType", groupInfo.groupType.toString());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // AddUsersActivity 添加成功时的返回码
                if (resultCode == 161) {
                    listener.onFinish(true);
                }
            }
        });
    }

    /**
     * 通过手机号码添加用户
     */
    private void addUsersByPhone(final BooleanFinishListener listener) {
        // isInstGroup is passed to the helper along with the activity; the callback receives the
        // entered phone number and the lookup response.
        addUserHelper.addUser(isInstGroup, activity, new AddUserUtils.AddUserCallback() {
            @Override
            public void onUserAdded(String phone, UserInfoResponse response, Exception e) {
                // A null response, or one that is neither a success nor not-found, counts as
                // failure: the listener gets false and a long toast is shown. A not-found result
                // continues, so a number with no matching user can still be added.
                if (response == null || !(response.isSucess() || response.isNotFound())) {
                    listener.onFinish(false);
                    String toastMessage = SkinFacade.getSkinString(R.string.message_can_not_add_to_class);
                    ToastUtils.showLongToast(activity, toastMessage);
                    return;
                }

                // Outside isModeCode11 and test sessions, a found user in the same institution but
                // on a different campus, or with no campus id, ends the flow silently: no screen
                // opens and the listener is not called.
                if (response.user != null && !AppGlobals.userSession.isModeCode11() && !AppGlobals.userSession.isTestAccount()) {
                    boolean sameCampus = !TextUtils.isEmpty(response.user.campusId)
                            && response.user.campusId.equals(AppGlobals.userSession.profile.campusId);
                    if (!sameCampus && AppGlobals.userSession.profile.instId.equals(response.user.instId)) {
                        return;
                    }
                }

                // Builds the applicant for the add screen, using a found user's display name or,
                // if no user was found, the institution title followed by the last six characters
                // of the phone.
                SInstApplicant applicant = new SInstApplicant();
                String lastSix = AppHelper.lastSixChars(phone);
                if (response.user != null) {
                    applicant.name = UserNameHelper.getDisplayName(response.user);
                } else {
                    // For example, a phone ending in 345678 produces the institution title with
                    // 345678 appended.
                    applicant.name = AppGlobals.userSession.institution.title + lastSix;
                }
                applicant.phone = phone;
                AddMemberToInstActivity.start(activity, SkinFacade.getSkinString(R.string.title_tjyh), applicant, addUserHelper, false, isInstGroup, new ActivityResultDispatcher.ResultCallback() {

                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // RESULT_OK counts as success only when result data comes back; result
                        // codes other than OK and cancel leave the listener uncalled.
                        switch (resultCode) {
                            case Activity.RESULT_OK:
                                if (data != null) {
                                    listener.onFinish(true);
                                } else {
                                    listener.onFinish(false);
                                }
                                break;
                            case Activity.RESULT_CANCELED:

                                listener.onFinish(false);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置老师、学生的有效期
     */
    public void setUsersValidity(final List<SUser> users, final BooleanFinishListener listener) {
        // Same empty-selection guard as removeUsers: a toast is shown and the method returns
        // without calling the listener.
        if (users.size() < 1) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        ValidityDialog validityDialog = new ValidityDialog(activity);

        // A single user opens the dialog through showUserValidityReadonly with that user; several
        // users get the default mode with no user shown.
        if (users.size() == 1) {
            SUser user = users.get(0);
            validityDialog.showUserValidityReadonly(user, false);
        } else {
            validityDialog.setDefaultMode(false);
        }
        validityDialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice operation, eGroupRole groupRole, eValidityType validityType, String endDate) {

                // All selected ids go into one SUserTimeArgu, so every user is updated in a single
                // request.
                List<String> userIds = new ArrayList<>();
                for (SUser user : users) {
                    userIds.add(user.userId);
                }
                SUserTimeArgu timeArgu = new SUserTimeArgu(userIds);

                // For one user, ValiditySettings combines the chosen type, the end date and the
                // user's isvalidate flag, and an active_day result sets a duration instead of an
                // end date. With several users, the raw end date is always used.
                if (userIds.size() == 1) {
                    SUser userInfo = users.get(0);
                    ValiditySettings settings = new ValiditySettings(validityType, endDate, userInfo.isvalidate);
                    if (settings.timeType == eTimeType.active_day) {
                        timeArgu.setActiveDay(settings.durType, settings.duration);
                    } else {
                        timeArgu.setEndDate(settings.endDate);
                    }
                } else {
                    timeArgu.setEndDate(endDate);
                }

                Services.userRoleService.submitUserTime(timeArgu, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception e) {
                        // On success, the caller's selection is emptied and the list reloads from
                        // its first page.
                        boolean bSuccess = ErrorToaster.handleResult(activity, baseResponse, e,
                                SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true);
                        if (bSuccess) {
                            users.clear();
                            listView.refreshFromStart();
                        }
                    }
                });

                // The listener gets true as soon as the request is sent, before its response
                // arrives.
                listener.onFinish(true);
            }
        });

        // Cancelling the dialog empties the selection, reports false and refreshes the list.
        validityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                users.clear();
                listener.onFinish(false);
                listView.refresh();
            }
        });

        validityDialog.show();
    }

    /**
     * Resets the list controller with onReady before dropping it; other methods dereference
     * activity, so they should not run afterwards.
     */
    public void release() {
        activity = null;
        if (listView != null) {
            listView.onReady();
            listView = null;
        }
        addUserHelper = null;
    }
}
