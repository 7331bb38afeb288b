/*
 * Hosts a book list panel and drives it from title-bar buttons for search, a manage menu (collect,
 * share, remove) and a share action. setupViews builds the header buttons and creates a
 * ProductionSubview. The subview gets this view as its action listener and search provider, plus a
 * selection provider backed by selectedBooks. The manage button becomes a cancel button once a
 * mode is picked, and pressing it again runs resetState. resetState clears the selection, the
 * share lists and the search, then returns the subview to normal. Sharing splits the selected
 * books into dubbing and non-dubbing parameter lists according to the subview's book type.
 * Buttons, the subview and the event logger exist only after initViews has run, so every handler
 * depends on that call.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.common.UI.NestedPageHost;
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
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.mine.BookActionListener;
import com.quanevan.tyty.inst.ui.mine.BookSelectionProvider;
import com.quanevan.tyty.inst.ui.mine.DubbingShareOption;
import com.quanevan.tyty.inst.ui.mine.MyProductionSubview;
import com.quanevan.tyty.inst.ui.mine.ProductionSubview;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Book management view
 */
public class BookManageView extends RightBaseView implements KeyedItem, SearchTypeProvider, BookActionListener {

    // View components
    private ColorFiltButton searchButton;
    private SheetMenuControllerView menuButton;
    /**
     * Null until the manage menu is first opened; showSortMenu replaces it with a new sheet on
     * each opening, and the menu click test accepts null.
     */
    private LSSheetMenu sheetMenu;
    private ColorFiltButton shareButton;

    // Data fields
    private ArrayList<BookItem> selectedBooks = new ArrayList<>();
    /**
     * Created once in setupViews; addSubscription logs through it without a null check.
     */
    private UmengEventLogger statusHelper;
    /**
     * Positions 0, 1 and 2 are the collect, share and remove cases in onMenuItemSelected, so
     * reordering this array means reordering those cases.
     */
    private String[] menuItems = {
            SkinFacade.getSkinString(R.string.button_s_cang), 
            SkinFacade.getSkinString(R.string.button_f_xiang), 
            SkinFacade.getSkinString(R.string.button_s_chu)
    };
    private String userId;
    /**
     * Holds the accepted search text and is reported by getKey; it is null while no search is
     * active.
     */
    private String keyword;
    /**
     * Changed by the dialog's type listener and set back to book by resetSearch.
     */
    private eSearchType searchType = eSearchType.book;
    /**
     * When true, the search button shows the cancel label and the next tap clears the search
     * instead of opening the dialog.
     */
    private boolean searchActive;
    private eBookType bookType;

    // State management
    private MyProductionSubview.eStatus status = MyProductionSubview.eStatus.normal;

    // Callbacks and listeners
    private NestedPageHost listener;
    private CloseHandler userInfoProvider;
    private BookSelectionProvider selectionProvider;

    // Share related
    private ReadAreaShareOption shareRequest;
    private DubbingShareOption dubbingShareRequest;
    /**
     * Filled by fillShareParams or fillDubbingParams with only the selected books that match the
     * current mode.
     */
    private List<ShareParamter> normalShareParams = new ArrayList<>();
    /**
     * Refilled on each share tap with one parameter per selected book, and cleared by resetState.
     */
    private List<ShareParamter> allShareParams = new ArrayList<>();

    // Subview
    private ProductionSubview mineSubview;

    /**
     * Only stores the arguments; the header, buttons and subview are built later in initViews.
     */
    public BookManageView(BaseActivity context, String userId, eBookType bookType,
                          NestedPageHost listener, CloseHandler userInfoProvider) {
        super(context);
        this.userId = userId;
        this.bookType = bookType;
        this.listener = listener;
        this.userInfoProvider = userInfoProvider;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViews();
    }

    private void setupViews() {
        TitleHeaderBar titleHeaderBar = new TitleHeaderBar(userId);
        setHeaderLayout(titleHeaderBar);
        
        // Search button
        searchButton = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        
        // Share button
        shareButton = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
        // Starts hidden and disabled; only the share menu case makes it visible, and the same
        // button is handed to the subview through configure.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        
        ViewUtils.setEnabledWithAlpha(shareButton, false);
        
        // Menu controller button
        menuButton = titleHeaderBar.addMenuController(ViewUtils.getResourcePixelOffset(getActivity(), R.dimen.spinner_4_length_w));

        // Initialize selection provider
        selectionProvider = new BookSelectionProvider() {
            @Override
            public void toggleSelection(BookItem bookItem) {
                BookManageView.this.toggleSelection(bookItem);
            }

            @Override
            public List<BookItem> getSelectedBooks() {
                // Returns the field itself, so the subview reads the same list that
                // toggleSelection edits and resetState clears.
                return selectedBooks;
            }
        };

        // Create mine ProductionSubview
        mineSubview = new ProductionSubview(getActivity(), this.listener, this, this, 
                userInfoProvider, this, selectionProvider);
        // The subview is configured with the book type before its layout is inflated into this
        // view's frame container.
        mineSubview.configure(false, bookType, shareButton);
        mineSubview.inflateInto(getFrameContainer());

        // Menu button click listener
        menuButton.setText(R.string.button_g_li);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the sheet only while the button still shows the manage label and no sheet
                // is on screen. In any other case, such as the label reading cancel after a mode
                // was chosen, the click resets everything.
                if (SkinFacade.getSkinString(R.string.button_g_li).equals(menuButton.getText()) &&
                        ((sheetMenu == null) || (!sheetMenu.isShowing()))) {
                    showSortMenu(view);
                } else {
                    resetState();
                }
            }
        });

        // The guard limits logger creation and the customContent event to the first setup.
        if (this.statusHelper == null) {
            this.statusHelper = UmengEventLogger.create(getActivity());
            this.statusHelper.logEvent(UiStrings.customContent);
        }
    }

    private void showSortMenu(View src) {
        sheetMenu = new LSSheetMenu(getActivity(), menuItems);
        sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected(position);
            }
        });
        // Anchors the sheet under the button at the button's width, with a vertical offset scaled
        // from 5 by the screen layout.
        sheetMenu.showBelow(src, src.getWidth(), AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        setMenuArrowHidden(false);
    }

    private void setMenuArrowHidden(boolean flag) {
        if (menuButton != null) {
            menuButton.setArrowHidden(flag);
        }
    }

    public void onSearchClick() {
        if (searchActive) {
            resetSearch();
            // Runs after resetSearch, so the subview receives a null keyword, the book type and an
            // inactive flag.
            mineSubview.setSearchFilter(null, searchType, searchActive);
        } else {
            SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "",
                    SkinFacade.getSkinString(R.string.description_qsrkbmc),
                    new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String input) {
                            // Empty or null input is ignored, leaving the search inactive and the
                            // button label unchanged.
                            if (!TextUtils.isEmpty(input)) {
                                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                                searchActive = true;
                                keyword = input;
                                mineSubview.setSearchFilter(keyword, searchType, searchActive);

                                // Lesson searches hide the manage button until resetSearch makes
                                // it visible again.
                                if (searchType == eSearchType.lesson) {
                                    menuButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
                @Override
                public void onSearchTypeChanged(eSearchType type) {
                    // Updates searchType as soon as the type changes, before any accept. If the
                    // input is then empty, the changed type remains until resetSearch.
                    searchType = type;
                }
            });
            dialog.show();
        }
    }

    private void resetSearch() {
        searchActive = false;
        keyword = null;
        searchType = eSearchType.book;
        SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
        menuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Scans by media id and removes matching entries; the item is appended only when no match was
     * found. For example, with selected ids [a, b], toggling b removes it, and toggling c
     * afterwards appends it.
     */
    private void toggleSelection(BookItem item) {
        boolean containsItem = false;
        for (int i = 0; i < selectedBooks.size(); i++) {
            BookItem currentItem = selectedBooks.get(i);
            if (item.getMediaId().equals(currentItem.getMediaId())) {
                selectedBooks.remove(i);
                containsItem = true;
            }
        }

        if (!containsItem) {
            selectedBooks.add(item);
        }
    }

    /**
     * Asks for confirmation, then transfers the book's media through the media player service; on
     * success it broadcasts a favorites change and adds the book to the subview.
     */
    @Override
    public void addSubscription(int position, BookItem itemData) {
        String mediaId = itemData.getMediaId();

        CommonDialog2 commonDialog = new CommonDialog2(getActivity());
        commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_sckb_shou));
        commonDialog.setMessageText(String.format(
                SkinFacade.getSkinString(R.string.message_dia_put_book_in_collect_enq_s), 
                itemData.getTitle()));
        commonDialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        commonDialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), 
                new CommonDialog2.ButtonClickListener() {
            public void onClick(View v) {
                Services.mediaPlayerCore.transferMedia(mediaId, "0",
                        new ResponseCallback<CreateMediaResponse>() {
                            public void onFinish(CreateMediaResponse o, Exception e) {
                                handleCollectResponse(o, e);
                            }

                            public void handleCollectResponse(CreateMediaResponse response, Exception e) {
                                // When handleResult reports a failure it has already shown the
                                // collect message, so the method stops before the broadcast and
                                // the list update.
                                if (!ErrorToaster.handleResult(getActivity(), response, e,
                                        SkinFacade.getSkinString(R.string.message_tst_collect), true)) {
                                    return;
                                }

                                // FAVORITES_CHANGED is sent with a null payload before the subview
                                // receives the book.
                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.FAVORITES_CHANGED, (Object) null);
                                mineSubview.addBook(itemData);
                            }
                        });
            }
        });

        commonDialog.show();
        // The event is logged when the dialog opens, whether or not the user confirms.
        statusHelper.logEvent(UiStrings.removeTextbook);
    }

    public void onShareClick() {
        // With nothing selected the tap does nothing.
        if (selectedBooks.size() == 0) return;

        ShareParamListShare listShare = new ShareParamListShare(allShareParams);
        if (mineSubview.bookType == eBookType.dubbing_video) {
            fillDubbingParams();
            dubbingShareRequest = new DubbingShareOption(mineSubview.bookType, normalShareParams);
            // Example: the subview is in dubbing mode and three books are selected, two of them
            // dubbing. All holds 3 and normal holds 2, so the option is marked setNoDubbing(true).
            if (allShareParams.size() > normalShareParams.size()) {
                dubbingShareRequest.setNoDubbing(true);
            }
            listShare.addContentOption(eContentType.EduBook, eBookType.all).addShareToOtherOption(eBookType.all, true);
            // The dubbing option is offered only to owner, admin or teacher sessions; other users
            // see only the content and share-to-other options.
            if (AppGlobals.userSession.isOwner() || AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isTeacher()) {
                listShare.addOption(dubbingShareRequest);
            }
        } else if (mineSubview.bookType != eBookType.dubbing_video) {
            fillShareParams();
            shareRequest = new ReadAreaShareOption(normalShareParams);
            if (allShareParams.size() > normalShareParams.size()) {
                // Set when at least one selected book is dubbing and was therefore left out of the
                // read-area parameters.
                shareRequest.setDebbingOnly(true);
            }
            listShare.addContentOption(eContentType.EduBook, eBookType.all).addShareToOtherOption(eBookType.all, true);
            // The read-area option needs a teacher session and a subject config that either has
            // read content or allows sharing all material.
            if (AppGlobals.userSession.isTeacher() && (AppGlobals.subjectConfig.hasReadContent || AppGlobals.subjectConfig.isShareToAllMaterical())) {
                listShare.addOption(shareRequest);
            }
        }

        ShareHelper.share(getActivity(), listShare);
    }


    /**
     * Puts every selected book into allShareParams and only the non-dubbing books into
     * normalShareParams. Returns true when at least one selected book is dubbing.
     */
    private boolean fillShareParams() {
        allShareParams.clear();
        normalShareParams.clear();
        boolean isAllDubbingType = false;
        for (BookItem item : selectedBooks) {
            ShareParamter param = new ShareParamter(item);
            allShareParams.add(param);
            if (item.getBookType() == eBookType.dubbing_video) {
                isAllDubbingType = true;
            } else {
                normalShareParams.add(param);
            }
        }
        return isAllDubbingType;
    }


    /**
     * Puts every selected book into allShareParams and only the dubbing books into
     * normalShareParams. Returns true only when no selected book is non-dubbing, which includes an
     * empty selection.
     */
    private boolean fillDubbingParams() {
        allShareParams.clear();
        normalShareParams.clear();
        boolean isAllDubbingType = true;
        for (BookItem item : selectedBooks) {
            ShareParamter param = new ShareParamter(item);
            allShareParams.add(param);
            if (item.getBookType() == eBookType.dubbing_video) {
                normalShareParams.add(param);
            } else {
                isAllDubbingType = false;
            }
        }
        return isAllDubbingType;
    }

    /**
     * After confirmation, removes the book through the download manager and then points the
     * subview at the deleted position and refreshes it.
     */
    @Override
    public void deleteBook(int position, BookItem itemData) {
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_self_book_right));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), 
                new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.downloadManager.removeBook(itemData.getMediaId(), false, true,
                        new DownloadCallback2<BaseResponse>() {
                            @Override
                            public void onFinish(boolean success, BaseResponse res) {
                                handleDeleteResponse(success, res);
                            }

                            public void handleDeleteResponse(boolean b, BaseResponse res) {
                                // Runs whatever success flag and response the callback delivers.
                                mineSubview.setPosition(position);
                                mineSubview.refreshAdapter();
                            }
                        });
            }
        });

        dialog.show();
    }

    /**
     * Each case sets the status, switches the subview into that mode, turns the menu button into
     * cancel with its arrow hidden, and hides search. Only the share case also shows the share
     * button. Indexes outside 0 to 2 change nothing.
     */
    private void onMenuItemSelected(int menuIndex) {
        switch (menuIndex) {
            case 0:
                status = MyProductionSubview.eStatus.collect;
                mineSubview.initEmptyView();
                menuButton.setText(R.string.button_q_xiao);
                searchButton.setVisibility(View.GONE);
                setMenuArrowHidden(true);
                break;

            case 1:
                status = MyProductionSubview.eStatus.share;
                mineSubview.initGridView();
                menuButton.setText(R.string.button_q_xiao);
                setMenuArrowHidden(true);
                searchButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                break;
                
            case 2:
                status = MyProductionSubview.eStatus.remove;
                mineSubview.initItemClick();
                menuButton.setText(R.string.button_q_xiao);
                searchButton.setVisibility(View.GONE);
                setMenuArrowHidden(true);
                break;
        }
    }

    /**
     * Returns to normal browsing: the selection and both share lists are emptied, the labels are
     * restored, search is cleared and the subview is reset, with share disabled and hidden.
     */
    public void resetState() {
        selectedBooks.clear();
        normalShareParams.clear();
        allShareParams.clear();

        status = MyProductionSubview.eStatus.normal;
        if (menuButton != null) {
            menuButton.setText(R.string.button_g_li);
            setMenuArrowHidden(false);
        }

        if (mineSubview != null) {
            // resetSearch touches menuButton and searchButton, so it runs only once the subview,
            // and with it the header, has been built.
            resetSearch();
            mineSubview.reset();
        }

        ViewUtils.setEnabledWithAlpha(shareButton, false);
        shareButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public String getKey() {
        // Returns the active search text, or null when no search has been accepted or after it was
        // cleared.
        return keyword;
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }
}
