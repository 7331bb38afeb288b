/*
 * Supplies institution-class groups to a list screen through the GroupListSource callbacks.
 * loadGroups picks one of three service queries by the session user's role and hands each page to
 * the ArrayReceiver, either as the groups or as a null array with a ServiceResult built from the
 * failed response and exception. createClass asks for a name in an InputDialog and creates the
 * class under the session institution and a given campus, reporting the outcome through a
 * BooleanFinishListener. selectGroup forwards to the listener given to setSelectListener, and
 * release clears the activity that every toast, dialog and error handler here uses.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassListLoader implements GroupListSource {

    private BaseActivity activity;
    /**
     * Returned as the manage-mode flag by isManageMode; the loading path in this class does not
     * read it.
     */
    private boolean instClassOnly;
    private GroupSelectListener groupSelectListener;

    public ClassListLoader(BaseActivity activity, boolean instClassOnly) {
        this.activity = activity;
        this.instClassOnly = instClassOnly;
    }

    public void setSelectListener(GroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    public boolean isManageMode() {
        return instClassOnly;
    }

    @Override
    public eGroupType getGroupType() {
        return eGroupType.inst_class;
    }

    @Override
    public void loadGroups(int skip, int limit, String search, final ArrayReceiver<SGroupInfo> receiver) {
        // Group admins and users with admin rights get every institution class matching the
        // search, head teachers get their own classes matching the search, and every other role
        // gets their own classes with no search term.
        if (AppGlobals.userSession.profile.role == eGroupRole.groupAdmin ||
                AppGlobals.userSession.hasAdminRights()) {
            Services.socialMemberService.getInstitutionClasses(skip, limit, search, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onFinish(GroupsResponse response, Exception ex) {
                    // On success the groups go to the receiver with a null result; otherwise the
                    // receiver gets a null array plus the response and exception, so it can tell a
                    // failed page from an empty one.
                    if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                        receiver.receiveArray(response.groups, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, ex));
                    }
                }
            });
        } else if (AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher) {
            Services.socialMemberService.getMyGroups(getGroupType(), skip, limit, search, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onFinish(GroupsResponse response, Exception ex) {
                    if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                        receiver.receiveArray(response.groups, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, ex));
                    }
                }
            });
        } else {
            // Same query as the head-teacher branch but without the search text, so a search typed
            // by these users does not narrow the results.
            Services.socialMemberService.getMyGroups(getGroupType(), skip, limit, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onFinish(GroupsResponse response, Exception ex) {
                    if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                        receiver.receiveArray(response.groups, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, ex));
                    }
                }
            });
        }
    }

    @Override
    public void createGroup(final BooleanFinishListener listener) {

    }

    /**
     * The dialog caps input at 30 characters and shows an empty-input error; on accept, a null or
     * empty name only toasts a prompt, a name over 30 characters toasts the limit, and any other
     * name is sent with a spinner shown until the reply.
     */
    public void createClass(final BooleanFinishListener listener, final Campuses mCampus) {
        new InputDialog(activity, "",
                SkinFacade.getSkinString(R.string.description_set_class_name_num_limit),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String text) {
                        if (text != null && text.length() != 0) {
                            // Repeats the 30-character cap that setMaxLength puts on the dialog,
                            // so the listener itself never sends a longer name; the same 30 is
                            // formatted into the warning text.
                            if (text.length() > 30) {
                                showToast(String.format(SkinFacade.getSkinString(R.string.message_tst_cannt_more_than_work), 30));
                                return;
                            }
                            final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(activity);
                            dialog.show();

                            // The entered name is passed for both of the first two parameters,
                            // together with the session institution code and the chosen campus.
                            Services.socialMemberService.createGroupWithCampus(text, text, AppGlobals.userSession.institution.code, mCampus, new ResponseCallback<GetGroupResponse>() {

                                @Override
                                public void onFinish(GetGroupResponse response, Exception ex) {
                                    // Dismissed before checking the result so the spinner closes
                                    // on success and on failure alike.
                                    dialog.dismiss();
                                    // Success needs a non-null response, isSucess true and no
                                    // exception; otherwise the server's message is toasted, or an
                                    // empty string when there is no response, and the listener
                                    // gets false.
                                    if (response != null && response.isSucess() && ex == null) {
                                        showToast(SkinFacade.getSkinString(R.string.message_tst_creat_success));
                                        listener.onFinish(true);
                                    } else {
                                        showToast(response != null ? response.message : "");
                                        listener.onFinish(false);
                                    }
                                }
                            });
                        } else {
                            showToast(SkinFacade.getSkinString(R.string.message_tst_input_class_name));
                        }
                    }
                }).setMaxLength(30).setEmptyError(SkinFacade.getSkinString(R.string.description_bjmcgcqkzz)).show();
    }

    @Override
    public void selectGroup(SGroupInfo data) {
        // Ignored when no listener has been set.
        if (groupSelectListener != null) {
            groupSelectListener.onSelectGroup(data);
        }
    }

    private void showToast(String message) {
        ToastUtils.makeToast(activity, message, Toast.LENGTH_LONG).show();
    }


    /**
     * After this the activity is null, so loading, creating or toasting through this loader needs
     * a new instance.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

    public int getSourceType() {
        return 4;
    }

    @Override
    public boolean canCreateGroup() {
        return false;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }
}
