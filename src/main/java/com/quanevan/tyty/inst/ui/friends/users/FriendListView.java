/*
 * Shows the signed-in user's friends in a pull-to-refresh grid and lets them add or remove
 * friends. The grid controller pages through the list by calling onRequesterData, which fetches
 * each page from the social service. One editMode flag drives both tap handling and cell drawing.
 * When it is off, a tap opens the user's profile. When it is on, each cell shows a delete button
 * and taps ask to remove that friend. Adding a friend goes through an account-entry dialog, and
 * only users of the same institution are offered.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.AddFriendDialog;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendListView extends RightBaseView implements DataRequester<SUser> {

    /**
     * Fills the grid and drives paging. It is set to null in release.
     */
    private PullCellListController<SUser, GridView, UserGridCell> gridLoader;
    /**
     * Public so that FriendRankView can read it to label its delete button. Both the tap listener
     * and the cell binder read it, so any change must be followed by a grid refresh before visible
     * cells reflect it.
     */
    public boolean editMode = false;
    private UmengEventLogger eventTracker;

    public FriendListView(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();


        // The pull-to-refresh grid style makes inflateContent return the grid this cast expects.
        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        gridLoader = new PullCellListController<SUser, GridView, UserGridCell>(getActivity(), this, UserGridCell.getFactory(), gridView, 40);
        // Requests the first page at once. The results arrive through onRequesterData.
        gridLoader.loadNextPage();

        ViewUtils.applyTypeface(getActivity(), gridView);

        eventTracker = UmengEventLogger.create(getActivity());
        eventTracker.logEvent(UiStrings.friend);
        gridLoader.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object itemObject) {
                return onUserClicked(index, (SUser) itemObject);
            }

            // In edit mode, tapping the cell itself leads to the same delete confirmation as the
            // cell's delete button.
            public boolean onUserClicked(int index, SUser user) {
                if (!editMode)
                    ShowUserInfoAction.of(getActivity(), user).open();
                else {
                    confirmDeleteFriend(user);
                }
                return false;
            }
        });

        gridLoader.setCellListener(new ItemCellAction<SUser, UserGridCell>() {
            @Override
            public void apply(int index, final SUser user, UserGridCell cell) {
                // Visibility is set in both branches, so a cell bound under one mode is correct
                // again when bound under the other.
                if (editMode)
                    cell.actionButton.setVisibility(View.VISIBLE);
                else
                    cell.actionButton.setVisibility(View.GONE);

                // The listener is replaced on every bind so that it captures the user bound this
                // time.
                cell.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDeleteFriend(user);
                    }
                });

                // The second argument is true for every user except the signed-in one.
                cell.updateLevel(user, !AppGlobals.userSession.isCurrentUser(user.userId));
            }
        });


        // Sets the icon, header, content and extra hint that the controller shows when the friend
        // list is empty.
        gridLoader.showState(R.drawable.ls_default_friends_icon, R.string.nodata_message_header_no_friend_yet, R.string.nodata_message_content_no_friend_yet, new int[]{R.string.nodata_message_content_add_stx});

    }

    @Override
    public void onRequesterData(int skip, int limit, final ArrayReceiver<SUser> receiver) {
        // skip and limit come from the grid controller and are passed unchanged to the friend-list
        // request.
        Services.socialTopicService.listFriends(skip, limit, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse userListResponse, Exception e) {
                // A successful page goes to the receiver and is also saved to the friend cache. On
                // failure the receiver gets a null array, with a ServiceResult built from the
                // exception if there is one and from the response otherwise.
                if (ErrorToaster.handleResult(getActivity(), userListResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_friend_data))) {
                    receiver.receiveArray(userListResponse.users, null);
                    AppGlobals.runtimeConfig.diskCache.markAllOnline(userListResponse.users);
                } else
                    if (e != null)      // 异常
                        receiver.receiveArray(null, new ServiceResult(e));
                    else    // 服务端返回错误码
                        receiver.receiveArray(null, new ServiceResult(userListResponse));
            }
        });
    }

    /**
     * Flips the mode and refreshes the grid, so the cells redraw with or without their delete
     * buttons.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        gridLoader.refresh();
    }

    /**
     * Opens with an empty field. Accepting an empty entry shows a prompt toast instead of
     * searching.
     */
    public void showAddFriendDialog() {
        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrsjhhyhmjxtj), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String editTextStr) {
                if (!TextUtils.isEmpty(editTextStr)) {
                    searchUserByAccount(editTextStr);
                } else {
                    showToast(SkinFacade.getSkinString(R.string.message_dia_input_account));
                }
            }
        }).show();
    }

    /**
     * Looks the account up. If it finds a user in the same institution as the session, it opens
     * the add-friend dialog. If the user is absent or belongs to another institution, it shows the
     * same "user does not exist" toast. The first handleResult call passes two extra false flags.
     * Failures other than code -3100 are passed to handleResult again with its shorter argument
     * list.
     */
    private void searchUserByAccount(final String account) {
        Services.userService.getUserInfo(account, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onFinish(UserInfoResponse resp, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_search_user), false, false)) {
                    if (resp.user != null) {
                        if (AppGlobals.userSession.institution.id.equals(resp.user.instId))
                            AddFriendDialog.showDialog(getActivity(), resp.user);
                        else
                            showToast(SkinFacade.getSkinString(R.string.message_tst_this_user_does_not_exist));
                    } else {
                        showToast(SkinFacade.getSkinString(R.string.message_tst_this_user_does_not_exist));
                    }
                } else {
                    // Code -3100 is handled the same way as a missing user and gets the "does not
                    // exist" toast, not a generic error.
                    if (resp != null && resp.code == -3100) {
                        showToast(SkinFacade.getSkinString(R.string.message_tst_this_user_does_not_exist));
                    } else {
                        ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_search_user));
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation with the friend's display name in the message. Cancel has no action.
     * Confirm unbinds the friend by userId, and on success the grid reloads from the first page,
     * so the removed friend drops out and paging starts again.
     */
    private void confirmDeleteFriend(final SUser user) {
        final CommonDialog2 dialog = CommonDialog2.createDialog(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi)).setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_friend_enq_s), UserNameHelper.getDisplayName(user)));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao)).addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.socialTopicService.unbindFriend(user.userId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse resp, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), resp, e, String.format(SkinFacade.getSkinString(R.string.description_schy_enq_s), UserNameHelper.getDisplayName(user)))) {
                            gridLoader.refreshFromStart();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Refreshes only when edit mode was on, so calling it outside edit mode does not reload the
     * grid.
     */
    public void stopEditing() {
        if (editMode) {
            editMode = false;
            gridLoader.refresh();
        }
    }

    @Override
    public void release() {
        super.release();
        // onReady is called on the controller before the reference is dropped. The null check lets
        // release run more than once.
        if(gridLoader != null){
            gridLoader.onReady();
            gridLoader = null;
        }
    }
}
