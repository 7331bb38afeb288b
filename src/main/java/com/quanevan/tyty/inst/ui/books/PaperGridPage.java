/*
 * Shows the user's own papers in a pull-to-refresh grid, fed by a PullListController that calls
 * back into this class both to fetch each page and to build and bind each cell. A shared showType
 * switches the cells between normal, share and delete modes. In share and delete modes a tap
 * toggles the paper in selectedPapers, redraws the grid and reports the selection to
 * selectionListener. When a media listener is supplied the page acts as a picker: a tap hands the
 * paper to that listener, and courseware groups open a nested CoursewarePage through the dialog
 * host. An optional name filter, typed into a dialog, reloads the list and turns off further
 * paging.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.CoursewarePage;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PaperGridPage extends RightBaseView implements
        DataRequester<Paper>, CellFactory<Paper>, CloseHandler {

    /**
     * Created in initViews. refreshList and onLoad check it for null, but onCreateContent and the
     * request callback use it directly, so they rely on initViews having run.
     */
    public PullListController<Paper, GridView> pageLoader;
    /**
     * Passed in by the first constructor, or created by setupFilterButton in picker mode; the
     * filter code sets its text without a null check.
     */
    public ColorFiltButton filterButton;

    PullToRefreshGridView pullGrid;

    /**
     * Set only by the picker constructor; it receives the nested CoursewarePage as a subview and
     * is told when that page closes.
     */
    private SubviewListener dialogHost;
    private CloseHandler ownerListener;

    /**
     * Non-null means picker mode, which changes the header, how a tap is routed and whether
     * multi-select markers are drawn.
     */
    private ShareSelectCallback mediaListener;

    private eShowType showType = eShowType.eNormal;//载入的显示类型
    /**
     * Membership is tested by isSelected, which matches on contentId and contentType.
     */
    private List<Paper> selectedPapers = new ArrayList<>();
    /**
     * The picker constructor sets this to false, giving four columns instead of five.
     */
    private boolean fiveColumns = true;//是否是五列显示，默认是五列
    /**
     * Filled only after the media listener reports a successful multi-select; checked with
     * List.contains, so it relies on Paper equality.
     */
    public List<Paper> chosenPapers = new ArrayList<>();//多选时已选的媒体集合

    /**
     * Browsing constructor: five columns, no media listener, and the search button comes from the
     * caller.
     */
    public PaperGridPage(BaseActivity baseActivity, ColorFiltButton filterButton) {
        super(baseActivity);
        this.filterButton = filterButton;
    }
    /**
     * Picker constructor: four columns; the header and search button are built later in initViews.
     */
    public PaperGridPage(BaseActivity baseActivity, ShareSelectCallback mediaListener, SubviewListener dialogHost, CloseHandler ownerListener) {
        super(baseActivity);
        this.mediaListener = mediaListener;
        this.dialogHost = dialogHost;
        this.ownerListener = ownerListener;
        this.fiveColumns = false;
    }

    @Override
    public void initViews() {
        super.initViews();


        // Only the picker builds its own header; the other constructor already received its
        // button.
        if (mediaListener != null) {
            setupFilterButton();
        }


        pullGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground((View) getListContainer());

        GridView gridView = pullGrid.getRefreshableView();
        gridView.setNumColumns(fiveColumns ? 5 : 4);

        // This page is passed twice, once as the data requester and once as the cell factory.
        pageLoader = new PullListController<>(getActivity(), this, this, pullGrid, 20);
        pageLoader.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
        // The first page is requested as soon as the views exist.
        pageLoader.loadNextPage();
    }

    private void setupFilterButton() {
        TitleHeaderBar headerBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(headerBar);

        filterButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        });
    }

    /**
     * Called after each toggle in share or delete mode with whether anything is selected and the
     * selection list.
     */
    private ShareLoadCallback<Paper> selectionListener;//载入的选择回调

    public void setSelectionListener(ShareLoadCallback<Paper> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public eShowType getShowType() {
        return showType;
    }

    /**
     * Resets to normal mode with an empty selection. If a filter is active it is cleared, the
     * button label restored and the list reloaded keeping its count; otherwise a plain refresh
     * runs.
     */
    @Override
    public void onCreateContent() {
        showType = eShowType.eNormal;
        if (selectedPapers != null) {
            selectedPapers.clear();
        }

        if (filtering) {
            filtering = false;
            filterName = null;
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            filterButton.refreshColorFilter();

            refreshList();
        } else {
            pageLoader.refresh();
        }
    }

    public void clearSelected() {
        if (selectedPapers != null) {
            selectedPapers.clear();
        }
    }

    public void refreshList() {
        if (pageLoader != null) {
            pageLoader.reloadKeepingCount();
        }
    }

    /**
     * Refreshing re-binds every cell, which is how mode and selection changes reach the icons.
     */
    @Override
    public void onLoad() {
        super.onLoad();

        if (pageLoader != null) {
            pageLoader.refresh();
        }
    }

    /**
     * Toggles between share and normal; from delete mode it goes straight to share. The selection
     * is not cleared here.
     */
    public void toggleShare() {
        showType = (showType == eShowType.eShare) ? eShowType.eNormal : eShowType.eShare;
        onLoad();
    }

    public void toggleDelete() {
        showType = (showType == eShowType.eDelete) ? eShowType.eNormal : eShowType.eDelete;
        onLoad();
    }

    private String filterName;
    private boolean filtering;

    /**
     * Works as a toggle: while filtering, a click clears the filter; otherwise it asks for a name
     * and applies it.
     */
    public void onFilterClick() {
        if (filtering) {
            filterName = null;
            filtering = false;

            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            filterButton.refreshColorFilter();

            refreshList();
        } else {
            new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String inputValue) {
                    filterName = inputValue;
                    filtering = true;

                    // The label changes so the next click reads as clearing the filter.
                    SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                    filterButton.refreshColorFilter();

                    refreshList();
                }
            }).show();
        }
    }

    /*
     ************************************ DataRequester implementation ************************************
     */
    @Override
    public void onRequesterData(int startIndex, final int pageSize, final ArrayReceiver<Paper> receiver) {
        Services.socialFeedService.listMinePapers(startIndex, pageSize, filterName, null,
                new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception ex) {
                        PapersResponse response = (PapersResponse) o;
                        if (ErrorToaster.handleResultInActivity(response, ex, SkinFacade.getSkinString(R.string.description_hqkj))) {
                            receiver.receiveArray(response.papers, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(ex));
                        }

                        // While filtering, load-more is switched off after each response, so a
                        // filtered list stops at the first page returned.
                        if (filtering) {
                            pageLoader.setLoadMore(false);
                        }
                    }
                });
    }

    /*
     ************************************ cell factory implementation ************************************
     */
    @Override
    public View createView2(ViewGroup container) {
        return BookItemCell.createView(getActivity().getLayoutInflater(), container);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }


    @Override
    public void bindView(final int index, View convertView, final Paper paper) {
        // A convertView whose tag is not a BookItemCell is left as it is.
        Object view = convertView.getTag();
        if (view instanceof BookItemCell) {
            BookItemCell recordItemCell = (BookItemCell) view;
            recordItemCell.bind(index, paper, false);

            // The delete button shows only in delete mode and the send button only in share mode;
            // each icon shows whether the paper is selected.
            recordItemCell.deleteButton.setVisibility((showType == eShowType.eDelete) ? View.VISIBLE : View.GONE);
            SkinFacade.setImageViewSrc(recordItemCell.deleteButton, isSelected(paper) ? R.drawable.ls_icon_material_delete : R.drawable.ls_icon_material_delete_n);

            recordItemCell.collectButton.setVisibility((showType == eShowType.eShare) ? View.VISIBLE : View.GONE);
            SkinFacade.setImageViewSrc(recordItemCell.collectButton, isSelected(paper) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            // In normal mode with a multi-select picker, the send button is reused as a plus
            // marker on papers already chosen and hidden on the rest, overriding the visibility
            // set above.
            if (showType == eShowType.eNormal) {
                if (mediaListener != null
                        && mediaListener.isMultiSelect()) {
                    if (chosenPapers.contains(paper)) {
                        SkinFacade.setImageViewSrc(recordItemCell.collectButton, R.drawable.ls_plus_btn);
                        recordItemCell.collectButton.setVisibility(View.VISIBLE);
                    } else {
                        recordItemCell.collectButton.setVisibility(View.GONE);
                    }
                }
            }

            // A new listener is set on every bind so it captures the paper now shown in this cell.
            recordItemCell.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null showType is handled like normal mode.
                    if (showType == null || showType == eShowType.eNormal) {

                        // Picker mode hands the paper on; otherwise a courseware group opens its
                        // collection screen and any other paper opens for playback without
                        // recording.
                        if (mediaListener != null) {
                            addToMedia(paper);
                        } else if (paper.isCoursewareGroup()) {
                            CoursewareCollectContentActivity.start(getActivity(),
                                    new CoursewareCollectContentActivity.CourswareParameter(paper.contentId, paper.title, paper.snapshotUrl, false, false,true),
                                    null);
                        } else {
                            BookOpener.openShare(getActivity(), paper.toShare(), eLoadStoryType.noRecord, eBVShowType.Play, null, null);
                        }

                    } else {
                        switch (showType) {
                            case eShare:
                            case eDelete:
                                // Toggles the paper, then onLoad redraws the icons before the
                                // listener hears of the new selection.
                                if (isSelected(paper)) {
                                    selectedPapers.remove(paper);
                                } else {
                                    selectedPapers.add(paper);
                                }
                                onLoad();
                                if (selectionListener != null) {
                                    selectionListener.onShareLoaded(getSelectedPapers().size() > 0, getSelectedPapers());
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * A courseware group opens a CoursewarePage with this page as its close handler. Otherwise the
     * paper goes to the media listener; in multi-select it is added to chosenPapers once on
     * success and the grid refreshes to show the plus marker.
     */
    private void addToMedia(final Paper paper) {
        if (paper.isCoursewareGroup()) {
            CoursewarePage coursewarePage = new CoursewarePage(getActivity(), paper.contentId, paper.title, mediaListener, this);
            dialogHost.onSubviewChanged(coursewarePage);
        } else {
            if (mediaListener != null && mediaListener.isMultiSelect()) {
                mediaListener.selectShare(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (!chosenPapers.contains(paper))
                                chosenPapers.add(paper);
                            pageLoader.refresh();
                        }
                    }
                });
            } else {
                // Single select passes no completion callback, so chosenPapers is left unchanged.
                mediaListener.selectShare(paper.toShare(), null);
            }
        }
    }

    /**
     * Returns the live list, so callers see later toggles and clears.
     */
    public List<Paper> getSelectedPapers() {
        return selectedPapers;
    }

    /**
     * Walks every entry without stopping early; a paper counts as selected when contentId is equal
     * and contentType is identical.
     */
    public boolean isSelected(Paper paper) {
        boolean selected = false;
        for (Paper selectedPaper : selectedPapers) {
            if (selectedPaper.contentId.equals(paper.contentId) && selectedPaper.contentType == paper.contentType) {
                selected = true;
            }
        }
        return selected;
    }

    @Override
    public void updateSelection(View contentView, boolean selected) {

    }

    /**
     * Reached when the nested CoursewarePage closes; only the picker has a dialog host to tell.
     */
    @Override
    public void onClose() {
        if (dialogHost != null) {
            dialogHost.onChanged();
        }
    }
}
