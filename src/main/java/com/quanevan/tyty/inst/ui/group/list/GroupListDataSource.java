/*
 * Supplies the group list with the current user's groups of type eGroupType.group and lets the
 * user create new ones. loadGroups fetches a page from the social member service and runs it
 * through filterGroups, which drops groups whose creator the session may not see. It then hands
 * either the list or a ServiceResult error to the receiver. createGroup asks for a name in a
 * dialog, calls the service and reports the outcome through a BooleanFinishListener so the caller
 * can reload. The activity is used for dialogs, toasts and error handling, and selections go to an
 * optional listener.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupListDataSource implements GroupListSource {

    /**
     * Fixed at construction; canCreateGroup returns it, and that result decides whether the list
     * shows its add button.
     */
    private boolean creatable;
    /**
     * Optional; while it is null, selectGroup does nothing.
     */
    private GroupSelectListener selectListener;

    private BaseActivity activity;

    public GroupListDataSource(BaseActivity activity, boolean creatable) {
        this.creatable = creatable;
        this.activity = activity;
    }

    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    public boolean canCreateGroup() {
        return creatable;
    }

    @Override
    public eGroupType getGroupType() {
        return eGroupType.group;
    }

    /**
     * The keyword is not sent to the service, while start and count are forwarded as given. The
     * receiver gets either a filtered list with a null error, or a null list with a ServiceResult
     * built from the response and exception.
     */
    @Override
    public void loadGroups(int start, int count, String keyword, final ArrayReceiver<SGroupInfo> receiver) {
        Services.socialMemberService.getMyGroups(getGroupType(), start, count, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse groupsResponse, Exception e) {
                // groupsResponse.groups is read only after handleResult reports success.
                if (ErrorToaster.handleResult(activity, groupsResponse, e, SkinFacade.getSkinString(R.string.description_hqqz))) {
                    receiver.receiveArray(filterGroups(groupsResponse.groups), null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(groupsResponse, e));
                }
            }
        });
    }

    /**
     * Institution users are checked against canViewAllStaffGroups and other users against
     * canViewAllGroups. With that permission, or with a null or empty input, the input list itself
     * is returned, so null stays null. Otherwise a new list keeps, in order, only groups whose
     * creator's userId passes isVisibleCreator; for example, creators that pass, fail and pass
     * give a two-item list.
     */
    public List<SGroupInfo> filterGroups(List<SGroupInfo> groupInfos) {
        List<SGroupInfo> infos = new ArrayList<>();
        if (AppGlobals.userSession.isInstitutionUser()) {
            if (groupInfos == null || groupInfos.size() == 0 || AppGlobals.userSession.canViewAllStaffGroups()) {
                return groupInfos;
            } else {
                //仅保留创建者符合条件的群组
                for (SGroupInfo groupInfo : groupInfos) {
                    if (AppGlobals.userSession.isVisibleCreator(groupInfo.creator.userId)) {
                        infos.add(groupInfo);
                    }
                }
                return infos;
            }
        } else {
            if (groupInfos == null || groupInfos.size() == 0 || AppGlobals.userSession.canViewAllGroups()) {
                return groupInfos;
            } else {
                //仅保留创建者符合条件的群组
                for (SGroupInfo groupInfo : groupInfos) {
                    if (AppGlobals.userSession.isVisibleCreator(groupInfo.creator.userId)) {
                        infos.add(groupInfo);
                    }
                }
                return infos;
            }
        }
    }

    @Override
    public void createGroup(final BooleanFinishListener listener) {
        InputDialog inputDialog = new InputDialog(activity, "", SkinFacade.getSkinString(R.string.description_set_group_name_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String content) {
                if (content == null || content.length() == 0) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_input_group_name));
                } else {
                    // The spinner is dismissed first in the callback, whatever the outcome.
                    final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(activity);
                    loadingDialog.show();
                    // Only the entered name is sent; the other arguments are an empty string and
                    // null.
                    Services.socialMemberService.createGroupWithCode(content, "", null, new ResponseCallback<GetGroupResponse>() {
                        @Override
                        public void onFinish(GetGroupResponse getGroupResponse, Exception e) {
                            loadingDialog.dismiss();
                            if (ErrorToaster.handleResult(
                                    activity, getGroupResponse, e, SkinFacade.getSkinString(R.string.description_cjqz), true
                            )) {
                                listener.onFinish(true);
                            } else {
                                // On failure the server message is toasted when a response exists,
                                // and the listener then receives false.
                                if (getGroupResponse != null) {
                                    showToast(getGroupResponse.message);
                                }
                                listener.onFinish(false);
                            }
                        }
                    });
                }
            }
        });
        inputDialog.setMaxLength(12);
        inputDialog.setEmptyError(SkinFacade.getSkinString(R.string.description_qzmcgcqkzz));
        inputDialog.show();
    }

    @Override
    public void selectGroup(SGroupInfo groupInfo) {
        if (selectListener != null) {
            selectListener.onSelectGroup(groupInfo);
        }
    }

    private void showToast(String content) {
        ToastUtils.makeToast(activity, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getColumnCount() {
        // GroupListView reads this as the grid column count and sizes each page as this value
        // times six, so 24 groups per request.
        return 4;
    }
}
