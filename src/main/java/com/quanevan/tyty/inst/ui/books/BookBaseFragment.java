/*
 * Abstract fragment that shows a paged, pull-to-refresh grid of SShare items and lets the user
 * switch it between normal, delete, sort, collect and share modes from a header. onCreateView
 * builds everything in a fixed order: the subclass content layout, a PullListController that uses
 * listHelper and 20-item pages and loads the first page, and then the header. Teachers and admins
 * get a sheet-menu header; other users get a simpler collect and share header. Mode buttons write
 * showType and selectedShares and then refresh the grid so it is redrawn for the new mode. The
 * confirm button then deletes through the subclass's removeShares or shares through ShareHelper,
 * and a search toggle stores a keyword and reloads the grid from its first page.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewVisibilityHelper;
import com.quanevan.tyty.inst.ui.books.share.ShareMarker;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class BookBaseFragment extends RightBaseFragment{
    /**
     * String resource ids; titleBookOrgDefault is the header title used whenever title is still
     * null when the header is built.
     */
    public static final int titleAllBooks = R.string.title_xxqbnr;
    public static final int titleBookOrgDefault = R.string.title_xxqbnrjgly;

    /**
     * Number of items requested per page by the loader created in initGridLoader.
     */
    private static int pageSize = 20;
    public final String className = getClass().getSimpleName();

    //fragment flag
    private boolean allowSelect = false;  //是否可以多选（分享）

    //designate header
    public String title;   //只读.
    private TextView titleView;
    private ColorFiltButton confirmButton;  //只读，固定button.
    private ColorFiltButton searchButton2; //只读，固定button.
    private LSCategory category;

    //status;
    public ViewVisibilityHelper menuHelper; //只读
    /**
     * Current grid mode. Each mode button toggles between its own mode and eNormal: tapping delete
     * twice goes eNormal, eDelete, eNormal, while tapping delete and then sort goes straight to
     * eSort.
     */
    public eShowType showType = eShowType.eNormal;   //只读.
    /**
     * Items picked in delete or share mode; toggleSelection adds and removes them, and the confirm
     * buttons act on the whole list.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    public ListCellCallback listHelper;
    /**
     * True while a keyword search is applied; onSearchClicked reads it to decide between starting
     * a search and cancelling one.
     */
    protected boolean searchActive; //只读，是否开启搜索模式
    /**
     * Changed only through the search type dialog, and set back to book when an active search is
     * cancelled.
     */
    public eSearchType searchType = eSearchType.book;

    public boolean autoLoad = true;

    //support
    private SpinnerLoadingDialog loadingDialog; //只读
    public ActivityResultDispatcher activityHelper; //只读
    protected BookActionHelper bookAdapter; //只读
    private ShareMarker selectionListener; //只读
    private UmengEventLogger sessionHelper;
    protected MessageHandle requestHelper; //只读

    private eFromType fromType;

    //views
    private PullToRefreshGridView gridView;
    /**
     * Created in onCreateView and set to null in onDestroyView and onDestroy, so code that can run
     * after teardown has to check it for null.
     */
    public PullListController<SShare, GridView> gridLoader;
    SheetMenuControllerView sheetMenu;

    public void setFromType(eFromType type) {
        this.fromType = type;
    }

    public BookBaseFragment(final boolean allowSelection) {
        allowSelect = allowSelection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bookAdapter = new BookActionHelper(getBaseActivity());

        initContentLayout();

        activityHelper = new ActivityResultDispatcher(getActivity());

        // listHelper has to be set through setListHelper before this point, because initGridLoader
        // passes it to the loader when the loader is built.
        initGridLoader();

        initData();

        ViewUtils.applyTypefaceRecursive(getActivity(), view);

        // Runs after the loader exists, because the header sets the loader's empty-state message
        // and its buttons refresh the grid.
        setupHeader();
        // Created on the first onCreateView only and reused if the view is created again.
        if (sessionHelper == null) {
            sessionHelper = UmengEventLogger.create(getActivity());
        }

        return view;
    }

    public void setListHelper(ListCellCallback listHelper) {
        this.listHelper = listHelper;
    }

    /**
     * Builds the paging controller over the cached grid view and asks for the first page at once.
     */
    public void initGridLoader() {
        PullToRefreshGridView gridView = getGridView();
        gridLoader = new PullListController<>(getBaseActivity(), listHelper, gridView, pageSize);
        gridLoader.loadNextPage();
    }

    public abstract void initContentLayout();
    public void initData(){}

    /**
     * The role decides which header layout is inflated; the search button is wired afterwards for
     * both layouts.
     */
    private void setupHeader() {
        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isAdmin()) {
            setupManageHeader();
        }
        else {
            setupUserHeader();
        }

        // Assigned only after the role-specific header is built. The listeners set up there read
        // this field when clicked, and by then it holds the button.
        searchButton2 = findViewInRoot(R.id.header_book_search_btn);
        SkinFacade.setTextViewText(searchButton2, R.string.button_s_suo);

        searchButton2.setVisibility(AppGlobals.isModeCode7() ? View.GONE : View.VISIBLE);
        searchButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClicked();
            }
        });

        // Sets what the grid shows when it has no items.
        gridLoader.showDetailedMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "",  SkinFacade.getSkinColorId(R.color.white), R.dimen.font_text_t2);
    }

    /**
     * Asks before deleting; on confirmation the subclass receives an iterator over selectedShares
     * and carries out the removal.
     */
    private void showDeleteConfirm() {
        CommonDialog2 dialog = new CommonDialog2(getBaseActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_select_book));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<SShare> iterator = selectedShares.iterator();
                removeShares(iterator);
            }
        });

        dialog.show();
    }

    /**
     * category must be set through setCategory before the view is created, because isDubbing
     * decides both the how-to link and the menu title here.
     */
    private void setupManageHeader() {
        setContentBackground(R.layout.header_books);

        confirmButton = findViewInRoot(R.id.header_book_confirm_btn);
        SkinFacade.setTextViewText(confirmButton, R.string.button_q_ding);
        // Starts disabled; toggleSelection enables it once at least one item is selected.
        ViewUtils.setEnabledWithAlpha(confirmButton, false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing picked, show a hint and stop instead of deleting or sharing an
                // empty list.
                if (selectedShares != null && selectedShares.size() == 0) {
                    ToastUtil.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }

                if (eShowType.eDelete == showType) {
                    showDeleteConfirm();
                }
                else if (eShowType.eShare == showType) {
                    shareBooks(selectedShares);
                }
            }
        });

        // The how-to link appears only for dubbing categories outside mode code 11.
        TextView howtoView = findViewInRoot(R.id.how_to_make);
        howtoView.setVisibility(category.isDubbing && !AppGlobals.isModeCode11() ? View.VISIBLE : View.GONE);
        howtoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog.show5(getBaseActivity(), String.format(SkinFacade.getSkinString(R.string.how_make_dub_tips_s), SkinFacade.getSkinString(R.string.button_zzjc)), "", SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_zdl), null);
            }
        });

        sheetMenu = findViewInRoot(R.id.books_manager_btn);
        sheetMenu.setArrowHidden(false);
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        // Mode code 11 leaves out the add, delete and sort entries; collect and share still depend
        // only on their own flags below.
        if (!AppGlobals.isModeCode11()) {

            if (SubjectModelFactory.isShareBooksEnabled()) {
                builder.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // What adding does is left to the subclass; the confirm button is hidden
                        // and the grid reloaded afterwards.
                        onAddClicked();
                        setViewVisible(confirmButton, false);
                        gridLoader.refresh();
                    }
                });
            }

            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and share show the confirm button because they act on a selection;
                    // sort and collect hide it.
                    showType = showType != eShowType.eDelete ? eShowType.eDelete : eShowType.eNormal;
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton2, false);
                    gridLoader.refresh();
                }
            }).addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = showType != eShowType.eSort ? eShowType.eSort : eShowType.eNormal;
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton2, false);
                    gridLoader.refresh();
                }
            });
        }

        if (AppGlobals.subjectConfig.hasFavContent) {

            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_cang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = showType != eShowType.eCollect ? eShowType.eCollect : eShowType.eNormal;
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton2, false);
                    gridLoader.refresh();
                }
            });
        }

        if (SubjectModelFactory.isShareBooksEnabled()) {
            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = showType != eShowType.eShare ? eShowType.eShare : eShowType.eNormal;
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton2, false);
                    gridLoader.refresh();
                }
            });
        }

        // The listener given here calls resetToNormal, which clears the mode, the search and the
        // selection.
        builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetToNormal();
                }
            }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5))
                .setTitle(SkinFacade.getSkinString(category.isDubbing ? R.string.button_c_zuo : R.string.button_g_li))
                .setAnchor(getActivity(), sheetMenu)
                .showAsOption();

        titleView = findViewInRoot(R.id.title);
        titleView.setText(title == null ? SkinFacade.getSkinString(titleBookOrgDefault) : title);

        // Groups the confirm button and the sheet menu so that a lesson search can hide them and
        // resetSearch can bring them back.
        menuHelper = new ViewVisibilityHelper();
        menuHelper.setViews(confirmButton, sheetMenu);
    }

    public abstract void onAddClicked();
    public abstract void removeShares(Iterator<SShare> iterator);

    public void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCategory(LSCategory category) {
        this.category = category;
    }

    /**
     * Before the header exists, the value is only stored and is picked up when the header sets its
     * title; afterwards the title view is updated directly.
     */
    public void setTitle(String aTitle) {
        title = aTitle;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Needs titleView, which exists only after the header has been set up in onCreateView.
     */
    public void setTitleHidden(boolean isHidden) {
        if (isHidden) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header for users who don't manage: a collect toggle, plus share and confirm buttons only
     * when the session can share books.
     */
    private void setupUserHeader() {
        setContentBackground(R.layout.header_books_user);

        final ColorFiltButton collectBtn = findViewInRoot(R.id.collect_btn);
        collectBtn.setVisibility(AppGlobals.isModeCode7() ? View.GONE : View.VISIBLE);

        SkinFacade.setTextViewText(collectBtn, R.string.button_s_cang);

        titleView = findViewInRoot(R.id.title);
        titleView.setText(title == null ? SkinFacade.getSkinString(titleBookOrgDefault) : title);

        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType = showType != eShowType.eCollect ? eShowType.eCollect : eShowType.eNormal;

                if (showType == eShowType.eCollect) {
                    // INVISIBLE keeps the search button's space in the header while collect mode
                    // hides it.
                    searchButton2.setVisibility(View.INVISIBLE);
                }else {
                    searchButton2.setVisibility(View.VISIBLE);
                }

                SkinFacade.setTextViewText(collectBtn, showType != eShowType.eCollect ? R.string.button_s_cang : R.string.button_q_xiao);

                gridLoader.refresh();
            }
        });

        // confirmButton is looked up only in the share branch below; without share rights it stays
        // null, which setViewVisible and toggleSelection check for.
        menuHelper = new ViewVisibilityHelper();

        // 是否显示分享按钮
        if (AppGlobals.userSession.canShareBooks() ) {
            final ColorFiltButton button = findViewInRoot(R.id.share_btn);
            SkinFacade.setTextViewText(button, R.string.button_f_xiang);
            button.setVisibility(SubjectModelFactory.isShareBooksEnabled() ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = showType != eShowType.eShare ? eShowType.eShare : eShowType.eNormal;

                    SkinFacade.setTextViewText(button, showType != eShowType.eShare ? R.string.button_f_xiang : R.string.button_q_xiao);

                    if (showType == eShowType.eShare) {
                        searchButton2.setVisibility(View.INVISIBLE);
                    }else {
                        searchButton2.setVisibility(View.VISIBLE);
                    }

                    // Entering share mode shows the confirm button disabled and hides collect.
                    // Leaving it shows collect again, resets its label and drops any picked items.
                    confirmButton.setVisibility(showType != eShowType.eShare ? View.GONE : View.VISIBLE);
                    ViewUtils.setEnabledWithAlpha(confirmButton, false);

                    collectBtn.setVisibility(showType == eShowType.eShare ? View.GONE : View.VISIBLE);
                    if (collectBtn.getVisibility() == View.VISIBLE) {
                        SkinFacade.setTextViewText(collectBtn, R.string.button_s_cang);
                        if (selectedShares != null) {
                            selectedShares.clear();
                        }
                    }

                    gridLoader.refresh();
                }
            });

            confirmButton = findViewInRoot(R.id.sure_btn);
            SkinFacade.setTextViewText(confirmButton, R.string.button_q_ding);
            ViewUtils.setEnabledWithAlpha(confirmButton, false);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedShares != null && selectedShares.size() == 0) {
                        ToastUtil.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
                        return;
                    }

                    if (eShowType.eShare == showType) {
                        shareBooks(selectedShares);
                    }
                }
            });

            menuHelper.setViews(collectBtn, button, confirmButton);
        }else {
            menuHelper.setViews(collectBtn);
        }
    }

    /**
     * The grid is created once from the base class's pull-to-refresh grid content style and then
     * cached.
     */
    private PullToRefreshGridView getGridView() {
        if (gridView == null) {
            gridView = (PullToRefreshGridView) setupContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        }
        return gridView;
    }

    public void setSelectionListener(ShareMarker selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Acts as a toggle: while a search is active, the same button cancels it.
     */
    protected void onSearchClicked() {
        if (searchActive) {
            resetSearch();
        }
        else {
            // Only from the book activity, and only without a material library, can the user pick
            // the search type; every other path uses a plain text input with the current
            // searchType.
            if (fromType == eFromType.bookActivity) {
                if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
                    SearchTypeDialog searchDialog = new SearchTypeDialog(getBaseActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String text) {
                            // Empty input is ignored and leaves search mode off.
                            if (!TextUtils.isEmpty(text)) {
                                searchActive = true;

                                // 练习的时候，隐藏按钮，不可加载更多
                                if (menuHelper != null && searchType == eSearchType.lesson) {
                                    menuHelper.hideViews();
                                    gridLoader.setLoadMore(false);
                                }
                                SkinFacade.setTextViewText(searchButton2, R.string.button_q_xiao);
                                applySearchKeyword(text);
                            }
                        }
                    });

                    // The type picked in the dialog is stored at once, so the accept handler above
                    // sees it when it checks for lesson.
                    searchDialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
                        @Override
                        public void onSearchTypeChanged(eSearchType type) {

                            searchType = type;
                        }
                    });
                    searchDialog.show();
                }
                else {
                    new InputDialog(getBaseActivity(),"", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String text) {
                            if (!TextUtils.isEmpty(text)) {
                                searchActive = true;

                                SkinFacade.setTextViewText(searchButton2, R.string.button_q_xiao);
                                applySearchKeyword(text);
                            }
                        }
                    }).show();
                }
            }
            else {
                new InputDialog(getBaseActivity(),"", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            searchActive = true;

                            SkinFacade.setTextViewText(searchButton2, R.string.button_q_xiao);
                            applySearchKeyword(text);
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * If a search was active, the type goes back to book and the keyword is cleared, which reloads
     * from the start; otherwise the grid is only refreshed. In both cases the header buttons,
     * load-more and the search label are restored.
     */
    private void resetSearch() {
        // 搜索/取消模式发生变化
        if (searchActive) {
            searchType = eSearchType.book;
            applySearchKeyword(null);
        } else {
            if (gridLoader != null) {
                gridLoader.refresh();
            }
        }
        searchActive = false;
        // Load-more is switched back on only when menuHelper exists, the same condition under
        // which a lesson search could have switched it off.
        if (menuHelper != null) {
            menuHelper.restoreViews();
            gridLoader.setLoadMore(true);
        }
        if (searchButton2 != null) {
            SkinFacade.setTextViewText(searchButton2, R.string.button_s_suo);
        }
    }

    /**
     * A null keyword clears the search. refreshFromStart reloads from the first page instead of
     * only redrawing the pages already loaded.
     */
    private void applySearchKeyword(String keyword) {
        searchKeyword = keyword;
        gridLoader.refreshFromStart();
    }

    /**
     * Where the fragment is hosted; only bookActivity can offer the search type dialog.
     */
    public enum eFromType {
        bookActivity,
        selectActivity
    }

    /**
     * Leaves every mode, cancels any search, hides and disables confirm, clears the selection and
     * restores the menu label. Reads sheetMenu and category, which only the manage header sets up.
     */
    public void resetToNormal() {
        showType = eShowType.eNormal;

        setViewVisible(searchButton2, true);

        resetSearch();

        setViewVisible(confirmButton, false);

        sheetMenu.setArrowHidden(false);
        sheetMenu.setText(SkinFacade.getSkinString(category.isDubbing ? R.string.button_c_zuo : R.string.button_g_li));

        if (selectedShares != null) {
            selectedShares.clear();
            ViewUtils.setEnabledWithAlpha(confirmButton, false);
        }
    }

    /**
     * Membership is checked with List.contains, so equals decides whether a tap selects or
     * deselects. Tapping the same item twice removes it, and if the list is then empty, confirm is
     * disabled again.
     */
    public void toggleSelection(SShare imageSpace) {

        if (selectedShares.contains(imageSpace)) {
            selectedShares.remove(imageSpace);
        }
        else {
            selectedShares.add(imageSpace);
        }
        if (confirmButton != null) {
            ViewUtils.setEnabledWithAlpha(confirmButton, selectedShares.size() > 0);
        }

        gridLoader.refresh();
    }

    /**
     * The dialog is created on first use; the isShowing check stops repeated calls from showing it
     * again.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (loadingDialog == null)
            loadingDialog = new SpinnerLoadingDialog(getActivity());

        if (isVisible) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        else {
            loadingDialog.dismiss();
        }
    }

    /**
     * from must be a valid index, and to counts positions after the removal. With 5 items,
     * moveItem(1, 3) removes index 1, leaving 4, then inserts at 3, so the item ends at position
     * 3; a negative to becomes 0.
     */
    public void moveItem(int from, int to) {
        SShare item = gridLoader.getItems().get(from);
        gridLoader.getItems().remove(from);
        if (to < 0) to = 0;
        if (to > gridLoader.getItems().size()) to = gridLoader.getCount();
        gridLoader.getItems().add(to, item);
        gridLoader.refresh();
    }

    /**
     * Drops the loader and helper references once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        gridLoader = null;
        activityHelper = null;
        bookAdapter = null;
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        if (gridLoader != null) {
            gridLoader.setCellsEnabled(selected);
        }
    }

    /**
     * A null list is ignored. Each share becomes one ShareParamter, and the first item's
     * snapshotUrl is passed along with them; an empty list passes null.
     */
    protected void shareBooks(List<SShare> lsShares) {

        if (lsShares == null) {
            return;
        }

        List<ShareParamter> paramters = new ArrayList<>();
        for (SShare face : lsShares) {
            paramters.add(new ShareParamter(face));
        }

        String snapshotUrl = lsShares.size() > 0? lsShares.get(0).snapshotUrl: null;

        ShareHelper.shareParamList(getBaseActivity(), null, null, false, paramters, snapshotUrl);

    }

    @Override
    public void onDestroyView() {
        // Calls the loader's onReady and then drops it, so later calls such as setTabSelected find
        // gridLoader null and skip their work.
        super.onDestroyView();
        if (gridLoader != null) {
            gridLoader.onReady();
            gridLoader = null;
        }
    }
}
