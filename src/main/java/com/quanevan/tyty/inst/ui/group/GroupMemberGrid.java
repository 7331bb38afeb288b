/*
 * Drives a paged, pull-to-refresh grid of group members and decides what each cell shows and what
 * a tap does. A PullCellListController calls onRequesterData for each page and uses the cell
 * listener to draw every user. gridMode picks both the cell action (add, delete or none) and the
 * tap behaviour: opening the profile, confirming a removal, or toggling selection. Selection state
 * lives in each SUser's isSelected flag, so getSelectedUsers and clearSelection read and change
 * the loaded items directly. Successful removals reload from the first page and set needRefresh,
 * which the owner can read later.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingFinishCallback;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberGrid implements DataRequester<SUser>, ItemClickListener {
    /**
     * Sent with every page request; setKeyword changes it and reloads from the first page.
     */
    private String keyword;
    private eGroupQueryType queryType = eGroupQueryType.groupMember;
    /**
     * Read both when cells are drawn and when a cell is tapped, so after changing it the list must
     * be redrawn, as setMode does.
     */
    public eGridMode gridMode = eGridMode.normal;
    /**
     * When true, taps on teachers in add mode are refused with a toast instead of toggling
     * selection.
     */
    public boolean canSelectTeacher = false;
    private SGroupInfo groupInfo;
    private boolean isAdminView;
    private PullCellListController<SUser, GridView, UserGridCell> pagedList;
    BaseActivity activity;
    /**
     * Set after any successful removal and never cleared in this class.
     */
    private boolean needRefresh;
    public BooleanResultListener selectionListener;

    @Override
    public boolean onClickItem(int position, Object ret) {
        // The boolean returned by onItemSelected goes back to the list; it is true only when a
        // selection was toggled.
        return onItemSelected(position, (SUser) ret);
    }

    public GroupMemberGrid(BaseActivity activity, PullToRefreshGridView gridView, SGroupInfo groupInfo, eGroupQueryType queryType, boolean isAdminView) {
        this.groupInfo = groupInfo;
        this.queryType = queryType;
        this.isAdminView = isAdminView;
        this.activity = activity;
        // Requests pages of 20 users, and this object is the data source for those pages.
        pagedList = new PullCellListController<>(activity, this, UserGridCell.getFactory(), gridView, 20);
        pagedList.setAdapter(this);
        pagedList.setCellListener(new ItemCellAction<SUser, UserGridCell>() {

            @Override
            public void apply(int position, SUser data, UserGridCell cell) {

                PhotoWithActionCell.eActionType actionType = PhotoWithActionCell.eActionType.none;
                switch (gridMode) {
                    case add:
                        actionType = PhotoWithActionCell.eActionType.add;
                        // In add mode the name view shows the validity description instead of the
                        // name, and the action button is visible only for selected users.
                        String validityDescription = ValidityHelper.getValidityDescription(data);
                        cell.nameView.setText(validityDescription);
                        cell.actionButton.setVisibility(data.isSelected ? View.VISIBLE : View.GONE);
                        break;
                    case delete:
                        actionType = PhotoWithActionCell.eActionType.delete;
                        break;
                    default:
                        break;
                }

                cell.showAction(actionType);

                // The level image shows only if the session does not hide member levels, the grid
                // is an admin view, the user is a member, and the user is not the signed-in one.
                // For example, a member who is not the current user in an admin view shows the
                // image unless hideMemberLevel() is true.
                boolean showLevelImage = AppGlobals.userSession.hideMemberLevel() || !isAdminView || !data.isMember() || data.userId.equalsIgnoreCase(AppGlobals.userSession.profile.userId) ? false : true;
                cell.updateLevel(data, showLevelImage);

                // Inactivated users always get the inactivated icon. Activated users get the
                // teacher icon only for the admin, teacher, head teacher or educator role, and no
                // icon otherwise.
                if (data.isvalidate) {
                    if (data.role == eGroupRole.groupAdmin || data.role == eGroupRole.groupTeacher || data.role == eGroupRole.groupHeadTeacher || data.role == eGroupRole.groupEducator) {
                        SkinFacade.setViewBackground((View) cell.roleIcon, R.drawable.ls_teacher_logo);
                        cell.roleIcon.setVisibility(View.VISIBLE);
                    } else {
                        cell.roleIcon.setVisibility(View.GONE);
                    }
                } else {
                    cell.roleIcon.setVisibility(View.VISIBLE);
                    SkinFacade.setViewBackground((View) cell.roleIcon, R.drawable.ls_inactivated);
                }

            }
        });
    }

    // ==========================================================================================================================

    public void setQueryType(eGroupQueryType queryType) {
        // Changing the query type reloads from the first page.
        this.queryType = queryType;
        refresh();
    }

    public void setMode(eGridMode gridMode, boolean refresh) {
        this.gridMode = gridMode;
        // When refresh is true the list reloads from the first page; otherwise pagedList.refresh()
        // is called.
        if (refresh)
            pagedList.refreshFromStart();
        else
            pagedList.refresh();
    }

    public void clearList() {
        // Makes the same call as setMode with refresh false.
        pagedList.refresh();
    }

    public void refresh() {
        pagedList.refreshFromStart();
    }

    // ==========================================================================================================================
    public List<SUser> getSelectedUsers() {
        // Only covers items the list has loaded so far, in list order.
        List<SUser> selectedUsers = new ArrayList<>();
        List<SUser> users = pagedList.getItems();
        for (SUser user : users) {
            if (user.isSelected) selectedUsers.add(user);
        }
        return selectedUsers;
    }

    public void clearSelection() {
        // Only clears the flags and does not redraw, so callers redraw through setMode or another
        // refresh.
        List<SUser> selectedUsers = getSelectedUsers();
        for (SUser user : selectedUsers) {
            user.isSelected = false;
        }
    }

    // ==========================================================================================================================

    public boolean onItemSelected(final int position, final SUser user) {
        // The listener hears whether the tapped user is a teacher before any mode-specific
        // handling, including in normal mode.
        if (selectionListener != null) {
            selectionListener.onResult(user.isTeacher());
        }
        boolean forceRefresh = false;
        switch (gridMode) {
            // Every mode other than delete and add, including normal, opens the user's profile.
            default:
                ShowUserInfoAction.of(activity, user).open();
                break;
            case delete: {
                removeUser(user);
            }
            break;
            case add:
                if (canSelectTeacher && user.isTeacher()) // 不能选择班主任
                {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_cannt_select_teacher_or_administrator), Toast.LENGTH_LONG).show();
                } else {
                    // Toggling flips the flag on the shared SUser object, and forceRefresh asks
                    // the list to redraw so the action button follows it.
                    user.isSelected = !user.isSelected;
                    forceRefresh = true;
                }
                break;
        }
        return forceRefresh;

    }

    // ==========================================================================================================================

    @Override
    public void onRequesterData(final int page, int pageSize, final ArrayReceiver<SUser> receiver) {
        // 获取group用户列表
        Services.socialMemberService.getGroupUsers(groupInfo.id, queryType, page, pageSize, keyword, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse userListResponse, Exception e) {
                if (ErrorToaster.handleResult(activity, userListResponse, e, SkinFacade.getSkinString(R.string.description_hqcy))) {
                    // Users are cached only when the list is non-null, but the list is handed to
                    // the receiver either way.
                    if (userListResponse.users != null) {
                        AppGlobals.runtimeConfig.diskCache.cacheUsers(userListResponse.users);
                    }
                    receiver.receiveArray(userListResponse.users, null);
                } else {
                    // On failure the receiver gets no items, plus a ServiceResult built from the
                    // response and exception.
                    receiver.receiveArray(null,new ServiceResult(userListResponse,e));
                }
            }
        });

    }

    // ==========================================================================================================================
    private void removeUser(final SUser user) {
        // The message shows the user's mobile number and display name, and the buttons depend on
        // whether this is an admin view and on the session's permissions.
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        String message = String.format(SkinFacade.getSkinString(R.string.message_dia_phonenum_s_nickname_enq_2s), user.mobile, UserNameHelper.getDisplayName(user));
        dialog.setMessageText(message);
        // Admins who can delete or manage users get two choices; others get the class-removal
        // button only if canRemoveFromClass() allows it.
        if (isAdminView) {
            if (AppGlobals.userSession.canDeleteUser() || AppGlobals.userSession.canManageUsers()) {
                // offers deleting the user entirely as well as removing them from this class
                dialog.setAdditionText(SkinFacade.getSkinString(R.string.description_scyhyhjcbj));
                dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_scyh), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This call targets the institution's group id from the session, not this
                        // grid's group, and uses the delete-user text as its result label.
                        removeMember(AppGlobals.userSession.institution.groupId, user.userId, SkinFacade.getSkinString(R.string.message_dig_delete_user));
                    }
                });

                dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_ycbj), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeMember(groupInfo.id, user.userId, SkinFacade.getSkinString(R.string.message_tst_move_out_of_class));
                    }
                });
            } else {
                // only removal from this class, if allowed at all
                if (AppGlobals.userSession.canRemoveFromClass()) {
                    dialog.setMessageGravity(Gravity.LEFT);
                    dialog.addButton(SkinFacade.getSkinString(R.string.button_ycbj), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeMember(groupInfo.id, user.userId, SkinFacade.getSkinString(R.string.message_tst_move_out_of_class));
                        }
                    });
                } else {
                    // Returns before show(), so users without the needed permission see no dialog
                    // at all.
                    return;
                }
            }
        } else {
            // In a non-admin view there is a single removal button, and its label doubles as the
            // result text.
            dialog.addButton(SkinFacade.getSkinString(R.string.button_ycqz), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    removeMember(groupInfo.id, user.userId, SkinFacade.getSkinString(R.string.button_ycqz));
                }
            });
        }

        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.show();
    }

    private void removeMember(final String groupId, String userId, final String optioninfo) {
        // The ResponseCallback is wrapped in a LoadingFinishCallback tied to the activity, and
        // optioninfo becomes the label passed to handleResult.
        Services.socialMemberService.getGroupUser(groupId, userId, new LoadingFinishCallback(activity, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                if (ErrorToaster.handleResult(activity, baseResponse, e, optioninfo, true)) {
                    pagedList.refreshFromStart();
                    // needRefresh is set only on success, after the grid has been asked to reload
                    // from the first page.
                    needRefresh = true;
                }
            }
        }));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        pagedList.refreshFromStart();
    }

    public void setSelectionListener(BooleanResultListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * After this the controller and activity are null, so refresh, setMode, getSelectedUsers and
     * any later reply handling must not run.
     */
    public void release() {
        this.pagedList = null;
        this.activity = null;
        this.selectionListener=null;
    }
}
