/*
 * Shows a user's works in tabs, one ProductionSubview per eBookType: book, video, slide and audio,
 * plus dubbing when both the subject and the institution enable it. Header buttons and a sheet
 * menu move a single status field between normal, collect, share and remove. On every tab switch
 * the new tab receives that status along with the current search text and type. Each tab shares
 * the selectedBooks list through selectionProvider and toggles entries back through
 * toggleSelection. share() splits that list into share parameters for ShareHelper, and
 * exitEditMode() clears the selection, the status, the search and the header state together.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MyBookSubview extends RightBaseView implements KeyedItem, SearchTypeProvider, BookActionListener {

    private NestedPageHost callback;
    /**
     * Edit-mode state read by updateButtons, the remove button and share; exitEditMode returns it
     * to normal.
     */
    private MyProductionSubview.eStatus status = MyProductionSubview.eStatus.normal;
    private ReadAreaShareOption shareHelper;
    private DubbingShareOption dubbingShareHelper;
    private UmengEventLogger analytics;
    /**
     * Books picked in the current edit mode, matched by media id; tabs read this same list
     * instance through selectionProvider.
     */
    private ArrayList<BookItem> selectedBooks = new ArrayList<>();
    /**
     * Sheet menu labels; their order must match the position cases in onMenuItemSelected.
     */
    List<String> menuItems = new ArrayList<>();
    /**
     * Only the selected items whose type suits the current tab; filled by the collect methods.
     */
    private List<ShareParamter> shareParams = new ArrayList<>();
    /**
     * Every selected item, filtered or not; comparing its size with shareParams shows whether any
     * were filtered out.
     */
    private List<ShareParamter> allShareParams = new ArrayList<>();

    private ProductionSubview bookTab, audioTab, slideTab, videoTab, dubbingTab;
    /**
     * Tab that receives search, mode and refresh calls; it is reassigned in onSwitchClick and
     * starts as bookTab.
     */
    private ProductionSubview currentTab;

    TabManager tabManager;
    private String ownerId, ownerName;
    private boolean readOnly;
    private TabMenu tabMenu;
    private SheetMenuControllerView menuController;
    private LSSheetMenu sheetMenu;
    private ColorFiltButton removeButton, confirmButton, searchButton;
    /**
     * True while a non-empty search is applied; it decides whether the search button opens the
     * dialog or clears the search.
     */
    private boolean searching;
    private String searchText;
    /**
     * Default search type, restored by resetSearch after each cleared search.
     */
    private eSearchType searchType = eSearchType.book;
    private CloseHandler userInfoProvider;
    /**
     * Returns the live selectedBooks list rather than a snapshot, so a tab sees additions and
     * removals at once.
     */
    private BookSelectionProvider selectionProvider = new BookSelectionProvider() {

        @Override
        public void toggleSelection(BookItem c) {
            MyBookSubview.this.toggleSelection(c);
        }

        @Override
        public List<BookItem> getSelectedBooks() {
            return MyBookSubview.this.selectedBooks;
        }
    };

    public MyBookSubview(BaseActivity context, NestedPageHost hostActionCallback, CloseHandler userInfoProvider) {
        super(context);
        callback = hostActionCallback;
        this.userInfoProvider = userInfoProvider;
    }

    /**
     * 切换不同用户展示的内容
     *
     * @param ownerId  用户Id
     * @param readOnly 是否仅浏览作品状态
     */
    public MyBookSubview setOwnerInfo(String ownerId, String ownerName, boolean readOnly) {
        // readOnly is read only when setupView configures the tabs, so this must be called before
        // initViews builds them.
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.readOnly = readOnly;
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without a logged-in session no header or tabs are built, which leaves every view field
        // null; the null checks in exitEditMode depend on this.
        if (AppGlobals.userSession.isLoggedIn()) {
            setupView();
        }
    }

    private void setupView() {

        TabMenuHeaderBar headerBar = new TabMenuHeaderBar();
        setHeaderLayout(headerBar);
        //键字搜索
        searchButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        removeButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_chu));
        confirmButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
        // Confirm is only shown in share mode; it also starts disabled, and exitEditMode puts it
        // back to that state.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        ViewUtils.setEnabledWithAlpha(confirmButton, false);
        tabMenu = headerBar.getTabMenu();
        menuController = headerBar.addMenuController();

        ViewGroup container = getFrameContainer();
        tabManager = new TabManager(container);
        setDefaultBackground(container);

        // Each tab gets this view as several of its listener roles, plus the shared
        // selectionProvider and the confirm button, which lets it enable the button.
        tabManager.addTabWithBackgrounds(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_k_ben)), -2, -2,
                bookTab = new ProductionSubview(getActivity(), callback, this, this, userInfoProvider, this, selectionProvider));
        bookTab.configure(this.readOnly, eBookType.book, confirmButton);

        tabManager.addTabWithBackgrounds(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_s_pin)), -2, -2,
                videoTab = new ProductionSubview(getActivity(), callback, this, this, userInfoProvider, this, selectionProvider));
        videoTab.configure(this.readOnly, eBookType.video, confirmButton);


        tabManager.addTabWithBackgrounds(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_ppt)), -2, -2,
                slideTab = new ProductionSubview(getActivity(), callback, this, this, userInfoProvider, this, selectionProvider));
        slideTab.configure(this.readOnly, eBookType.slide, confirmButton);

        tabManager.addTabWithBackgrounds(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_y_pin)), -2, -2,
                audioTab = new ProductionSubview(getActivity(), callback, this, this, userInfoProvider, this, selectionProvider));
        audioTab.configure(this.readOnly, eBookType.audio, confirmButton);

        // 配音秀
        if (AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing) {
            // The dubbing tab exists only when both flags are true; otherwise dubbingTab stays
            // null and position 4 is never offered.
            tabManager.addTabWithBackgrounds(tabMenu.addTab(SkinFacade.getSkinString(R.string.video_debbing_select_title)), -2, -2,
                    dubbingTab = new ProductionSubview(getActivity(), callback, this, this, userInfoProvider, this, selectionProvider));
            dubbingTab.configure(this.readOnly, eBookType.dubbing_video, confirmButton);

        }
        tabMenu.setClickAnimated();
        tabManager.selectTab(0);
        // Kept in step with selectTab(0), because currentTab is not set by the tab manager itself.
        currentTab = bookTab;
        menuController.setText(R.string.button_g_li);
        tabMenu.setSwitchOnClickListener(new TabMenu.OnSwitchClickListener() {
            @Override
            public void onSwitchClick(View v, int position) {
                // With hasMyContent set, everyone is treated as a non-teacher, so the book tab
                // shows the sheet menu instead of the standalone remove button.
                boolean isTeacher = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.isTeacher();
                switch (position) {
                    case 0:
                        // Book tab for a teacher: remove button only. For others: the menu, unless
                        // a lesson search is active, plus confirm, which updateButtons still
                        // limits to share status.
                        updateButtons(isTeacher, isTeacher ? false : searchType != eSearchType.lesson,
                                !isTeacher);
                        currentTab = bookTab;
                        // Re-applies the current status and search to the newly shown tab, so a
                        // mode or filter carries over when switching tabs.
                        currentTab.applySearch(status, searchText, searchType);
                        break;
                    case 1:
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentTab = videoTab;
                        currentTab.applySearch(status, searchText, searchType);
                        break;
                    case 2:
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentTab = slideTab;
                        currentTab.applySearch(status, searchText, searchType);
                        break;
                    case 3:
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentTab = audioTab;
                        currentTab.applySearch(status, searchText, searchType);
                        break;
                    case 4:
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentTab = dubbingTab;
                        currentTab.applySearch(status, searchText, searchType);
                        break;
                }

            }
        });

        // Teachers without hasMyContent get the remove button in place of the sheet menu; the two
        // visibilities below are mutually exclusive.
        final boolean showCreate = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.isTeacher();
        if (AppGlobals.subjectConfig.hasShareToOther) {
            menuItems.add(SkinFacade.getSkinString(R.string.button_s_cang));
        }
        menuItems.add(SkinFacade.getSkinString(R.string.button_f_xiang));
        menuItems.add(SkinFacade.getSkinString(R.string.button_s_chu));
        menuController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than R.string.button_g_li means an edit mode is active, and a
                // sheet already showing counts too; in both cases the click cancels instead of
                // opening a new menu.
                if (!SkinFacade.getSkinString(R.string.button_g_li).equals(menuController.getText())
                        || (null != sheetMenu && sheetMenu.isShowing())) {
                    exitEditMode();
                    return;
                }
                showSheetMenu(v);
            }
        });

        setViewVisible(removeButton, showCreate);
        setViewVisible(menuController, !showCreate);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: in remove status it cancels and restores its label,
                // otherwise it enters remove status and relabels itself with
                // R.string.button_q_xiao.
                boolean hideDelete = MyProductionSubview.eStatus.remove == status;
                removeButton.setText(SkinFacade.getSkinString(hideDelete ? R.string.button_s_chu : R.string.button_q_xiao));
                if (hideDelete) {
                    exitEditMode();
                    return;
                } else {
                    // 进入删除模式
                    status = MyProductionSubview.eStatus.remove;
                    currentTab.initItemClick();
                }
            }
        });

        /*
        创作统计
         */
        if (null == analytics) {
            analytics = UmengEventLogger.create(getActivity());
            analytics.logEvent(UiStrings.customContent);
        }


    }

    private void updateButtons(boolean showRemove, boolean showMenu, boolean showConfirm) {
        // Confirm needs both the caller's permission and share status, so tabs opened outside
        // share mode never show it.
        setViewVisible(confirmButton, showConfirm && status == MyProductionSubview.eStatus.share);
        setViewVisible(menuController, showMenu);
        // In remove status the menu acts as a cancel button, so its label switches and its arrow
        // is hidden.
        if (MyProductionSubview.eStatus.remove == status) {
            menuController.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
            setMenuArrowHidden(true);
        }
        setViewVisible(removeButton, showRemove);
        removeButton.setText(SkinFacade.getSkinString(status == MyProductionSubview.eStatus.remove ? R.string.button_q_xiao : R.string.button_s_chu));
    }

    private void showSheetMenu(View anchor) {
        // A fresh menu is built each time from menuItems, so label changes made in setupView are
        // reflected here.
        sheetMenu = new LSSheetMenu(getActivity(), menuItems);
        sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected(position);
            }
        });
        // Shown under the anchor at the anchor's width, with a vertical offset of 5 scaled by the
        // screen layout.
        sheetMenu.showBelow(anchor, anchor.getWidth(), AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        setMenuArrowHidden(false);
    }

    private void setMenuArrowHidden(boolean hidden) {
        if (null != menuController) {
            menuController.setArrowHidden(hidden);
        }
    }

    public void onSearchClick() {
        // The same button starts a search or clears the active one, depending on searching.
        if (!searching) {
            SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    // Empty input is ignored, so cancelling or submitting nothing leaves searching
                    // false and the button label unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        searchButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                        searching = true;
                        searchText = text;
                        // A lesson search hides the sheet menu; onSwitchClick also hides it for
                        // lesson searches on later tab switches.
                        if (searchType == eSearchType.lesson)
                            menuController.setVisibility(View.GONE);
                        currentTab.setSearchFilter(searchText, searchType, searching);
                    }
                }
            });
            dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
                @Override
                public void onSearchTypeChanged(eSearchType boundType) {
                    // The dialog reports type changes through this listener, so searchType may be
                    // updated even when no text is accepted.
                    searchType = boundType;
                }
            });
            dialog.show();
        } else {
            // resetSearch sets searching to false first, so the tab receives a null filter with
            // searching false.
            resetSearch();
            currentTab.setSearchFilter(null, searchType, searching);
        }
    }

    private void resetSearch() {
        searching = false;
        searchText = null;
        // The menu may have been hidden by a lesson search, so it is shown again here.
        menuController.setVisibility(View.VISIBLE);
        searchType = eSearchType.book;
        searchButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
    }

    /**
     * Books are matched by getMediaId, not by reference. For example, with [A, B] selected,
     * toggling a different instance of B leaves [A], and toggling C gives [A, C].
     */
    private void toggleSelection(BookItem book) {
        boolean remove = false;
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (book.getMediaId().equals(selectedBooks.get(i).getMediaId())) {
                selectedBooks.remove(i);
                remove = true;
            }
        }
        if (!remove) {
            selectedBooks.add(book);
        }
    }

    /**
     * 收藏——点击添加
     *
     * @param position
     * @param book
     */
    @Override
    public void addSubscription(int position, final BookItem book) {
        // The id is captured before the dialog so the callback uses the book's media id as it was
        // when the dialog opened.
        final String id = book.getMediaId();
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_sckb_shou));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_put_book_in_collect_enq_s), book.getTitle()));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View vv) {
                // The media is transferred with "0" as the second argument; the tab and favourites
                // are updated only after the server responds.
                Services.mediaPlayerCore.transferMedia(id, "0", new ResponseCallback<CreateMediaResponse>() {
                            @Override
                            public void onFinish(CreateMediaResponse r, Exception ex) {
                                // On a failed result, handleResult returns false and the method
                                // stops, so the favourites event is not sent and the tab is not
                                // changed.
                                if (!ErrorToaster.handleResult(getActivity(), r, ex,
                                        SkinFacade.getSkinString(R.string.message_tst_collect), true)) {
                                    return;
                                }
                                // 通知收藏变化
                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.FAVORITES_CHANGED, null);
                                //同步刷新展示页面
                                currentTab.addBook(book);
                            }
                        }
                );

            }
        });
        // The event is logged as soon as the dialog is shown, whether or not the user confirms.
        dialog.show();
        // 事件统计
        analytics.logEvent(UiStrings.removeTextbook);
    }

    /**
     * 分享资源出去
     */
    public void share() {
        // With nothing selected the confirm button does nothing.
        if (selectedBooks.size() == 0) {
            return;
        }
        ShareParamListShare share = new ShareParamListShare(allShareParams);
        // The current tab's type picks the filter: the dubbing tab keeps only dubbing works, every
        // other tab keeps only non-dubbing works.
        if (currentTab.bookType == eBookType.dubbing_video) {
            // 配音
            collectDubbingShareParams();

            dubbingShareHelper = new DubbingShareOption(currentTab.bookType, shareParams);

            // 如果是不被允许不可分享得作品
            if (allShareParams.size() > shareParams.size()) {
                dubbingShareHelper.setNoDubbing(true);
            }
            share.addContentOption(eContentType.EduBook, eBookType.all);
            if (AppGlobals.subjectConfig.hasShareToOther) {
                share.addShareToOtherOption(eBookType.all, true);
            }
            // The dubbing share option is added only for headmasters or admins, and only when both
            // the subject and the institution enable dubbing.
            if ((AppGlobals.userSession.isHeadmaster() || AppGlobals.userSession.isAdmin())
                    && AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing) {
                share.addOption(dubbingShareHelper);
            }
        } else {
            collectShareParams();
            shareHelper = new ReadAreaShareOption(shareParams);

            // 如果是不被允许不可分享得作品
            if (allShareParams.size() > shareParams.size()) {
                shareHelper.setDebbingOnly(true);
            }
            share.addContentOption(eContentType.EduBook, eBookType.all);
            if (AppGlobals.subjectConfig.hasShareToOther) {
                share.addShareToOtherOption(eBookType.all, true);
            }

            // The read-area option needs a session plus either read content or share-to-all
            // material enabled.
            if (AppGlobals.userSession.isLoggedIn()
                    && (AppGlobals.subjectConfig.hasReadContent || AppGlobals.subjectConfig.isShareToAllMaterical())) {
                share.addOption(shareHelper);
            }

        }
        ShareHelper.shareParamList(getActivity(), share);

    }

    /**
     * 非配音的作品分享
     *
     * @return 是否含有配音作品
     */
    private boolean collectShareParams() {
        // Both lists are cleared before being rebuilt, so repeated shares never pile up earlier
        // entries.
        allShareParams.clear();
        shareParams.clear();
        boolean hasDubbing = false;
        for (BookItem book : selectedBooks) {
            // One ShareParamter per book is placed in both lists, so the filtered list holds the
            // same objects as the full one.
            ShareParamter p = new ShareParamter(book);
            allShareParams.add(p);
            if (book.getBookType() == eBookType.dubbing_video) {
                hasDubbing = true;
            } else {
                shareParams.add(p);
            }
        }
        return hasDubbing;
    }

    /**
     * 配音作品分享
     *
     * @return 是否全部为配音作品
     */
    private boolean collectDubbingShareParams() {
        allShareParams.clear();
        shareParams.clear();
        boolean allDubbing = true;
        for (BookItem book : selectedBooks) {
            ShareParamter p = new ShareParamter(book);
            allShareParams.add(p);
            // Mirror of collectShareParams: here dubbing works are kept, and a single non-dubbing
            // work makes the result false.
            if (book.getBookType() != eBookType.dubbing_video) {
                allDubbing = false;
            } else {
                shareParams.add(p);
            }
        }
        return allDubbing;
    }


    @Override
    public void deleteBook(final int position, final BookItem book) {
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_self_book_right));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View vv) {
                // The book is removed through the download manager by media id, with false and
                // true as its two flags.
                AppGlobals.downloadManager.removeBook(book.getMediaId(), false, true, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object entity) {
                        handleDownloadResult(success, (BaseResponse) entity);
                    }

                    // The tab is refreshed at the deleted position whatever the outcome; neither
                    // success nor the response is read.
                    public void handleDownloadResult(boolean success, BaseResponse r) {
                        currentTab.setPosition(position);
                        currentTab.refreshAdapter();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * With hasShareToOther: 0 collect, 1 share, 2 remove. Without it: 0 share, 1 remove.
     */
    private void onMenuItemSelected(int position) {
        if (AppGlobals.subjectConfig.hasShareToOther) {
            switch (position) {
                case 0:
                    // Collect mode rebuilds the tab with initEmptyView and hides search, but
                    // unlike the other modes it gets no helper of its own.
                    status = MyProductionSubview.eStatus.collect;
                    currentTab.initEmptyView();
                    menuController.setText(R.string.button_q_xiao);
                    searchButton.setVisibility(View.GONE);
                    setMenuArrowHidden(true);
                    break;
                case 1:
                    enterShareMode();
                    break;
                case 2:
                    enterRemoveMode();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    enterShareMode();
                    break;
                case 1:
                    enterRemoveMode();
                    break;
            }
        }
    }

    /**
     * Share mode changes the tab to a selectable grid and shows confirm, which stays disabled
     * until a tab enables it.
     */
    public void enterShareMode() {
        status = MyProductionSubview.eStatus.share;
        currentTab.initGridView();
        menuController.setText(R.string.button_q_xiao);
        setMenuArrowHidden(true);
        searchButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);

    }

    /**
     * The same remove status the standalone remove button sets, but entered from the sheet menu,
     * so only the menu label changes.
     */
    public void enterRemoveMode() {
        status = MyProductionSubview.eStatus.remove;
        currentTab.initItemClick();
        menuController.setText(R.string.button_q_xiao);
        searchButton.setVisibility(View.GONE);
        setMenuArrowHidden(true);
    }

    /**
     * Single reset point for every edit mode: clears the selection and share lists, the status and
     * the search, then restores the header.
     */
    public void exitEditMode() {
        selectedBooks.clear();
        allShareParams.clear();
        shareParams.clear();
        status = MyProductionSubview.eStatus.normal;
        // Each view is null-checked because this can run before setupView, for example when no
        // user is logged in.
        if (null != menuController) {
            menuController.setText(R.string.button_g_li);
            setMenuArrowHidden(false);
        }
        // resetSearch touches menuController and searchButton, so it runs only after setupView has
        // set currentTab.
        if (null != currentTab) {
            resetSearch();
            currentTab.reset();
        }
        if (null != removeButton) {
            removeButton.setText(SkinFacade.getSkinString(R.string.button_s_chu));
        }
        if (null != confirmButton) {
            ViewUtils.setEnabledWithAlpha(confirmButton, false);
            confirmButton.setVisibility(View.GONE);
        }
        if (null != searchButton) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != tabManager) {
            tabManager.clear();
            // Set to null so a second release call skips clearing.
            tabManager = null;
        }
    }

    @Override
    public String getKey() {
        // Reports the active search text as this item's key; it is null when no search is applied.
        return searchText;
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }
}
