/*
 * Shows a pull-to-refresh grid of shares from either a public-library or a read-area list model,
 * and hands a tapped share to a ShareSelectCallback. The subview acts as its own cell callback.
 * The PullListController built in setupGrid asks it for data through onRequesterData, which
 * forwards to the chosen model, and for cells through createView2 and bindView. setupGrid must run
 * before reloadList, because reloadList uses the controller it creates.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.PublicLibraryShareListModel;
import com.quanevan.tyty.common.model.listmodel.ReadAreaShareListModel;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

/**
 * 书城图书
 */

public class BookGridSubview extends MediaListView implements ListCellCallback<SShare> {

	/**
	 * Set once in the constructor to one of the two list models, and every data request from the
	 * grid controller is forwarded to it.
	 */
	private DataRequester<SShare> dataSource;
    protected ShareSelectCallback selectListener;
	protected PullListController<SShare, GridView> gridHelper;

    /**
     * publicLibrary picks the library model; otherwise the read-area model is used with "0". Both
     * models are built with the inherited keyedItem.
     */
    public BookGridSubview(BaseActivity context, boolean showSearchButton, boolean publicLibrary, ShareSelectCallback selectListener) {
        super(context, R.layout.fragment_single_pulltorefresh_grid);
        if (publicLibrary) {
            dataSource = new PublicLibraryShareListModel(context, keyedItem );
        } else {
            dataSource = new ReadAreaShareListModel(context, "0", keyedItem );
        }

        this.selectListener = selectListener;
        this.showSearchButton  = showSearchButton;
    }

    @Override
    public void setupGrid(PullToRefreshGridView pullToRefreshGridView) {
        addHeader();

        // The controller gets this subview as its callback, so paging, cell creation and item
        // clicks all come back to the methods below; the first page is requested right away.
        gridHelper = new PullListController<>(getActivity(), this, pullToRefreshGridView, 20);
        gridHelper.loadNextPage();


        if ( showSearchButton ){
            gridHelper.setScrollListener(new PositionCallback() {
                @Override
                public void onPosition(int pos ) {

                }
            });
        }

    }

    @Override
    public boolean onClickItem(int position, SShare item) {
        // The click result is whatever selectShare returns, so the callback decides how the click
        // is reported to the grid.
        return selectListener.selectShare(item, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
	}

	@Override
	public View createView2(ViewGroup parent) {
		return createCellView(parent);
	}

	public void bindView(int position, View convertView, SShare source) {

		bindCell(position, convertView, source);

        // Casts the view's tag to MediaGridCell, so cells from createCellView must carry that tag
        // or a ClassCastException follows; the exam marker is set only when hideForExam returns
        // true for the current select type and the cell's badge.
        if(SelectBookActivity.hideForExam(selectListener.getShowSelectType() , ((MediaGridCell)convertView.getTag()).assessBadge)){
            ((MediaGridCell)convertView.getTag()).setShareExamVisible(source);
        }
	}

	@Override
	public void updateSelection(View convertView, boolean flag) {
		if (convertView.getTag() instanceof AdapterCell) {
			AdapterCell viewHolder = (AdapterCell) convertView.getTag();
			viewHolder.setSelected(flag);
		}
	}

    @Override
	public void onRequesterData(int key, int index, ArrayReceiver receiver) {
		dataSource.onRequesterData(key, index, receiver);
	}

    @Override
    public void reloadList() {
        // Paging is reset before requesting again, so the reload starts from the first page
        // instead of appending after the last loaded one.
        gridHelper.refreshFromStart();
        gridHelper.loadNextPage();
    }


    @Override
    protected void loadByType(eBookType type) {

    }
}
