/*
 * Lists the current institution group's members that match a search key in a pull-to-refresh grid
 * and reports the clicked member to a listener. PullListController drives the paging: it calls
 * onRequesterData for each range, and the fragment answers through the ArrayReceiver. The
 * controller then uses createView2 and bindView to draw UserGridCell items. The key must be placed
 * in the arguments with setSearchKey before the view is created, and the listener must be set with
 * setUserSelectListener before any item is clicked.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SearchStudentFragment extends RightBaseFragment implements ListCellCallback {

    public GridView gridView;
    protected PullListController<SUser, GridView> listController;

    private SearchStudentActivity.UserSelectListener userSelectListener;
    private String searchKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() returns null unless setSearchKey ran before the view was created, so that
        // call is a precondition here.
        searchKey = getArguments().getString("kSearchKey");

        PullToRefreshGridView pullToRefreshGroupView = (PullToRefreshGridView) setupContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Only pulling from the start is enabled, so a pull refreshes and never loads more from
        // the end by gesture.
        pullToRefreshGroupView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        getContentContainer().setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));
        this.gridView = pullToRefreshGroupView.getRefreshableView();
        // The controller takes this fragment as its ListCellCallback, so data requests and cell
        // creation come back here. Loading starts right away instead of waiting for a pull.
        listController = new PullListController<SUser, GridView>(getBaseActivity(), this, pullToRefreshGroupView, 20);
        listController.loadNextPage();

        ViewUtils.applyTypefaceRecursive(getActivity(), rootView);

        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }


    /**
     * Replaces the whole arguments bundle on each call, so only the last key is kept.
     */
    public void setSearchKey(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("kSearchKey", key);
        setArguments(bundle);
    }

    public void setUserSelectListener(SearchStudentActivity.UserSelectListener listener) {
        this.userSelectListener = listener;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return UserGridCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public void bindView(int index, View view, Object item) {
        bindUserView(index, view, (SUser) item);
    }

    /**
     * Skips views whose tag is not a UserGridCell instead of failing on the cast.
     */
    public void bindUserView(int index, View view, SUser user) {
        if (view.getTag() instanceof UserGridCell) {
            UserGridCell userGridCell = (UserGridCell) view.getTag();
            userGridCell.bindUserWithAge(index, user, false);
        }
    }

    @Override
    public boolean onClickItem(int index, Object item) {
        return selectUser(index, (SUser) item);
    }

    /**
     * Forwards every click to userSelectListener with no null check, so the listener must already
     * be set. Returns false in each case.
     */
    public boolean selectUser(int index, SUser user) {
        userSelectListener.onUserSelected(user);
        return false;
    }

    /**
     * Queries members with the groupMember role in the logged-in user's institution group,
     * filtered by searchKey, for the start and count the controller asks for. The boolean from
     * ErrorToaster.handleResult decides the outcome. If it reports success, the users go to the
     * receiver; otherwise the receiver gets no array and a ServiceResult built from both the
     * response and the error.
     */
    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver receiver) {
        Services.socialMemberService.getGroupUsersByDuration(
                AppGlobals.userSession.institution.groupId,
                eGroupQueryType.all,
                start,
                count,
                searchKey,
                "",
                "",
                false,
                eGroupRole.groupMember,
                new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onFinish(UserListResponse response, Exception error) {
                        if (ErrorToaster.handleResult(getActivity(), response, error,
                                SkinFacade.getSkinString(R.string.message_tst_search_user))) {
                            receiver.receiveArray(response.users, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(response, error));
                        }
                    }
                });
    }

    @Override
    public void updateSelection(View childView, boolean isSelected) {
        // Each cell draws its own selected state, and views without an AdapterCell tag are
        // ignored.
        if (childView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) childView.getTag();
            cell.setSelected(isSelected);
        }
    }

}
