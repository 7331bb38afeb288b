/*
 * Shows a pull-to-refresh grid of media that the user picks from, with the source chosen by query
 * type. The constructor builds a MediaListModel over keyedItem for the ugc, favorites or all type.
 * setupGrid then creates a PullListController that pages 20 items at a time. The controller calls
 * back into this class for data (onRequesterData hands off to the model), cell views
 * (createView2), binding (bindView to bindMediaCell) and clicks (onClickItem to onSelectMedia to
 * selectListener). setupGrid has to run before reloadList, because gridHelper is created there.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.MediaListModel;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaListView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaGridFragment extends MediaListView implements ListCellCallback<SMedia> {

    /**
     * Null until setupGrid assigns it, so reloadList depends on setupGrid having run first.
     */
    protected PullListController<SMedia, GridView> gridHelper;
    private DataRequester<SMedia> dataProvider;
    private eMyMediaQueryType mediaQueryType;
    /**
     * Set only in the ugc branch; setupGrid reads it to choose between loadUgcMedia and addHeader.
     */
    private boolean useUgcQuery;
    protected iSelectViewListener.iSelectBookListener selectListener;

    @Override
    public void bindView(int position, View cellView, SMedia media) {
        bindMediaCell(position, cellView, media);
    }

    @Override
    public boolean onClickItem(int position, SMedia data) {
        return onSelectMedia(position, data);
    }


    /**
     * src goes to the superclass; showSearchButton is stored in a field the superclass declares.
     */
    public MediaGridFragment(BaseActivity activity, boolean showSearchButton, eMyMediaQueryType mediaQueryType, iSelectViewListener.iSelectBookListener selectListener, String src) {
        super(activity, R.layout.fragment_single_pulltorefresh_grid, src);

        this.mediaQueryType = mediaQueryType;
        // ugc starts the model at eBookType.book, while favorites and all start at eBookType.all.
        // For example, favorites gives createFavoritesModel(activity, all, keyedItem) and leaves
        // useUgcQuery false.
        switch (mediaQueryType) {
            case ugc:
                dataProvider = MediaListModel.createUgcModel(activity, eBookType.book, keyedItem);
                useUgcQuery = true;
                break;
            case favorites:
                dataProvider = MediaListModel.createFavoritesModel(activity, eBookType.all, keyedItem);
                break;
            case all:
                dataProvider = MediaListModel.createAllModel(activity, eBookType.all, keyedItem);
                break;
        }

        this.selectListener = selectListener;

        this.showSearchButton = showSearchButton;
    }

    @Override
    public void setupGrid(PullToRefreshGridView gridView) {
        // 20 is the page size. loadNextPage requests the first page at once, and it arrives
        // through onRequesterData.
        gridHelper = new PullListController<SMedia, GridView>(getActivity(), this, gridView, 20);
        gridHelper.loadNextPage();

        // The scroll listener is installed only when the search button is shown.
        if( showSearchButton ) {

            gridHelper.setScrollListener(new PositionCallback() {
                @Override
                public void onPosition(int curId) {

                }
            });
        }

        // Ugc lists load their media here; the other query types add the header instead.
        if( useUgcQuery ) {
            loadUgcMedia();
        }
        else {

            addHeader();
        }
    }

    @Override
    protected void loadByType(eBookType bookType) {

        // Only a MediaListModel takes a book type. The change affects the next page requests, and
        // nothing is reloaded here.
        if( dataProvider instanceof MediaListModel) {

            ((MediaListModel)dataProvider).setBookType(bookType);
        }
    }


    /**
     * Forwards the title, id and content type to selectListener and returns false every time.
     */
    public boolean onSelectMedia( int position, SMedia media ) {

        this.selectListener.onSelectMedia(media.title, media.mediaId, media.contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });

        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {

        return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
    }

    /**
     * Cells whose tag is not a MediaGridCell are left as they are.
     */
    public void bindMediaCell(int position, View cellView, SMedia data) {
        Object tag = cellView.getTag();

        if(tag instanceof MediaGridCell ) {
            MediaGridCell cell = (MediaGridCell)tag;

            cell.setMediaAssessVisible(data);

            cell.loadImage(data.snapshotUrl);

            cell.topTitle.setText(data.title);

            cell.setFolderOrBookTag(data.bookType, data.isFolder());

            // 年龄范围显示
            if(data.hasAgeDesc()){
                // Both branches set the visibility, so a recycled cell never keeps the previous
                // item's age text.
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + data.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            }else{
                cell.ageRangeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

        Object tag = cellView.getTag();
        // Selection state is kept on the AdapterCell held in the view's tag.
        if( tag instanceof AdapterCell ) {
            ((AdapterCell)tag).setSelected(selected);
        }
    }

    @Override
    public void onRequesterData(int pageIndex, int pageCount, ArrayReceiver<SMedia> receiver) {

        dataProvider.onRequesterData(pageIndex, pageCount, receiver);
    }

    @Override
    public void reloadList() {

        // Resets the controller to the start, then fetches the first page again.
        gridHelper.refreshFromStart();

        gridHelper.loadNextPage();
    }

}
