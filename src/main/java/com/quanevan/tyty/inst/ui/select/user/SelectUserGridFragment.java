/*
 * Shows users in a four-column pull-to-refresh grid, loads them page by page, and passes each tap
 * to a UserCheckListener. initViews builds a PullListController with this fragment as its callback
 * and asks it for the first page. The controller then calls onRequesterData, which hands the
 * paging request to the injected DataRequester, and calls createView2 and bindView to build and
 * fill each cell. Taps come back through onClickItem and go to the handler. updateSelection marks
 * a cell only when its view tag is an AdapterCell.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectUserGridFragment extends LayoutSubview implements ListCellCallback {
    /**
     * Supplies the users. The fragment fetches nothing itself and only relays the controller's
     * count, limit and receiver to this requester.
     */
    private DataRequester<SUser> dataSource;
    /**
     * Receives every tapped user, and its checkUser result becomes the return value of
     * onClickItem.
     */
    private UserCheckListener handler;
    private PullListController<SUser, GridView> pullList;
    private String title;

    @Override
    public void bindView(int position, View itemView, Object obj) {
        bindUser(position, itemView, (SUser) obj);
    }

    @Override
    public boolean onClickItem(int position, Object obj) {
        return onItemClick(position, (SUser) obj);
    }

    public SelectUserGridFragment(BaseActivity activity, DataRequester<SUser> dataSource, UserCheckListener handler, String title) {
        super(activity, R.layout.fragment_single_pulltorefresh_grid);
        this.dataSource = dataSource;
        this.handler = handler;
        this.title = title;
    }

    @Override
    protected void initViews() {
        // A null or empty title leaves the title bar as the layout defines it. Only a real title
        // shows the bar, hides its control button and sets the text.
        if (!TextUtils.isEmpty(title)) {
            LinearLayout title_view = (LinearLayout) findView(R.id.title_view);
            title_view.findViewById(R.id.control_btn).setVisibility(View.GONE);
            title_view.setVisibility(View.VISIBLE);
            TextView titleText = (TextView) findView(R.id.single_title);
            titleText.setText(title);
        }
        PullToRefreshGridView pullGrid = (PullToRefreshGridView) contentView.findViewById(R.id.single_pulltorefresh_grid);
        SkinFacade.setViewBackground((View) findView(R.id.pulltorefresh_container), R.drawable.bg_rec_half_circle_white);
        GridView gridView = pullGrid.getRefreshableView();
        gridView.setNumColumns(4);

        // Must run before loadNextPage, because the controller created here is what issues the
        // first request through onRequesterData.
        this.pullList = new PullListController<>(getActivity(), this, pullGrid, 20);
        pullList.loadNextPage();

        ViewUtils.applyTypefaceRecursive(getActivity(), pullGrid);

    }

    public boolean onItemClick(int index, SUser user) {
        // The finish listener passed here does nothing, so any outcome the handler reports through
        // it is dropped and only the returned boolean reaches the caller.
        return handler.checkUser(user, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return UserGridCell.createView(getActivity().getLayoutInflater(), parent);
    }

    public void bindUser(int index, View view, SUser user) {
        // Relies on the view's tag already holding a UserGridCell; any other tag makes this cast
        // throw.
        UserGridCell cell = (UserGridCell) view.getTag();
        cell.bindUser(user);
    }

    @Override
    public void updateSelection(View item, boolean selected) {
        if (item.getTag() instanceof AdapterCell)
            ((AdapterCell) item.getTag()).setSelected(selected);
    }

    @Override
    public void onRequesterData(int currentCount, int limit, ArrayReceiver receiver) {
        dataSource.onRequesterData(currentCount, limit, receiver);
    }

}
