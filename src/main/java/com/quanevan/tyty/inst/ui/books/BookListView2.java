/*
 * Shows a paged, four-column pull-to-refresh grid of shared books, filtered by category, keyword
 * and search type, and lets the user open, collect, pick or share them. The class is both the data
 * requester and the cell factory for its PullListController, so every refresh calls
 * onRequesterData for rows and then bindView to draw each cell. The showType field switches
 * between normal browsing, collect mode and share mode; handleItemClick and bindView both read it,
 * together with collectedIds and selectedShares. In select mode the categories load first and the
 * first one seeds the query; otherwise the first page loads at once. Header buttons toggle search,
 * collect and share modes and send the selected items to the share helper.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课本列表
 */
public class BookListView2 extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {
    PullToRefreshGridView pullRefreshGrid;
    /**
     * Owns paging for the grid, in pages of 20; it asks this view for each page and for each
     * cell's view and binding.
     */
    public PullListController<SShare, GridView> pagedList;
    private TitleHeaderBar filterView;
    public ColorFiltButton lockButton;
    public ColorFiltButton confirmButton;
    public ColorFiltButton collectButton;
    public ColorFiltButton shareButton;
    /**
     * Category sent with every page request; stays null until loadCategories or the category menu
     * sets it.
     */
    private String categoryId;
    public String categoryName;
    public String searchKeyword;
    public boolean searching;
    /**
     * Current interaction mode; it picks the click branch in handleItemClick and the action icon
     * drawn in bindView.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * IDs collected while this view is shown; bindView compares each cell's ID against them to
     * swap in the send icon.
     */
    private List<String> collectedIds = new ArrayList<>();
    /**
     * Items picked in share mode or through the multi-select callback; membership checks use
     * SShare equality via contains and remove.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * May be null; without it every click goes to handleItemClick and no exam lock is drawn in
     * bindView.
     */
    protected ShareSelectCallback listener;
    protected BookActionHelper actionHelper;
    private String sourceId;
    private List<LSCategory> categories;
    /**
     * Index into categories of the current choice; it starts at 0, which matches the first
     * category loadCategories selects.
     */
    private int selectedCategoryIndex;
    /**
     * Built only after categories load, so showCategoryMenu does nothing before then.
     */
    private LSSheetMenu mMenu;
    /**
     * Category titles in the same order as categories, so a menu position maps directly to a list
     * index.
     */
    private String[] TAGS;

    /**
     * Defaults to book searches and is set back to book whenever an active search is cancelled.
     */
    public eSearchType searchType = eSearchType.book;
    public boolean selectMode = false;

    /**
     * selectMode decides which header buttons exist and how the first load starts; sourceId is
     * passed to the category request.
     */
    public BookListView2(BaseActivity activity, ShareSelectCallback listener, boolean selectMode, String sourceId) {
        super(activity);
        this.listener = listener;
        this.selectMode = selectMode;
        this.sourceId = sourceId;
    }

    @Override
    protected void initViews() {
        // The header is built before bindListeners, which needs its buttons, and pagedList exists
        // before loadCategories, whose callback restarts it.
        super.initViews();

        initHeader();
        pullRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView gridView = pullRefreshGrid.getRefreshableView();
        gridView.setNumColumns(4);
        // This view is passed twice, once as the DataRequester and once as the CellFactory; 20 is
        // the page size handed to onRequesterData.
        pagedList = new PullListController<SShare, GridView>(getActivity(), this, this, pullRefreshGrid, 20);
        pagedList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "", new String[0]);
        // In select mode no category is known yet, so the first page waits until loadCategories
        // picks one and calls refreshFromStart.
        if (!selectMode) {
            pagedList.loadNextPage();
        } else {
            loadCategories();
        }
        actionHelper = new BookActionHelper(getActivity());

        pagedList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return handleClick(position, (SShare) data);
            }

            // With a listener in select mode, multi-select adds the item to selectedShares only
            // after the listener reports success, and switches to share mode so bindView marks it;
            // single select hands over the item with no callback. Both paths return false.
            boolean handleClick(int position, SShare data) {
                if (listener != null && selectMode) {
                    if (listener.isMultiSelect()) {
                        showType = eShowType.eShare;
                        listener.selectShare(data, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // Keeps the list free of duplicates if the same item is
                                    // confirmed twice.
                                    if (!selectedShares.contains(data)) {
                                        selectedShares.add(data);
                                    }
                                    pagedList.refresh();
                                }
                            }
                        });
                    } else {
                        listener.selectShare(data, null);
                    }
                } else {
                    handleItemClick(position, data);
                }
                return false;
            }

        });

        bindListeners();
    }

    private void loadCategories() {
        // Requests up to 50 categories for sourceId, starting at offset 0.
        Services.shareService.getPlateCategories(0, 50, sourceId, new ResponseCallback<CategoriesResponse>() {

            @Override
            public void onFinish(CategoriesResponse response, Exception e) {
                // A failed call, a null list or an empty list leaves everything unchanged, so in
                // select mode the grid never loads a page.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))
                        && response.categories != null
                        && response.categories.size() > 0) {

                    // The first category becomes the current one: its title goes into the header
                    // and paging restarts from offset 0 with its id.
                    categories = response.categories;
                    categoryId = categories.get(0).id;
                    categoryName = categories.get(0).title;
                    filterView.setTitle(categoryName);
                    pagedList.refreshFromStart();

                    // Titles are gathered in list order so the menu's positions line up with
                    // categories.
                    List<String> tag = new ArrayList<>();
                    for (LSCategory category : categories) {
                        tag.add(category.title);
                    }

                    TAGS = tag.toArray(new String[tag.size()]);
                    mMenu = new LSSheetMenu(activity, TAGS);
                }
            }
        });
    }

    /**
     * The search button always exists; the collect button only outside select mode; share and
     * confirm only for mode-11 or test-account users, with confirm hidden until share mode is
     * entered.
     */
    private void initHeader() {
        filterView = new TitleHeaderBar(categoryName);
        setHeaderLayout(filterView);

        lockButton = filterView.addButton(SkinFacade.getSkinString(R.string.button_s_suo));

        if (!selectMode) {
            collectButton = filterView.addButton(SkinFacade.getSkinString(R.string.button_s_cang));

            if (AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount()) {
                shareButton = filterView.addButton(SkinFacade.getSkinString(R.string.button_f_xiang));
                // The share button is shown only when the subject model enables book sharing.
                setViewVisible(shareButton, SubjectModelFactory.isShareBooksEnabled());
                confirmButton = filterView.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collect mode adds the item to the collection and records its ID on success; share mode
     * toggles its selection; any other mode opens the book.
     */
    public void handleItemClick(int position, final SShare data) {
        switch (showType) {
            case eCollect:
                actionHelper.addToCollection(data, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // 标记为已收藏
                            collectedIds.add(data.getID());
                            pagedList.refresh();
                        }
                    }
                });
                break;
            case eShare:
                toggleSelect(data);
                break;
            default:
                if (searching && searchType == eSearchType.lesson) {
                    actionHelper.openBookMode(data, false);
                    return;
                }
                actionHelper.openBookMode(data, false);
                break;
        }
    }

    private void bindListeners() {
        // The search button works as a toggle, handled in showSearchDialog.
        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        if (!selectMode) {

            // Since && binds tighter than ||, this reads: neither mode-11 nor test account, or no
            // favourite content; only then are collect, share and confirm wired. Otherwise only
            // confirm gets a listener.
            if (!AppGlobals.userSession.isModeCode11() && !AppGlobals.userSession.isTestAccount() || !AppGlobals.subjectConfig.hasFavContent) {
                collectButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A second tap returns to normal mode; the label flips to cancel, and the
                        // search button is hidden while collecting.
                        showType = (showType != eShowType.eCollect) ? eShowType.eCollect : eShowType.eNormal;
                        applyTextSkin(collectButton, showType == eShowType.eCollect ? R.string.button_q_xiao : R.string.button_s_cang);
                        if (showType == eShowType.eCollect) {
                            lockButton.setVisibility(View.INVISIBLE);
                        } else {
                            lockButton.setVisibility(View.VISIBLE);
                        }
                        pagedList.refresh();
                    }
                });

                if (shareButton != null) {
                    shareButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showType = (showType != eShowType.eShare) ? eShowType.eShare : eShowType.eNormal;
                            applyTextSkin(shareButton, showType == eShowType.eShare ? R.string.button_q_xiao : R.string.button_f_xiang);
                            if (showType == eShowType.eShare) {
                                lockButton.setVisibility(View.INVISIBLE);
                            } else {
                                lockButton.setVisibility(View.VISIBLE);
                            }
                            // Confirm appears only in share mode and starts disabled; toggleSelect
                            // enables it once at least one item is picked.
                            confirmButton.setVisibility(showType != eShowType.eShare ? View.GONE : View.VISIBLE);
                            ViewUtils.setEnabledWithAlpha(confirmButton, false);
                            // The collect button is hidden in share mode, and always hidden when
                            // the subject has no favourite content.
                            collectButton.setVisibility(showType == eShowType.eShare || !AppGlobals.subjectConfig.hasFavContent ? View.GONE : View.VISIBLE);

                            // Only when the collect button comes back is its label reset and the
                            // selection cleared; if it stays hidden, the picked items are kept.
                            if (collectButton.getVisibility() == View.VISIBLE) {
                                SkinFacade.setTextViewText(collectButton, R.string.button_s_cang);
                                if (selectedShares != null) {
                                    selectedShares.clear();
                                }
                            }
                            pagedList.refresh();
                        }
                    });
                }

                if (confirmButton != null) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareSelected(selectedShares);
                        }
                    });
                }
            } else {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSelected(selectedShares);
                    }
                });
            }
        }
    }

    protected void shareSelected(List<SShare> selectedShares) {
        // 分享
        if (selectedShares == null || selectedShares.size() == 0) {
            return;
        }

        // One share parameter per selected item, in selection order; the first item's snapshot is
        // used as the preview image. For example, picking A then B shares both, with A's snapshot.
        List<ShareParamter> params = new ArrayList<ShareParamter>();
        for (SShare share : selectedShares) {
            params.add(new ShareParamter(share));
        }
        String snapUrl = selectedShares.size() > 0 ? selectedShares.get(0).snapshotUrl : null;
        ShareHelper.shareParamList(getActivity(), null, null, false, params, snapUrl);
    }

    /**
     * Adds the item if absent, removes it if present, then enables confirm only while the list is
     * non-empty. Picking A twice empties the list and disables confirm again.
     */
    public void toggleSelect(SShare data) {
        if (selectedShares.contains(data)) {
            selectedShares.remove(data);
        } else {
            selectedShares.add(data);
        }
        if (confirmButton != null) {
            ViewUtils.setEnabledWithAlpha(confirmButton, selectedShares.size() > 0);
        }
        pagedList.refresh();
    }

    protected void showSearchDialog() {
        // While a search is active the button cancels it; otherwise it opens the search dialog.
        if (searching) {
            resetSearch();
        } else {
            SearchTypeDialog dlg = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {

                @Override
                public void OnAcceptClick(String text) {
                    // Empty text is ignored, so searching stays false and the label keeps its
                    // search text.
                    if (!TextUtils.isEmpty(text)) {
                        searching = true;
                        SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                        search(text);
                    }
                }
            });
            // Type changes in the dialog are stored at once, so the chosen type applies to the
            // search started on accept.
            dlg.setCancelListener(new SearchTypeDialog.SearchTypeListener() {

                @Override
                public void onSearchTypeChanged(eSearchType searchType) {
                    BookListView2.this.searchType = searchType;
                }
            });
            dlg.show();
        }
    }

    /**
     * When a search was active it restores the book type and clears the keyword with a restart
     * from the first page; otherwise it only redraws. The button label is restored in both cases.
     */
    private void resetSearch() {
        if (searching) {
            searchType = eSearchType.book;
            search(null);
        } else {
            if (null != pagedList) {
                pagedList.refresh();
            }
        }
        searching = false;
        if (lockButton != null) {
            SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        }
    }

    public void search(String keyword) {
        // The keyword is read by onRequesterData, and paging restarts from offset 0 so earlier
        // results are dropped.
        this.searchKeyword = keyword;
        this.pagedList.refreshFromStart();
    }

    @Override
    public void onRequesterData(int from, int pageSize, final ArrayReceiver<SShare> receiver) {
        // Each page uses the current searchType, categoryId and searchKeyword; from is the offset
        // and pageSize comes from the controller.
        Services.folderApi.searchCategoryPapers(searchType, categoryId, searchKeyword, from, pageSize, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse response, Exception e) {
                // Success converts each paper to a share. A non-null response with a failed result
                // or null papers reports a result built from the response; with no response, the
                // exception is reported.
                if (ErrorToaster.handleResultInActivity(response, e, "")
                        && response.papers != null) {
                    List<SShare> shares = new ArrayList<>();
                    for (Paper paper : response.papers) {
                        shares.add(paper.toShare());
                    }
                    receiver.receiveArray(shares, null);
                } else if (response != null) {
                    receiver.receiveArray(null, new ServiceResult(response));
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    @Override
    public void bindView(int index, View convertView, SShare data) {
        // Relies on the view's tag holding the BookItemCell for this cell.
        BookItemCell cell = (BookItemCell) convertView.getTag();
        cell.bind(index, data, false);
        cell.setShareAssessVisible(data);

        // The exam lock marker is shown only for items with an exam, and only when the listener's
        // select type and the cell's test text call for it.
        if (this.listener != null && SelectBookActivity.hideForExam(listener.getShowSelectType(), cell.canTestText)) {
            cell.exerciseLock.setVisibility(data.hasExam ? View.VISIBLE : View.INVISIBLE);
        }
        // Delete and index views are always hidden in this list.
        cell.deleteButton.setVisibility(View.INVISIBLE);
        cell.indexView.setVisibility(View.INVISIBLE);

        // The action icon is visible only in collect or share mode.
        cell.collectButton.setVisibility(showType != eShowType.eCollect && showType != eShowType.eShare ? View.INVISIBLE : View.VISIBLE);

        // Collect mode shows the plus icon unless the item's ID is in collectedIds, in which case
        // the send icon replaces it.
        if (showType == eShowType.eCollect) {
            SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
            for (int i = 0; i < collectedIds.size(); i++) {
                if (data.getID().equals(collectedIds.get(i))) {
                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {
            // Multi-select shows the plus icon on picked items and hides it on the rest; single
            // select shows an unselected send icon, switched to the selected one for picked items.
            if (listener != null && listener.isMultiSelect()) {
                if (selectedShares.contains(data)) {
                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
                } else {
                    cell.collectButton.setVisibility(View.INVISIBLE);
                }
            } else {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send_n);
                if (selectedShares.contains(data)) {
                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                }
            }
        }
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (convertView.getTag() instanceof AdapterCell) {
            ((AdapterCell) convertView.getTag()).setSelected(selected);
        }
    }

    /**
     * Opens the category menu when the finger lifts; returning false leaves the touch unconsumed,
     * so the view still handles it.
     */
    public View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(v);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        };

    }

    private void showCategoryMenu(View v) {
        if (null == mMenu) {
            return;
        }
        // The room below the view is the screen height minus its top in the window, for example
        // 1920 - 400 = 1520, and it is passed as the space the scrollable menu may use.
        int screenHeight = ViewUtils.getScreenSize(getActivity())[1];
        int[] p = new int[2];
        v.getLocationInWindow(p);
        int distance = screenHeight - p[1];

        // Highlights the current category, then shows the menu 250 scaled units wide with 5
        // visible rows.
        mMenu.setSelectedIndex(selectedCategoryIndex);
        mMenu.showRightScrollable(v, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, 5, true, distance);
        mMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates the index, name and id together, retitles the header and restarts
                // paging from the first item.
                selectedCategoryIndex = position;
                categoryName = categories.get(position).title;
                categoryId = categories.get(position).id;

                filterView.setTitle(categoryName);
                pagedList.refreshFromStart();
            }
        });
    }
}
