/*
 * Shows a pull-to-refresh grid of SMedia items that the user can pick from. The constructor picks
 * a MediaListModel by query type (ugc, favorites or all) and stores it in dataSource. setupGrid
 * then builds a PullListController with pages of 20, and that controller calls back into this
 * class for data (onRequesterData, which forwards to dataSource) and for cells (createView2,
 * bindView). Clicks go to clickListener; in multi-select mode each successful pick is kept in
 * sharedMedia and the grid is redrawn, so bindView can mark picked cells. setupGrid must run
 * before reloadList or onClickItem, because both use gridPager.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.MediaListModel;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaListFragment extends MediaListView implements ListCellCallback<SMedia> {

    private boolean isUgcMode = false;

    private eShowType showType = eShowType.eNormal;
    private eMyMediaQueryType queryType;

    private MediaSelectListener clickListener;
    private ShareSelectCallback selectListener;
    private PullListController<SMedia, GridView> gridPager;


    public MediaListFragment(BaseActivity context, eMyMediaQueryType queryType, boolean showSearchButton, int tabIndex, MediaSelectListener clickListener, ShareSelectCallback selectListener) {
        // Only the ugc query type gets a title; favorites and all pass null.
        super(context, R.layout.fragment_single_pulltorefresh_grid, queryType == eMyMediaQueryType.ugc ? SkinFacade.getSkinString(R.string.title_jczzxtlynr) : null);
        switch (queryType) {
            case ugc:
                /**
                 * 自制教材里的视频课本和原来的课文不同，是一个特殊类型，需要特别的代码进行识别过滤
                 */
                eBookType curBookType = eBookType.book;
                // Only tab index 2 switches the ugc list to dubbing_video; for example index 0 or
                // 1 keeps eBookType.book.
                if (tabIndex == 2) {
                    curBookType = eBookType.dubbing_video;
                }

                // keyedItem is an inherited field that is handed to the model; favorites and all
                // ask for every book type.
                dataSource = MediaListModel.createUgcModel(context, curBookType, keyedItem);
                isUgcMode = true;
                break;
            case favorites:
                dataSource = MediaListModel.createFavoritesModel(context, eBookType.all, keyedItem);
                isUgcMode = false;
                break;
            case all:
                dataSource = MediaListModel.createAllModel(context, eBookType.all, keyedItem);
                isUgcMode = false;
                break;
            default:
                break;
        }

        // These are assigned after the switch. showSearchButton and tabIndex are inherited fields.
        this.clickListener = clickListener;
        this.showSearchButton = showSearchButton;
        this.selectListener = selectListener;
        this.queryType = queryType;
        this.tabIndex = tabIndex;
    }

    @Override
    public void setupGrid(PullToRefreshGridView mediaGrid) {
        // The ugc list loads its own media through loadUgcMedia instead of a header; favorites and
        // all get a header instead.
        if (isUgcMode) {
            loadUgcMedia();
        } else {
            addHeader();
        }

        // This fragment is the controller's ListCellCallback, so each page of 20 is fetched
        // through onRequesterData and drawn through bindView.
        gridPager = new PullListController<>(getActivity(), this, mediaGrid, 20);

        // The same favorites-style empty message is set for every query type, including ugc and
        // all.
        gridPager.showMessage(R.drawable.ls_default_collection_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_favorite_content_yet),
                EmptyStateText.getEmptyFavoriteContent()
                , new String[]{EmptyStateText.getContentManageHintAlt(),
                        SkinFacade.getSkinString(R.string.nodata_message_content_favorite_stx)}
        );

        // The first page is requested as soon as the grid is set up.
        gridPager.loadNextPage();

        // The scroll listener is installed only when the search button is shown, and its callback
        // does nothing.
        if (showSearchButton) {
            gridPager.setScrollListener(new PositionCallback() {
                @Override
                public void onPosition(int firstVisibleItem) {
                }
            });
        }
    }

    @Override
    public void addHeader() {
        // Favorites use the plain header; every other query type uses the inherited header.
        if (queryType == eMyMediaQueryType.favorites) {
            super.setupPlainHeader();
        } else {
            super.addHeader();
        }
    }

    @Override
    protected void loadByType(eBookType type) {
        // The book type filter only reaches a MediaListModel; any other requester ignores it.
        if (dataSource instanceof MediaListModel) {
            ((MediaListModel) dataSource).setBookType(type);
        }
    }

     /* -------------------------click & click listener impl --------------------------*/

    @Override
    public boolean onClickItem(int pos, SMedia media) {
        // Multi-select needs a non-null selectListener. clickListener is used on both paths, so it
        // must be set.
        if (selectListener != null && selectListener.isMultiSelect()) {
            // From here on, bindView draws the share markers. showType is only ever set to eShare
            // in this class, so it never goes back to eNormal.
            showType = eShowType.eShare;
            // The return value comes straight from onSelectMedia. The callback only changes state
            // when the selection succeeds.
            return clickListener.onSelectMedia(media, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // Only a successful selection adds the media, once by equals, and redraws the
                    // grid.
                    if (success) {
                        if (!sharedMedia.contains(media)) {
                            sharedMedia.add(media);
                        }
                        gridPager.refresh();
                    }
                }
            });
        }
        // Single selection: the result of onSelectMedia is returned and its completion is ignored.
        return clickListener.onSelectMedia(media, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }


     /* -------------------------view factory / binder ----------------------------*/

    @Override
    public View createView2(ViewGroup parent) {
        // If inflating the compact cell throws, the stack trace is printed and null is returned.
        try {
            return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int i, View view, SMedia media) {
        // Views whose tag is not a MediaGridCell are left as they are.
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();
            cell.loadImage(media.snapshotUrl);
            cell.setMediaAssessVisible(media);
            if (selectListener != null) {
                // The exam marker is set only when hideForExam returns true for the current select
                // type.
                if (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), cell.assessBadge)) {
                    cell.setMediaExamVisible(media);
                }
            }
            cell.setFolderOrBookTag(media.bookType, media.isFolder());
            cell.topTitle.setText(media.title);

            if (media.hasAgeDesc()) {
                // The age text is inserted with a leading space: an ageDesc of "3-6" is passed to
                // the format string as " 3-6".
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + media.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }

            // Content tags are shown only outside ugc mode.
            if (!isUgcMode) {
                cell.showTag(media.contentType, media.bookType);
            }

            // The action button is touched only in share mode. In normal mode it keeps whatever
            // state the cell layout gave it.
            if (showType == eShowType.eShare) {
                // contains uses SMedia.equals, so whether a cell shows as picked depends on that
                // equality.
                if (sharedMedia.contains(media)) {
                    SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        // Selection state goes to any AdapterCell tag, not only a MediaGridCell.
        if (view.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) view.getTag();
            cell.setSelected(isSelected);
        }
    }

    /**
     * Filled only by successful multi-select clicks, with no duplicates by equals. It is public so
     * other code can read the picks.
     */
    public List<SMedia> sharedMedia = new ArrayList<>();

    /* ------------------------------- data source ------------------------------*/

    private DataRequester<SMedia> dataSource;

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<SMedia> receiver) {
        // Paging is delegated unchanged, so start and count come straight from the
        // PullListController.
        dataSource.onRequesterData(start, count, receiver);
    }

    @Override
    public void reloadList() {
        // Clears back to the first page and then asks for it again.
        gridPager.refreshFromStart();
        gridPager.loadNextPage();
    }
}
