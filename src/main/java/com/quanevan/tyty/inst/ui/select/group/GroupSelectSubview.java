/*
 * Shows one user's classes in a pull-to-refresh grid and passes the tapped class to a selection
 * listener. The constructor stores the user id and listener. initViews then wraps the grid in a
 * PullListController, which calls back into this object for data, cell creation, binding,
 * selection state and clicks, and loads the first page. Each data request fetches the user's
 * classes from the social member service and hands the receiver either the groups or an error
 * result. release clears the controller after the base release.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupCell;

public class GroupSelectSubview extends LayoutSubview implements ListCellCallback {
    PullToRefreshGridView gridView;
    private PullListController<SGroupInfo, GridView> pullList;
    private String userId;
    private GroupSelectListener listener;

    public GroupSelectSubview(BaseActivity activity,String userId,  GroupSelectListener listener){
        super(activity, R.layout.layout_search_class);
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        gridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);

        // The controller receives this object as its ListCellCallback, so it drives
        // onRequesterData, createView2, bindView and onClickItem below.
        pullList = new PullListController<>(getActivity(), this, gridView, -1);
        // Triggers the first onRequesterData call; nothing loads until this runs.
        pullList.loadNextPage();
    }

    public void bindCell(int position, View cell, SGroupInfo info) {
        // Each cell view carries its GroupCell holder as its tag, set when GroupCell.create builds
        // it.
        GroupCell groupCell = (GroupCell) cell.getTag();
        groupCell.bind(position, info,false);
        // The author label may be absent from a cell layout, so it is hidden only when present.
        if(groupCell.authorText != null) {
            groupCell.authorText.setVisibility(View.GONE);
        }
    }

    public boolean selectGroup(int position, SGroupInfo info) {
        // With no listener, a click does nothing and leaves the activity result unchanged.
        if (listener != null) {
            // The result code is set before the listener runs, so it is already in place if the
            // listener navigates away or closes the activity.
            getActivity().setResult(171);
            listener.onSelectGroup(info);
        }
        return false;
    }

    @Override
    public void onRequesterData(int pageOffset, int pageSize, final ArrayReceiver receiver) {
        // pageOffset and pageSize are not sent; each request asks for the user's whole class list.
        Services.socialMemberService.getUserClasses(userId, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse t, Exception e) {
                // When handleResult reports success, t is treated as non-null and its groups list
                // goes to the receiver. Otherwise the exception is wrapped so the controller can
                // show the failure.
                if (ErrorToaster.handleResult(GroupSelectSubview.this.getActivity(), t, e, "", false, true)) {
                    receiver.receiveArray(t.groups, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return GroupCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return GroupCell.class;
    }

    /**
     * Cells whose tag is not an AdapterCell are left unchanged.
     */
    @Override
    public void updateSelection(View cell, boolean selected) {
        if (cell.getTag() instanceof AdapterCell) {
            AdapterCell cell1 = (AdapterCell) cell.getTag();
            cell1.setSelected(selected);
        }
    }

    @Override
    public void bindView(int position, View cellView, Object object) {
        bindCell(position, cellView, (SGroupInfo) object);
    }

    @Override
    public boolean onClickItem(int position, Object object) {
        SGroupInfo info = (SGroupInfo) object;
        return selectGroup(position, info);
    }

    @Override
    public void release() {
        super.release();
        // The null check makes a second release harmless, because the first one clears pullList.
        if (pullList != null) {
            pullList.onReady();
            pullList = null;
        }
    }
}
