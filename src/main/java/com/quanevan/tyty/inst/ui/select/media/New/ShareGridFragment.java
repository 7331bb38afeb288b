/*
 * Shows a pull-to-refresh grid of shares for picking, built like the media grid but with a fixed
 * ReadAreaShareListModel. The model is created with source "0" and reads the keyword through
 * keyedItem. setupGrid creates a PullListController paging 20 at a time, and that controller calls
 * back for data, cells and clicks. Cell creation and binding are handed to the MediaListView
 * helpers createCellView and bindCell. A click forwards the share's title, id and type to
 * selectListener.onSelectMedia.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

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
import com.quanevan.tyty.common.model.listmodel.ReadAreaShareListModel;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaListView;

public class ShareGridFragment extends MediaListView implements ListCellCallback<SShare> {

    protected PullListController<SShare, GridView> gridHelper;
    private DataRequester<SShare> dataProvider;
    protected iSelectViewListener.iSelectBookListener selectListener;

    @Override
    public void bindView(int position, View cellView, SShare share) {
        bindShareCell(position, cellView, share);
    }

    @Override
    public boolean onClickItem(int position, SShare data) {
        return onSelectShare(position, data);
    }


    public ShareGridFragment(BaseActivity activity, boolean showSearchButton, iSelectViewListener.iSelectBookListener selectListener) {
        // This super call passes no src, unlike the media grid.
        super(activity, R.layout.fragment_single_pulltorefresh_grid);

        // The source is fixed here; it reads the search keyword through keyedItem.
        dataProvider = new ReadAreaShareListModel(activity, "0", keyedItem);

        this.selectListener = selectListener;

        this.showSearchButton = showSearchButton;
    }

    @Override
    public void setupGrid(PullToRefreshGridView gridView) {
        // gridHelper exists only after this line, so reloadList needs setupGrid to have run first.
        gridHelper = new PullListController<SShare, GridView>(getActivity(), this, gridView, 20);
        gridHelper.loadNextPage();

        if( showSearchButton ) {

            gridHelper.setScrollListener(new PositionCallback() {
                @Override
                public void onPosition(int curId) {

                }
            });
        }
    }

    /**
     * Book type changes are ignored, because the share model has no book type to set.
     */
    @Override
    protected void loadByType(eBookType bookType) {

    }

    /**
     * Returns false every time, the same as the media grid.
     */
    public boolean onSelectShare( int position, SShare data ) {
        this.selectListener.onSelectMedia(data.title, data.mediaId, data.contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });


        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {

        // Cell layout comes from the superclass helper, so this grid shares the MediaListView cell
        // look.
        return createCellView(parent);
    }

    public void bindShareCell(int position, View cellView, SShare data) {
        bindCell(position, cellView, data);
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

        Object tag = cellView.getTag();
        if( tag instanceof AdapterCell ) {
            ((AdapterCell)tag).setSelected(selected);
        }
    }

    @Override
    public void onRequesterData(int pageIndex, int pageCount, ArrayReceiver<SShare> receiver) {

        // Each page request goes straight to the share model.
        dataProvider.onRequesterData(pageIndex, pageCount, receiver);
    }

    @Override
    public void reloadList() {

        gridHelper.refreshFromStart();

        gridHelper.loadNextPage();
    }

}
