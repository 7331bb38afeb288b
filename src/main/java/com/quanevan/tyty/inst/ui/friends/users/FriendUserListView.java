/*
 * Shows a pull-to-refresh grid of users loaded page by page. In normal mode it lists the members
 * of a group through getGroupUsers; while a search is active it lists users matched by nickname
 * through findUsers. The grid controller calls back into onRequesterData with an index and count.
 * That method chooses the source from searchActive and gives the receiver either the user array or
 * a ServiceResult error. applySearch switches the mode and restarts paging from the first page.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.text.TextUtils;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendUserListView extends RightBaseView implements DataRequester<SUser> {
    /**
     * Set only by the two-argument constructor and null otherwise. It is passed unchanged to
     * getGroupUsers.
     */
    private String groupId;
    private eGroupQueryType queryType = eGroupQueryType.all;

    public PullCellListController<SUser, GridView, UserGridCell> userGrid;
    public String searchKeyword;
    public boolean searchActive;

    public FriendUserListView(BaseActivity activity) {
        super(activity);
    }

    public FriendUserListView(BaseActivity activity, String groupId) {
        this(activity);
        this.groupId = groupId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView ptrGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Pages hold 20 users, and this class acts as the controller's DataRequester, so each page
        // load comes back through onRequesterData.
        userGrid = new PullCellListController<SUser, GridView, UserGridCell>(getActivity(), this, UserGridCell.getFactory(), ptrGrid, 20);
        // The first page is requested as soon as the grid is built.
        userGrid.loadNextPage();
        ViewUtils.applyTypefaceRecursive(getActivity(), ptrGrid);
        userGrid.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object o) {
                return onUserClick(index, (SUser) o);
            }

            public boolean onUserClick(int index, SUser user) {
                ShowUserInfoAction.of(getActivity(), user).open();
                // Opens the user's info page and returns false.
                return false;
            }
        });

        userGrid.setCellListener(new ItemCellAction<SUser, UserGridCell>() {
            @Override
            public void apply(int index, SUser model, UserGridCell cell) {
                cell.updateRole(model, 0);
                // The level flag is false only for the signed-in user's own cell.
                cell.updateLevel(model, !AppGlobals.userSession.isSelf(model.userId));
            }
        });

        userGrid.showState(R.drawable.ls_default_friends_icon, R.string.nodata_message_header_no_friend_yet,
                R.string.nodata_message_content_no_friend_yet, new int[]{R.string.nodata_message_content_add_stx});
    }


    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<SUser> receiver) {
        // Without braces, the if covers just the getGroupUsers call, and the else branch runs the
        // nickname search.
        if (!searchActive)
            Services.socialMemberService.getGroupUsers(groupId, queryType, index, count, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onFinish(UserListResponse response, Exception e) {
                    // When handleResult accepts the response, the users go to the receiver;
                    // otherwise the receiver gets a ServiceResult wrapping the response and the
                    // exception.
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                        receiver.receiveArray(response.users, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, e));
                    }
                }
            });
        else{
            searchUsers(searchKeyword, index, count, receiver);
        }
    }

    private void searchUsers(String keyword, int index, int count, final ArrayReceiver<SUser> receiver) {
        // With an empty keyword the method returns without calling the receiver. applySearch turns
        // search on only for a non-empty keyword, so search mode always has one here.
        if(keyword == null || keyword.isEmpty()) return;
        // Search asks for the index and count the grid requested.
        Services.socialGroupInfoService.findUsers(eFindUserOption.nickname, keyword, index, count, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse result, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), result, e, SkinFacade.getSkinString(R.string.message_tst_search_user))) {
                    // Found users are written to the disk cache when the list is non-null.
                    if (result.users != null) AppGlobals.runtimeConfig.diskCache.cacheUsers(result.users);
                    receiver.receiveArray(result.users, null);
                }else{
                    receiver.receiveArray(null, new ServiceResult(result, e));
                }
            }
        });
    }

    public void applySearch(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        // For example, "ab" turns search on, while "" or null turns it off and restores the group
        // query.
        this.searchActive = !TextUtils.isEmpty(searchKeyword);
        if (userGrid != null) {
            // Resetting to the start and then loading the next page fetches page one from
            // whichever source searchActive now selects.
            userGrid.refreshFromStart();
            userGrid.loadNextPage();
        }
    }
}
