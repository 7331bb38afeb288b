/*
 * A panel that shows picture books in a four-column pull-to-refresh grid, fetched page by page
 * from the folder search service for one category. Depending on the constructor and flags, a tap
 * opens, collects, selects for sharing, hands to a pick callback, or binds a book. The panel acts
 * as both the data requester and the cell factory for its PullListController. State such as
 * showType, selectedShares, collectedIds, searchType, searchKeyword and categoryId is read by
 * bindView and onRequesterData, so each handler changes that state and then refreshes the grid.
 * initHeader must build the buttons before bindButtonListeners wires them.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewVisibilityHelper;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed twice to PullListController, once as the page requester (onRequesterData) and once as the
 * cell factory (createView2, bindView, updateSelection).
 */
public class BookGridPanel2 extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Sent with every page request; in select mode it is replaced by the first loaded category and
     * later by each category picked from the menu.
     */
    private String categoryId;
    public String categoryTitle;
    PullToRefreshGridView pullGrid;
    public PullListController<SShare, GridView> gridHelper;
    protected BookActionHelper actionHandler;
    public ColorFiltButton lockButton, confirmButton, collectButton, shareButton;
    public SheetMenuControllerView sheetMenuView;
    public ViewVisibilityHelper filterHelper;
    /**
     * Holds ids of books added to the collection while in collect mode, so bindView can mark them;
     * only resetState clears it.
     */
    private List<String> collectedIds = new ArrayList<>();
    /**
     * In share mode each tap toggles a book in or out; in multi-select pick mode books are only
     * added. Membership relies on SShare equality through contains and remove.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * Drives both what a tap does (onItemAction) and how each cell is decorated (bindView);
     * eNormal opens the book.
     */
    public eShowType showType = eShowType.eNormal;
    public boolean selectMode = false;
    private boolean bindMode = false;
    /**
     * Sent with each page request; the search dialog's type listener changes it, and ending a
     * search resets it to book.
     */
    public eSearchType searchType = eSearchType.book;
    /**
     * Null means the unfiltered category listing; any other value is sent as the search filter.
     */
    public String searchKeyword;
    public boolean searching;

    private List<LSCategory> categories;
    private String[] categoryNames;

    private TitleHeaderBar categoryBar;
    /**
     * Index last chosen in the category menu, shown as the highlighted item when the menu opens
     * again; starting at 0 matches the first category picked after loading.
     */
    private int menuSelectedIndex;
    private LSSheetMenu categoryMenu;
    ColorFiltButton publicOpButton = null;

    /**
     * Null for ordinary books; Champion_Book or Hulala_Book hides the share, lock and sheet-menu
     * controls. It is also passed on to category loading and to the paid-book opener.
     */
    private ePaidBookType paidBookType;

    protected ShareSelectCallback pickListener;
    /**
     * When true, the lock button opens a plain InputDialog with no search-type choice and no
     * hiding of filter views.
     */
    private boolean simpleSearch;
    private eBindType bindType;

    /**
     * @param selectMode 是否可以选择绘本
     * @param paidBookType 根据不同状态显示不同的绘本类型
     */
    public BookGridPanel2(BaseActivity activity, String categoryId, String categoryTitle, boolean selectMode, boolean simpleSearch, ePaidBookType paidBookType, ShareSelectCallback pickListener) {
        // Leaves bindMode false, so in select mode taps go to the pick listener, and otherwise to
        // onItemAction.
        super(activity);
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.selectMode = selectMode;
        this.paidBookType = paidBookType;
        this.pickListener = pickListener;
        this.simpleSearch = simpleSearch;
    }

    public BookGridPanel2(BaseActivity activity, String categoryId, boolean bindMode, ePaidBookType paidBookType, eBindType bindType) {
        // Binding variant: selectMode stays false, so the full title bar is built, and
        // pickListener stays null. Taps go to downloadBook only when bindMode is true.
        super(activity);
        this.categoryId = categoryId;
        this.bindMode = bindMode;
        this.paidBookType = paidBookType;
        this.bindType = bindType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs first because every header path assigns lockButton, which bindButtonListeners
        // dereferences without a null check.
        initHeader();
        pullGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullGrid.getRefreshableView().setNumColumns(4);
        // Requests pages of 20; this panel is both the requester and the cell factory.
        gridHelper = new PullListController<>(getActivity(), this, this, pullGrid, 20);
        onGridCreated();
        // In select mode no page is requested here; loadCategories requests the first page once a
        // category id is known.
        if (!selectMode) {
            gridHelper.loadNextPage();
        } else {
            loadCategories();
        }
        actionHandler = new BookActionHelper(getActivity());

        gridHelper.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return handleItemClick(position, (SShare) data);
            }

            // Routes a tap three ways: bind mode binds and opens the book; select mode with a
            // listener hands the book to it; anything else goes to onItemAction. The result is
            // always false.
            public boolean handleItemClick(int position, final SShare share) {
                if (bindMode) {
                    downloadBook(share);
                } else if (pickListener != null && selectMode) {
                    if (pickListener.isMultiSelect()) {
                        //多选状态
                        showType = eShowType.eShare;//显示状态改成可多选状态
                        // The book joins selectedShares only when the listener reports success,
                        // and never twice. The refresh then lets bindView show its mark under
                        // eShare.
                        pickListener.selectShare(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }
                                    gridHelper.refresh();
                                }
                            }
                        });
                    } else {//非多选状态，直接选择
                        // Single selection passes no listener, so selectedShares and the grid are
                        // left untouched.
                        pickListener.selectShare(share, null);
                    }
                } else {
                    onItemAction(position, share);
                }
                return false;
            }

        });

        gridHelper.showDetailedMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "", SkinFacade.getSkinColorId(R.color.ls_color_white), R.dimen.font_text_t2);

        // Wired last because the listeners use buttons built in initHeader and gridHelper.
        bindButtonListeners();
    }

    /** Gives the grid's list area the panels' default background, as the other grid panels do once their grid exists. */
    private void onGridCreated() {
        setDefaultBackground(getListContainer());
    }

    private void downloadBook(final SShare share) {
        // The dialog stays up until the bind call returns, with either outcome.
        showLoadingDialog();
        Services.shareService.bindBook(share.mediaId, bindType, new ResponseCallback<BindBookResponse>() {

            @Override
            public void onFinish(BindBookResponse r, Exception e) {
                hideLoadingDialog();
                // The book is opened once the bind call returns, whatever the bind result. A toast
                // shows when opening fails, and the activity is finished in either case.
                BookOpener.openPaidShare(getActivity(), share, eLoadStoryType.noRecord, null, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                        }
                        getActivity().finish();
                    }
                }, paidBookType, bindType);
            }
        });
    }

    private void initHeader() {
        // Outside select mode, a full title bar is built whose buttons depend on account type and
        // subject config. Select mode gets only a category title and the lock button.
        if (!this.selectMode) {
            TitleHeaderBar titleBar = new TitleHeaderBar();
            setHeaderLayout(titleBar);

            filterHelper = new ViewVisibilityHelper();
            //内部账号和试用模式没有公共内容的功能
            if (!(AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount())) {
                //有机构的情况下才显示共享和确定按钮
                lockButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
                collectButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_cang));
                if (AppGlobals.userSession.hasInstitutionCode()) {
                    shareButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_f_xiang));
                    setViewVisible(shareButton, SubjectModelFactory.isShareBooksEnabled());
                    confirmButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
                    confirmButton.setVisibility(View.GONE);
                    filterHelper.setViews(shareButton, collectButton);
                } else {
                    filterHelper.setViews(collectButton);
                }
            } else {
                // The optional public-operation button only shows an explanation dialog. It is
                // hidden when isModeCode11 holds or a paid book type is set, the same rule
                // restoreSearchState applies.
                if(AppGlobals.subjectConfig.hasPublicOperate){
                    publicOpButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_rhbj));
                    publicOpButton.setVisibility(AppGlobals.isModeCode11() || paidBookType != null ? View.GONE : View.VISIBLE);
                    publicOpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.show5(getActivity(),SkinFacade.getSkinString(R.string.message_dig_public_content_manage_explain),"",SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_wzdl_le),null);
                        }
                    });
                }
                lockButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
                confirmButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
                confirmButton.setVisibility(View.GONE);
                // With favourite content, a sheet-menu controller replaces the collect and share
                // buttons, and filterHelper hides it during lesson search.
                if (AppGlobals.subjectConfig.hasFavContent) {
                    //收藏版
                    int w = ViewUtils.getResourcePixelOffset(getActivity(), R.dimen.spinner_4_length_w);
                    sheetMenuView = titleBar.addMenuController(w);
                    filterHelper.setViews(sheetMenuView);
                } else {
                    //非收藏版
                    collectButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_cang));
                    shareButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_f_xiang));
                    setViewVisible(shareButton, SubjectModelFactory.isShareBooksEnabled());
                    filterHelper.setViews(shareButton, collectButton);
                }
            }
            //如果是绑定模式
            if (bindMode) {
                // Both paid types get the same title; every other type, null included, gets the
                // other title.
                String title = paidBookType == ePaidBookType.Champion_Book || paidBookType == ePaidBookType.Hulala_Book
                        ? SkinFacade.getSkinString(R.string.title_select_champion_book)
                        : SkinFacade.getSkinString(R.string.title_xztbjc);
                titleBar.setTitle(title);
                // collectButton stays null on the sheet-menu layout, hence the check.
                if (collectButton != null) {
                    collectButton.setVisibility(View.GONE);
                }
            }
        } else {
            // The default title depends on the paid type and is shown until loadCategories puts
            // the first category's title in its place.
            if(TextUtils.isEmpty(categoryTitle)){
                if(paidBookType == ePaidBookType.Champion_Book){
                    categoryTitle = SkinFacade.getSkinString(R.string.button_champion_book);
                }else   if(paidBookType == ePaidBookType.Hulala_Book){
                    categoryTitle = SkinFacade.getSkinString(R.string.button_hulala_content);
                }else{
                    categoryTitle = SkinFacade.getSkinString(R.string.title_gljc);
                }
            }
            categoryBar = new TitleHeaderBar();
            setHeaderLayout(categoryBar);
            lockButton = categoryBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        }

        updateButtonVisibility();
    }

    /**
     * Runs after the buttons exist and only hides controls: collect and sheet menu without
     * favourite content, and share, lock and sheet menu for the two paid types.
     */
    private void updateButtonVisibility() {
        if (collectButton != null) {
            if (!AppGlobals.subjectConfig.hasFavContent) {
                collectButton.setVisibility(View.GONE);
            }
        }
        if (sheetMenuView != null) {
            if (!AppGlobals.subjectConfig.hasFavContent) {
                sheetMenuView.setVisibility(View.GONE);
            }
        }

        if (paidBookType == ePaidBookType.Champion_Book || paidBookType == ePaidBookType.Hulala_Book) {
            setViewVisible(shareButton, false);
            setViewVisible(lockButton, false);
            if (sheetMenuView != null) {
                sheetMenuView.setVisibility(View.GONE);
            }
        }
    }

    private void bindButtonListeners() {
        // The lock button toggles search in every mode, including select mode.
        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        // Select mode needs only the lock button, so the collect, share and confirm wiring below
        // is skipped.
        if (selectMode) {//备课模式，绘本选择
            return;
        }
        //内部账号或者试用账号 或者 收藏版样式：并且有收藏功能的情况
        if ((AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount()) && AppGlobals.subjectConfig.hasFavContent) {
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareShares(selectedShares);
                }
            });
            // '+'按钮
            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            // Collect item: hides confirm and lock, then toggles between eCollect and eNormal.
            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_cang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(lockButton, false);// 占位不显示
                    showType = (showType != eShowType.eCollect) ? eShowType.eCollect : eShowType.eNormal;//设置可收藏显示状态
                    gridHelper.refresh();
                }
            });
            // The share item exists only when book sharing is enabled, matching the share button's
            // visibility in initHeader.
            if (SubjectModelFactory.isShareBooksEnabled()) {
                builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(lockButton, false);// 占位不显示
                        showType = (showType != eShowType.eShare) ? eShowType.eShare : eShowType.eNormal;//设置可分享显示状态
                        gridHelper.refresh();
                    }
                });
            }

            // The menu's own click (its cancel) resets everything: it clears selections and collected
            // marks and leaves any search.
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(lockButton, true);// 显示锁定按钮
                    resetState();
                }
            }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleY(5)).setTitle(SkinFacade.getSkinString(R.string.button_c_zuo)).setWidth(150).setAnchor(getActivity(), sheetMenuView).showAsOption();

        } else {
            // Each tap flips between eCollect and eNormal, swaps the button label, and makes lock
            // invisible (keeping its space) while collecting.
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = (showType != eShowType.eCollect) ? eShowType.eCollect : eShowType.eNormal;//设置可收藏显示状态
                    applyTextSkin(collectButton, (showType == eShowType.eCollect) ? R.string.button_q_xiao : R.string.button_s_cang);
                    if (showType == eShowType.eCollect) {
                        lockButton.setVisibility(View.INVISIBLE);
                    } else {
                        lockButton.setVisibility(View.VISIBLE);
                    }
                    gridHelper.refresh();
                }
            });
            /** 有机构时才设置共享和确定的状态变化 */
            if (shareButton != null) {
                // From eNormal a tap enters eShare: the label changes, confirm shows but stays
                // disabled until toggleSelect adds a book, and collect hides. The next tap returns
                // to eNormal and brings collect back only with favourite content, which also
                // clears the selection.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showType = (showType != eShowType.eShare) ? eShowType.eShare : eShowType.eNormal;//设置可分享显示状态
                        applyTextSkin(shareButton, (showType == eShowType.eShare) ? R.string.button_q_xiao : R.string.button_f_xiang);
                        if (showType == eShowType.eShare) {
                            lockButton.setVisibility(View.INVISIBLE);
                        } else {
                            lockButton.setVisibility(View.VISIBLE);
                        }
                        confirmButton.setVisibility((showType == eShowType.eShare) ? View.VISIBLE : View.GONE);
                        ViewUtils.setEnabledWithAlpha(confirmButton, false);
                        collectButton.setVisibility((showType == eShowType.eShare || !AppGlobals.subjectConfig.hasFavContent) ? View.GONE : View.VISIBLE);
                        if (collectButton.getVisibility() == View.VISIBLE) {// 分享时重置状态
                            SkinFacade.setTextViewText(collectButton, R.string.button_s_cang);
                            if(selectedShares!=null){ selectedShares.clear();}
                        }
                        gridHelper.refresh();
                    }
                });
            }
            // Null on the institution-less layout, where only lock and collect exist.
            if(confirmButton!=null){
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareShares(selectedShares);
                    }
                });
            }

        }
    }

    protected void shareShares(List<SShare> shares) {
        // An empty or null list shares nothing and opens no share UI.
        if (shares == null || shares.size() == 0) return;
        List<ShareParamter> paramters = new ArrayList<>();
        for (SShare share : shares) {
            // One parameter per selected book, in selection order; the first book's snapshot
            // becomes the preview image.
            paramters.add(new ShareParamter(share));
        }
        String snapshotUrl;
        if (shares.size() > 0) {
            snapshotUrl = shares.get(0).snapshotUrl;
        } else {
            snapshotUrl = null;
        }
        ShareHelper.shareParamList(getActivity(), null, null, false, paramters, snapshotUrl);
    }

    /**
     * Ends any search through restoreSearchState, which already reloads, and then refreshes again
     * so cells lose their collect and share marks.
     */
    private void resetState() {
        if (selectedShares != null) {
            selectedShares.clear();
        }
        if (collectedIds != null) {
            collectedIds.clear();
        }
        showType = eShowType.eNormal;
        restoreSearchState();
        gridHelper.refresh();
    }


    /*
     * 点击cell会进入绘本详情
     */
    public void onItemAction(int pos, final SShare share) {
        // eSort, eDelete and eNormal all open the book; eCollect adds to the collection; eShare
        // toggles selection. Other values do nothing.
        switch (showType) {
            case eSort:
            case eDelete:
            case eNormal: {//非选中状态
                if (searching && searchType == eSearchType.lesson) {
                    actionHandler.openBookMode(share, false);
                } else {
                    //绘本模式准备，直接进入绘本备课
                    actionHandler.openBookMode(share, false);
                }
                break;
            }
            case eCollect: {//收藏状态下
                actionHandler.addToCollection(share, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // The id is recorded only after the collection call succeeds, so
                            // bindView shows the added icon only for confirmed books.
                            collectedIds.add(share.getID());
                            gridHelper.refresh();
                        }
                    }
                });
                break;
            }
            case eShare:// 分享选择
                toggleSelect(share);
                break;
        }
    }

    /**
     * Flips membership and enables confirm only while at least one book is selected. Selecting A,
     * then B, then A again leaves [B], so confirm stays enabled.
     */
    public void toggleSelect(SShare share) {
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }
        if (confirmButton != null) {
            ViewUtils.setEnabledWithAlpha(confirmButton, selectedShares.size() > 0);
        }
        gridHelper.refresh();
    }

    /*
     * 搜索课时或者绘本
     */
    protected void toggleSearch() {
        // A second press while searching ends the search; otherwise a dialog asks for a keyword.
        if (searching) {//原来是搜索状态
            restoreSearchState();
        } else {//原来可能是绘本列表状态 或者绘本详情状态
            if (!(simpleSearch)) {
                final SearchTypeDialog searchDialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String value) {
                        // Empty input leaves searching false and the grid unchanged.
                        if (!TextUtils.isEmpty(value)) {
                            searching = true;
                            if (publicOpButton != null) {
                                publicOpButton.setVisibility(View.GONE);
                            }
                            // A lesson search hides the filter views and stops paging; a book
                            // search keeps both. searchType here is whatever the type listener
                            // last stored.
                            if (filterHelper != null && (searchType == eSearchType.lesson)) {
                                filterHelper.hideViews();
                                gridHelper.setLoadMore(false);
                            }
                            SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                            searchBooks(value);
                        }
                    }
                });
                // This listener stores each search type picked in the dialog, which this accept
                // handler and onRequesterData then read.
                searchDialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
                    @Override
                    public void onSearchTypeChanged(eSearchType type) {
                        searchType = type;
                    }
                });
                searchDialog.show();
            }
            //简单搜索模式
            else {
                // The simple dialog keeps the current searchType and does not touch filter views,
                // paging or the public-operation button.
                new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {

                    @Override
                    public void OnAcceptClick(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            searching = true;
                            SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                            searchBooks(value);
                        }
                    }
                }).show();
            }
        }
    }

    private void restoreSearchState() {
        // When a search was active, the type goes back to book and a null keyword restarts paging
        // from the first page; otherwise a plain refresh reloads the current view.
        if (searching) {
            searchType = eSearchType.book;//默认重置成按照绘本搜索
            searchBooks(null);
        } else {
            if (gridHelper != null) {
                gridHelper.refresh();
            }
        }
        searching = false;
        if (publicOpButton != null) {
            publicOpButton.setVisibility(AppGlobals.isModeCode11() || paidBookType != null ? View.GONE : View.VISIBLE);
        }
        if (filterHelper != null) {
            // Paging is turned back on only where filterHelper exists, which is outside select
            // mode.
            filterHelper.restoreViews();
            gridHelper.setLoadMore(true);
        }
        if (lockButton != null) {
            SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        }
    }

    public void searchBooks(String keyword) {
        // The stored keyword is read by the next onRequesterData, and refreshFromStart discards
        // loaded pages so results start at the first page.
        searchKeyword = keyword;
        gridHelper.refreshFromStart();
    }

    @Override
    public void bindView(int index, View convertView, SShare data) {
        // The tag is expected to be the BookItemCell attached when createView2 built the view.
        BookItemCell bookItemCell = (BookItemCell) convertView.getTag();
        bookItemCell.bind(index, data, false);
        bookItemCell.setShareAssessVisible(data);

        if (pickListener != null) {
            // With a pick listener, the exam lock reflects data.hasExam only when hideForExam
            // accepts the listener's select type and the cell's text view.
            if(SelectBookActivity.hideForExam(pickListener.getShowSelectType(),bookItemCell.canTestText)){
                bookItemCell.exerciseLock.setVisibility(data.hasExam ?View.VISIBLE:View.INVISIBLE );
            }
        }
        bookItemCell.deleteButton.setVisibility(View.INVISIBLE);
        bookItemCell.indexView.setVisibility(View.INVISIBLE);
        // The delete and index views are always hidden. The per-cell button shows only in collect
        // or share mode, and the branches below pick its icon.
        bookItemCell.collectButton.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.INVISIBLE);
        if (showType == eShowType.eCollect) {//收藏状态
            SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_plus_btn);
            // Every cell starts with the plus icon and switches to the sent icon when its id is in
            // collectedIds.
            for (int i = 0; i < collectedIds.size(); i++) {
                if (data.getID().equals(collectedIds.get(i))) {
                    SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {//共享状态
            // Multi-select pick mode shows the plus icon on selected books and hides the button on
            // the rest. Share mode shows an unsent icon that turns to sent once the book is
            // selected.
            if (pickListener != null && pickListener.isMultiSelect()) {
                //显示多选状态
                if (selectedShares.contains(data)) {
                    SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_plus_btn);
                } else {
                    bookItemCell.collectButton.setVisibility(View.INVISIBLE);
                }
            } else {
                SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send_n);
                if (selectedShares.contains(data)) {
                    SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send);
                }
            }
        }
    }

    @Override
    public void onRequesterData(int pageOffset, int pageCount, final ArrayReceiver<SShare> receiver) {
        // categoryId, searchType and searchKeyword are read at request time, so any change
        // followed by a refresh changes the results.
        Services.folderApi.searchCategoryPapers(searchType, categoryId, searchKeyword, pageOffset, pageCount, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse r, Exception e) {
                if (ErrorToaster.handleResultInActivity(r, e, "")) {
                    // Each Paper becomes an SShare in response order and the whole page goes to
                    // the receiver. A handled response with no papers falls through to the error
                    // path.
                    if (r.papers != null) {
                        List<SShare> result = new ArrayList<>();
                        for (Paper paper : r.papers) {
                            result.add(paper.toShare());
                        }
                        receiver.receiveArray(result, null);
                        return;
                    }
                }
                // Failures are wrapped from the response when there is one, otherwise from the
                // exception, so the controller always gets a result.
                if (r != null) {
                    receiver.receiveArray(null, new ServiceResult(r));
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }

            }
        });

    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        // Only tags that are AdapterCell instances take the selection state; other views are left
        // as they are.
        Object tag = view.getTag();
        if (tag instanceof AdapterCell) {
            ((AdapterCell) tag).setSelected(selected);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }


    @Override
    public void release() {
        // The controller is signalled with onReady before its reference and the others are
        // dropped.
        super.release();
        if (gridHelper != null) {
            gridHelper.onReady();
            gridHelper = null;
        }
        if (pullGrid != null) {
            pullGrid = null;
        }
        if (sheetMenuView != null) {
            sheetMenuView = null;
        }
        if (actionHandler != null) {
            actionHandler = null;
        }
    }

    private void loadCategories() {
        // Asks for up to 50 categories from offset 0, filtered by the paid book type.
        Services.shareService.getSchoolCategories(0, 50, paidBookType, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse r, Exception e) {
                handleCategories(r, e);
            }

            public void handleCategories(CategoriesResponse r,
                                         Exception e) {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {

                    // With at least one category, the first becomes current and its books are
                    // loaded. With none, no page is requested and categoryMenu stays null, so
                    // showCategoryMenu does nothing.
                    if (r.categories != null && r.categories.size() > 0) {
                        categories = r.categories;
                        categoryId = categories.get(0).id;
                        categoryTitle = categories.get(0).title;
                        categoryBar.setTitle(categoryTitle);
                        gridHelper.refreshFromStart();//获取替代分类之后再获取书籍

                        List<String> titles = new ArrayList<>();
                        for (LSCategory category : categories) {
                            titles.add(category.title);
                        }
                        // Menu names follow the category list order, so a menu position indexes
                        // categories directly.
                        categoryNames = titles.toArray(new String[titles.size()]);
                        categoryMenu = new LSSheetMenu(activity, categoryNames);
                    }

                }
            }
        });
    }

    public View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu opens on finger-up, and returning false leaves the event for other
                // handlers.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //单击
                    showCategoryMenu(v);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return false;
            }
        };
    }

    private void showCategoryMenu(View anchor) {
        if (categoryMenu == null) {
            return;
        }
        int[] size = ViewUtils.getScreenSize(getActivity());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // y is the space from the anchor's top to the screen bottom, raised to at least six item
        // heights. A 1200-pixel screen with the anchor at 1000 and 60-pixel items gives 200,
        // raised to 360.
        int y = size[1] - location[1];
        categoryMenu.setSelectedIndex(menuSelectedIndex);
        //至少留出6项的高度
        int maxItemsY = categoryMenu.getItemHeight() * 6;
        if (y < maxItemsY) {
            y = maxItemsY;
        }

        // At most five items are visible at once; the menu scrolls beyond that and is 250 scaled
        // units wide.
        int maxItems = 5;
        categoryMenu.showRightScrollable(anchor, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, maxItems, true, y);
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category saves its index for the next open, swaps id and title, and
                // reloads from the first page.
                menuSelectedIndex = position;
                categoryTitle = categories.get(position).title;
                categoryId = categories.get(position).id;
                categoryBar.setTitle(categoryTitle);
                gridHelper.refreshFromStart();
            }
        });

    }


}
