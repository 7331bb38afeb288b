/*
 * Shows a pull-to-refresh grid of Paper items (textbooks and folders) for selection. There are
 * three constructors. One builds a PaperListModel for the ugc query type; one uses a
 * PaperListRequester for a use type (the recent list); one takes a ready-made requester. setupGrid
 * starts a PullListController with pages of 20 and sets an empty-state message that depends on the
 * mode. Clicking a folder pushes an OwnMadeBookSubview through the NestedPageHost. Clicking any
 * other paper shares it through selectListener, and in multi-select mode successful picks are kept
 * in sharedPapers and drawn as marked cells.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.common.model.listmodel.PaperListModel;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PaperListFragment extends MediaListView implements ListCellCallback<Paper> {

    private boolean isUgcMode = false;

    private boolean isRecentMode = false;

    private MediaSelectListener clickListener;
    private ShareSelectCallback selectListener;
    private PullListController<Paper, GridView> paperPager;
    private eShowType showType = eShowType.eNormal;
    private NestedPageHost callback;
    private CloseHandler userListener;
    private boolean showAsFolder;

    public PaperListFragment(BaseActivity context, eMyMediaQueryType queryType, boolean showSearchButton, int tabIndex, MediaSelectListener clickListener, ShareSelectCallback selectListener,
                             NestedPageHost callback, boolean showAsFolder, CloseHandler userListener) {
        // Only the ugc query type gets a title; any other query type passes null.
        super(context, R.layout.fragment_single_pulltorefresh_grid, queryType == eMyMediaQueryType.ugc ? SkinFacade.getSkinString(R.string.title_jczzxtlynr) : null);
        this.callback = callback;
        this.userListener = userListener;
        this.showAsFolder = showAsFolder;
        switch (queryType) {
            case ugc:
                eBookType curBookType = eBookType.book;
                // As in the media list, only tab index 2 selects dubbing_video; any other tab
                // stays on eBookType.book.
                if (tabIndex == 2) {
                    curBookType = eBookType.dubbing_video;
                }

                // Field initializers run after super() and before this body, so both providers
                // already exist here. They read searchKeyword and searchType each time they are
                // asked, so later changes to the search apply to the next request.
                dataSource = PaperListModel.createPaperModel(context, curBookType, bookNameProvider, searchTypeProvider);
                isUgcMode = true;
                break;
            default:
                break;
        }

        this.clickListener = clickListener;
        this.showSearchButton = showSearchButton;
        this.selectListener = selectListener;
        this.tabIndex = tabIndex;
    }

    /**
     * Recent-use list: the search button is off, tabIndex is not set, and showAsFolder stays
     * false.
     */
    public PaperListFragment(BaseActivity context, eUseType useType, MediaSelectListener clickListener, ShareSelectCallback selectListener, NestedPageHost callback, CloseHandler userListener) {
        super(context, R.layout.fragment_single_pulltorefresh_grid, SkinFacade.getSkinString(R.string.title_zjsy));
        this.callback = callback;
        this.userListener = userListener;
        // The requester for this use type comes from PaperListRequester.create, built with the
        // host activity.
        dataSource = PaperListRequester.create(getActivity(), useType);
        this.clickListener = clickListener;
        this.showSearchButton = false;
        isRecentMode = true;
        this.selectListener = selectListener;
    }

    /**
     * Uses a requester supplied by the caller. It also sets isRecentMode, so it gets the same
     * empty-state message as the recent list.
     */
    public PaperListFragment(BaseActivity context, String title, DataRequester<Paper> requester, MediaSelectListener clickListener, ShareSelectCallback selectListener, NestedPageHost callback, CloseHandler userListener) {
        super(context, R.layout.fragment_single_pulltorefresh_grid, title);
        this.callback = callback;
        this.userListener = userListener;
        dataSource = requester;
        this.clickListener = clickListener;
        this.showSearchButton = false;
        isRecentMode = true;
        this.selectListener = selectListener;
    }

    @Override
    public void addHeader() {
        // Only the query-type constructor can set showAsFolder, so the other two always take the
        // inherited header.
        if (showAsFolder) {
            super.setupPlainHeader();
        } else {
            super.addHeader();
        }
    }

    @Override
    public void setupGrid(PullToRefreshGridView mediaGrid) {
        // The ugc list loads its own media; the other lists add a header instead.
        if (isUgcMode) {
            loadUgcMedia();
        } else {
            addHeader();
        }

        // Pages of 20, fetched through onRequesterData and drawn through bindView on this
        // fragment.
        paperPager = new PullListController<>(getActivity(), this, mediaGrid, 20);
        paperPager.loadNextPage();

        if (showSearchButton) {
            paperPager.setScrollListener(new PositionCallback() {
                @Override
                public void onPosition(int firstVisibleItem) {
                }
            });
        }

        // isUgcMode is set only by the first constructor and isRecentMode only by the other two,
        // so at most one of these empty-state blocks runs.
        if (isUgcMode) {
            paperPager.setPullEnabled(true);
            paperPager.showMessage(R.drawable.ls_default_teaching_material_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_own_made_textbook_yet),
                    SkinFacade.getSkinString(R.string.nodata_message_content_no_own_made_textbook_yet)
                    , new String[]{});
        }

        // The recent empty state has a header only: its body text is null and it has no hint
        // lines.
        if (isRecentMode) {
            paperPager.setPullEnabled(true);
            paperPager.showMessage(R.drawable.ls_default_teaching_material_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_course_book_in_recent_use_yet)
                    , null
                    , new String[]{});
        }
    }

    @Override
    protected void loadByType(eBookType type) {
        // The book type filter only affects a PaperListModel. A PaperListRequester or a caller's
        // requester ignores it.
        if (dataSource instanceof PaperListModel) {
            ((PaperListModel) dataSource).setBookType(type);
        }
    }

     /* -------------------------click & click listener impl --------------------------*/

    @Override
    public boolean onClickItem(int pos, Paper paper) {
        // A folder click opens a nested subview that gets the same listeners and folder flag. It
        // returns false, and does nothing when there is no host.
        if (paper.isFolder()) {
            if (callback != null) {
                OwnMadeBookSubview subview = new OwnMadeBookSubview(getActivity(), paper.contentId, paper.title, null, showAsFolder);
                subview.setListeners(selectListener, clickListener, userListener);
                callback.onSubviewChanged(subview);
            }
            return false;
        } else {
            // Multi-select: the share is started and false is returned at once. On success the
            // paper is added once (by equals) and the grid is refreshed to show the marker.
            if (selectListener != null && selectListener.isMultiSelect()) {
                showType = eShowType.eShare;
                selectListener.selectShare(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (!sharedPapers.contains(paper)) {
                                sharedPapers.add(paper);
                            }
                            paperPager.refresh();
                        }
                    }
                });
                return false;
            } else {
                // Single select returns the result of selectShare; with no selectListener it
                // returns false.
                return selectListener != null && selectListener.selectShare(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            }
        }
    }


     /* -------------------------view factory / binder ----------------------------*/

    @Override
    public View createView2(ViewGroup parent) {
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
    public void bindView(int i, View view, Paper paper) {
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();
            // The paper is converted to SMedia so the shared MediaGridCell helpers can draw it.
            SMedia media = paper.toMedia();

            // Folder snapshots go through the global content observer's plain display; any other
            // paper uses the cell's own image loader.
            if (paper.isFolder()) {
                AppGlobals.contentObserver.showOriginalPlain(paper.snapshotUrl, cell.imageView);
            } else {
                cell.loadImage(media.snapshotUrl);
            }

            cell.setMediaAssessVisible(media);

            /**
             * 选择模式下，考试任务下不显示考试标签
             */
            if (selectListener != null) {
                // Outside selection mode, the exercise icon simply follows hasExam.
                if (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), cell.assessBadge)) {
                    cell.setMediaExamVisible(media);
                }
            } else {
                if (media.hasExam) {
                    cell.exerciseIcon.setVisibility(View.VISIBLE);
                } else {
                    cell.exerciseIcon.setVisibility(View.GONE);
                }
            }

            // The folder or book tag comes from the converted media, not from the paper.
            cell.setFolderOrBookTag(media.bookType, media.isFolder());
            cell.topTitle.setText(media.title);

            if (media.hasAgeDesc()) {
                // As in the media list, a leading space is added: an ageDesc of "3-6" becomes "
                // 3-6" in the format string.
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + media.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }

            // Content tags are shown only outside ugc mode.
            if (!isUgcMode) {
                cell.showTag(media.contentType, media.bookType);
            }

            if (showType == eShowType.eShare) {
                // Markers are drawn only while both share mode and multi-select hold. Otherwise
                // the action button is left as it is.
                if (selectListener != null && selectListener.isMultiSelect()) {
                    // Membership depends on Paper.equals, matching the duplicate check in
                    // onClickItem.
                    if (sharedPapers.contains(paper)) {

                        SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                        cell.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        cell.actionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        // Selection state goes to any AdapterCell tag.
        if (view.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) view.getTag();
            cell.setSelected(isSelected);
        }
    }

    /**
     * Filled only by successful multi-select clicks in onClickItem, with no duplicates by equals.
     */
    public List<Paper> sharedPapers = new ArrayList<>();

    /* ------------------------------- data source ------------------------------*/

    private KeyedItem bookNameProvider = new KeyedItem() {

        // Returns the current inherited searchKeyword each time the model asks for it.
        @Override
        public String getKey() {
            return PaperListFragment.this.searchKeyword;
        }
    };

    private SearchTypeProvider searchTypeProvider = new SearchTypeProvider() {
        // Returns the current inherited searchType each time the model asks for it.
        @Override
        public eSearchType getSearchType() {
            return PaperListFragment.this.searchType;
        }
    };

    private DataRequester<Paper> dataSource;

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<Paper> receiver) {
        // Paging is delegated unchanged to whichever requester the constructor chose.
        dataSource.onRequesterData(start, count, receiver);
    }

    @Override
    public void reloadList() {
        // Resets to the first page and then fetches it again. paperPager exists only after
        // setupGrid.
        paperPager.refreshFromStart();
        paperPager.loadNextPage();
    }
}
