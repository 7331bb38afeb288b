/*
 * Shows the user's favorite books in a pull-to-refresh grid, where they can open, share or remove
 * books and filter the list by a typed keyword. initViews chooses a BookFilterModel loader based
 * on whether the app state is started. It then builds the grid and an adapter over the loader's
 * data store and starts the first load; the loader reports back through a LoadingCallback that
 * refreshes the adapter. Header buttons, either built here or handed in by the caller, switch
 * operaStatus and the adapter's showType, and item clicks are routed by that showType to
 * selection, a delete dialog or a book opener. searchKeyword is shared with the loader through a
 * KeyedItem, so each change to it is followed by refreshBooks.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.listmodel.BookFilterModel;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.BooksActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * bookGrid, adapter and bookLoader are created in initViews, so every click, scroll and reload
 * path below assumes initViews has already run.
 */
public class MyBooksSubview extends RightBaseView {
    private PullToRefreshGridView bookGrid;
    private GridListDefaultView defaultView;
    /**
     * Holds showType and selectedBooks, and the click handlers read these to decide what a tap
     * does.
     */
    public BookShelfAdapter adapter;
    /**
     * lockButton opens or clears the keyword filter; confirmButton stays hidden until share mode
     * and is dimmed while nothing is selected; sheetMenu stays null unless initTopBar or
     * initButtons assigns it, which initSheetMenu checks.
     */
    private ColorFiltButton lockButton;
    private ColorFiltButton confirmButton;
    private ColorFiltButton editButton;
    private SheetMenuControllerView sheetMenu;
    private UmengEventLogger umengLogger;

    private String mediaKey = null;
    private String mediaTitle = null;
    private boolean mediaFlag = false;
    private String mediaExtra = null;

    public boolean selectMode = false;
    /**
     * Kept in step with adapter.showType by the edit button and the sheet menu items, but the
     * click handlers branch on adapter.showType.
     */
    public eOperaStatus operaStatus = eOperaStatus.normal;
    /**
     * allShareParams gets one entry per selected book, and the same entry also goes into either
     * the dubbing or the non-dubbing list; collectShareParams fills all three and clearSelection
     * empties them.
     */
    ArrayList<ShareParamter> allShareParams = new ArrayList<>();
    ArrayList<ShareParamter> nonDubbingShareParams = new ArrayList<>();
    List<ShareParamter> dubbingShareParams = new ArrayList<>();
    /**
     * A null keyword means no filter. The KeyedItem built in initViews returns it to the loader,
     * and searchActive decides whether the lock button clears the filter or asks for a new
     * keyword.
     */
    private String searchKeyword = null;
    private boolean searchActive;
    /**
     * When false, initViews skips initTopBar, so the header buttons can come only from initButtons
     * or initButtonsWithEdit.
     */
    private boolean autoLoad = true;

    public MyBooksSubview(BaseActivity activity) {
        super(activity);
    }

    /**
     * Only stores the four values; no reload or view update happens here.
     */
    public void setMediaInfo(String mediaKey, String mediaTitle, boolean mediaFlag, String mediaExtra) {
        this.mediaKey = mediaKey;
        this.mediaTitle = mediaTitle;
        this.mediaFlag = mediaFlag;
        this.mediaExtra = mediaExtra;
    }

    /**
     * Each press first clears any selection and resets the adapter, then flips between delete and
     * normal mode. Starting from normal, one press gives delete with the label
     * R.string.button_q_xiao, and a second press gives normal with R.string.button_s_chu. The
     * adapter must exist by the time the button is pressed.
     */
    public void bindEditButton(ColorFiltButton editButton) {
        this.editButton = editButton;
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the mode changes so that books picked in share mode are not carried
                // into delete mode.
                resetSelectMode();

                if (operaStatus == eOperaStatus.delete) {
                    operaStatus = eOperaStatus.normal;
                    SkinFacade.setTextViewText(editButton, R.string.button_s_chu);
                } else {
                    operaStatus = eOperaStatus.delete;
                    SkinFacade.setTextViewText(editButton, R.string.button_q_xiao);
                }
                // Any status other than delete, including share, maps to the normal show type
                // here.
                adapter.showType = operaStatus == eOperaStatus.delete ? BookShelfAdapter.SHOW_TYPE.remove : BookShelfAdapter.SHOW_TYPE.normal;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Order matters: the loader is created first, then the empty-state view, then the grid and
     * adapter that wrap the loader's data store, then the header, and finally the first load.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // On success the adapter is notified and the shelf red dot is refreshed; on failure a
        // toast is shown. In both cases onRefreshComplete stops the pull-to-refresh indicator, so
        // a failed load does not leave it spinning.
        LoadingCallback loadCallback = new LoadingCallback() {
            @Override
            public void onDataReady(boolean success) {
                if (success) {
                    adapter.notifyDataSetChanged();
                    AppGlobals.runtimeConfig.redDots.shelfDot.refresh();
                } else {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_get_my_collect_fail), Toast.LENGTH_SHORT).show();
                }

                bookGrid.onRefreshComplete();
            }
        };

        // Returns searchKeyword as it is at call time, so the loader sees filter changes without
        // being rebuilt.
        KeyedItem keyProvider = new KeyedItem() {
            @Override
            public String getKey() {
                return searchKeyword;
            }
        };

        // Both loaders use the same book type and favorites query. The same started check also
        // decides later whether the header is built, which empty-state texts appear and how a
        // deleted row leaves the list.
        if (AppGlobals.appState.isStarted()) {
            bookLoader = AppGlobals.downloadManager.loadBookMedias(getActivity(), loadCallback, eBookType.all, eMyMediaQueryType.favorites, keyProvider);
        } else {
            bookLoader = AppGlobals.downloadManager.loadPlayableBooks(getActivity(), loadCallback, eBookType.all, eMyMediaQueryType.favorites, keyProvider);
        }

        // Must exist before initGrid, which inflates it into the grid's parent and registers it
        // with the loader.
        defaultView = new GridListDefaultView(getActivity(), false);
        // bookLoader has to be assigned first, because createAdapter wraps bookLoader.dataStore's
        // items.
        initGrid();

        if (autoLoad) {
            initTopBar();
        }

        // First load; the loadCallback above fires when it finishes.
        bookLoader.reload();

        // The logger is created only once, so the bookmark event is logged on the first initViews
        // call only; later calls reuse the same logger.
        if (umengLogger == null) {
            (umengLogger = UmengEventLogger.create(getActivity())).logEvent(UiStrings.bookmarkTextbook);
        }
    }

    /**
     * Returns true if any selected book is dubbing_video. For example, with three books selected
     * and one of them dubbing, all holds 3, dubbing holds 1, non-dubbing holds 2, and the method
     * returns true.
     */
    private boolean collectShareParams() {
        // Emptying the lists first stops a second press of confirm from adding the same books
        // twice.
        clearSelection();
        boolean hasDubbing = false;
        for (BookItem book : adapter.selectedBooks) {
            ShareParamter param = new ShareParamter(book);
            allShareParams.add(param);
            if (book.getBookType() == eBookType.dubbing_video) {
                hasDubbing = true;
                dubbingShareParams.add(param);
            } else {
                nonDubbingShareParams.add(param);
            }
        }
        return hasDubbing;
    }

    /**
     * Does nothing when no book is selected. Otherwise the options offered depend on the
     * institution code, the restricted-user flag, publish rights and dubbing support.
     */
    private void shareSelected() {
        //选择的内容列表
        if (adapter == null || adapter.selectedBooks == null || adapter.selectedBooks.size() == 0) {
            return;
        }
        // The boolean result is not used; the list sizes compared below carry the same
        // information.
        collectShareParams();
        ShareParamListShare shareParamList = new ShareParamListShare(allShareParams);
        // Without an institution code, only the default other option is offered.
        if (AppGlobals.hasInstitutionCode()) {
            // Restricted users get the content and default other options; all other users get the
            // friend option over every selected book.
            if (AppGlobals.userSession.isRestrictedUser()) {
                shareParamList.addContentOption(null, null);
                shareParamList.addDefaultOtherOption(null);
            } else {
                shareParamList.addFriendOption(null, allShareParams, false);
            }

            if (AppGlobals.userSession.canPublish()) {
                // 普通的
                ReadAreaShareOption readAreaShareOption = new ReadAreaShareOption(nonDubbingShareParams);
                readAreaShareOption.setActive(true);
                // The sizes differ only when at least one dubbing book is selected. For example,
                // with all at 3 and non-dubbing at 2, the read-area option is flagged through
                // setDebbingOnly.
                if (allShareParams.size() > nonDubbingShareParams.size()) {
                    readAreaShareOption.setDebbingOnly(true);
                }

                //配音的
                if (AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing) {
                    // Added only when both the subject config and the user's institution support
                    // dubbing. setNoDubbing is applied when some selected books are not dubbing,
                    // for example all at 3 and dubbing at 1.
                    DubbingShareOption activeOption = new DubbingShareOption(eBookType.dubbing_video, dubbingShareParams);
                    activeOption.setEnabled(true);
                    if (allShareParams.size() > dubbingShareParams.size()) {
                        activeOption.setNoDubbing(true);
                    }
                    shareParamList.addOption(readAreaShareOption)
                            .addOption(activeOption);
                } else {
                    shareParamList.addOption(readAreaShareOption);
                }
            }
        } else {
            shareParamList.addDefaultOtherOption(null);
        }
        // Hands the assembled option list to ShareHelper, which presents it from the current
        // activity.
        ShareHelper.shareParamList(getActivity(), shareParamList);
    }

    /**
     * Reads the id and title at click time; the dialog's confirm button later acts on this
     * captured position and mediaId. The removal event is logged each time the dialog is shown,
     * which relies on initViews having created umengLogger.
     */
    void showDeleteDialog(int position) {
        String mediaId = getBook(position).getMediaId();
        String bookTitle = getBook(position).getTitle();
        CommonDialog2 dialog = createDeleteDialog(position, mediaId, bookTitle);
        dialog.show();
        umengLogger.logEvent(UiStrings.removeTextbook);
    }

    /**
     * Cancel only closes the dialog, and confirm starts deleteBookRemote. The book title is
     * inserted into the message template with String.format.
     */
    private CommonDialog2 createDeleteDialog(final int position, final String mediaId, String bookTitle) {
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), bookTitle));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                deleteBookRemote(position, mediaId);
            }
        });
        return dialog;
    }

    /**
     * The download callback's handler ignores its result; the follow-up work happens in the
     * BooleanFinishListener passed second.
     */
    private void deleteBookRemote(final int position, final String mediaId) {
        AppGlobals.downloadManager.removeBookCached(mediaId, false, true, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object data) {
                onDownloadFinish(success, (BaseResponse) data);
            }

            public void onDownloadFinish(boolean success, BaseResponse response) {
            }

        }, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean flag) {

                // A false flag stops here, so the list is not changed and getFavorite is not
                // called.
                if (!flag) return;

                // When the app state is not started, the row is dropped from the data store right
                // away, before the server call.
                if (!AppGlobals.appState.isStarted()) {
                    bookLoader.dataStore.removeAt(position);
                    adapter.notifyDataSetChanged();
                }

                // The response goes to ErrorToaster.handleResult with the delete message, and the
                // list is updated only when that call returns true.
                Services.mediaPlayerCore.getFavorite(mediaId, new ResponseCallback() {

                    @Override
                    public void onFinish(Object data, Exception e) {
                        handleDeleteResult((BaseResponse) data, e);
                    }

                    public void handleDeleteResult(BaseResponse response, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_delete_collect_book))) {
                            // When started, the row at the captured position is removed and the
                            // list reloads; otherwise the list only reloads. Either way the
                            // adapter is then notified.
                            if (AppGlobals.appState.isStarted()) {
                                removeBook(position);
                            } else {
                                refreshBooks();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only takes effect if called before initViews, because initViews reads it once.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * The header is built only when the app state is started, so inside this branch the title
     * always resolves to R.string.title_scnr_shou.
     */
    private void initTopBar() {
        if (AppGlobals.appState.isStarted()) {
            final String title = SkinFacade.getSkinString(AppGlobals.appState.isStarted() ? R.string.title_scnr_shou : R.string.title_yxznr);
            TitleHeaderBar headerBar = new TitleHeaderBar(title);
            setHeaderLayout(headerBar);
            lockButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSearchFilter();
                }
            });

            // Hidden here; only the sheet menu's share item shows it.
            confirmButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
            confirmButton.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSelected();
                }
            });

            // The menu controller's width comes from the spinner dimension, and initSheetMenu
            // fills in its items.
            sheetMenu = headerBar.addMenuController(getActivity().getResources().getDimensionPixelOffset(R.dimen.spinner_4_length_w));
            sheetMenu.setText(R.string.button_g_li);
            initSheetMenu();
        }
    }

    /**
     * Applies the same wiring as initTopBar to views the caller provides, relabeling each one and
     * hiding confirm until share mode.
     */
    protected void initButtons(ColorFiltButton lockButton, ColorFiltButton confirmButton, SheetMenuControllerView sheetMenuControllerView) {
        this.lockButton = lockButton;
        this.confirmButton = confirmButton;
        this.sheetMenu = sheetMenuControllerView;

        SkinFacade.setTextViewText(this.lockButton, R.string.button_s_suo);
        this.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchFilter();
            }
        });

        SkinFacade.setTextViewText(this.confirmButton, R.string.button_q_ding);
        this.confirmButton.setVisibility(View.GONE);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelected();
            }
        });

        this.sheetMenu.setText(R.string.button_g_li);
        initSheetMenu();
    }

    /**
     * Wires the lock button and the edit toggle instead of the sheet menu. This method does not
     * assign confirmButton or sheetMenu, so share mode cannot be reached through this path.
     */
    protected void initButtonsWithEdit(ColorFiltButton lockButton, ColorFiltButton editButton) {
        this.lockButton = lockButton;

        SkinFacade.setTextViewText(this.lockButton, R.string.button_s_suo);
        this.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchFilter();
            }
        });

        bindEditButton(editButton);
    }


    /**
     * The share item is added only when SubjectModelFactory.isShareBooksEnabled returns true, and
     * the delete item is always added. The builder's own click listener returns everything to
     * normal mode.
     */
    private void initSheetMenu() {
        if (sheetMenu == null) {
            return;
        }
        final SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        if (SubjectModelFactory.isShareBooksEnabled()) {
            builder.addItemById(R.string.button_f_xiang, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In share mode the confirm button appears dimmed until something is selected,
                    // the lock button is hidden, and hiding the arrow leaves the controller
                    // showing the cancel label.
                    sheetMenu.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    operaStatus = eOperaStatus.share;
                    confirmButton.setVisibility(View.VISIBLE);
                    lockButton.setVisibility(View.GONE);
                    ViewUtils.setEnabledAlpha(confirmButton, false);
                    adapter.showType = BookShelfAdapter.SHOW_TYPE.share;
                    adapter.notifyDataSetChanged();
                    sheetMenu.setArrowHidden(true);
                }
            });
        }

        // Delete mode hides both the confirm and lock buttons; taps then go to the delete dialog.
        builder.addItemById(R.string.button_s_chu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetMenu.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                confirmButton.setVisibility(View.GONE);
                lockButton.setVisibility(View.GONE);
                operaStatus = eOperaStatus.delete;
                adapter.showType = BookShelfAdapter.SHOW_TYPE.remove;
                adapter.notifyDataSetChanged();
                sheetMenu.setArrowHidden(true);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores normal mode and clears the adapter's selection and the share lists.
                // clearSearchFilter reloads the books even when no filter was active.
                confirmButton.setVisibility(View.GONE);
                lockButton.setVisibility(View.VISIBLE);
                operaStatus = eOperaStatus.normal;
                adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
                adapter.clearSelection();
                clearSearchFilter();
                sheetMenu.setArrowHidden(false);
                builder.dismissMenu();
                clearSelection();
            }
        }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleY(5)).setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getActivity(), sheetMenu).showAsOption();
        sheetMenu.setArrowUp(false);
    }

    /**
     * Empties only the three share lists; the adapter's own selection is cleared separately
     * through adapter.clearSelection.
     */
    private void clearSelection() {
        nonDubbingShareParams.clear();
        allShareParams.clear();
        dubbingShareParams.clear();
    }

    /**
     * When a filter is active, a press clears it. Otherwise an input dialog appears, and an empty
     * entry is ignored, leaving the filter off. Entering "cat" sets the keyword, relabels the
     * button to cancel and reloads the list; the next press clears the filter.
     */
    public void toggleSearchFilter() {
        if (searchActive) {
            clearSearchFilter();
        } else {
            InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        searchKeyword = text;
                        searchActive = true;
                        SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                        refreshBooks();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Drops the keyword, which the KeyedItem then reports as null, restores the label and reloads
     * the unfiltered list.
     */
    private void clearSearchFilter() {
        searchKeyword = null;
        searchActive = false;
        SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        refreshBooks();
    }

    /**
     * Clears the adapter's selection and returns it to normal display; the share lists are not
     * touched here.
     */
    private void resetSelectMode() {
        adapter.clearSelection();
        adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the grid: it inflates the content, creates the adapter and click handler, places the
     * empty-state view, and adds pull-down refresh plus a reload when scrolling stops at the
     * bottom.
     */
    private void initGrid() {

        bookGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        createAdapter(false);
        initItemClick();

        // Placed in the grid's parent and registered as the loader's view callback, which lets the
        // loader drive the empty-state display.
        defaultView.inflateInto((ViewGroup) bookGrid.getParent());
        defaultView.setHeaderEnabled(true);
        bookLoader.setViewCallback(defaultView);
        defaultView.setImage(R.drawable.ls_default_collection_icon);
        // In the started state, the favorite-specific empty texts are shown; otherwise only the
        // no-downloaded-content header is set.
        if (AppGlobals.appState.isStarted()) {
            defaultView.setHeaderText(EmptyStateText.getEmptyFavoriteHeader());
            defaultView.setContentText(false,
                    EmptyStateText.getEmptyFavoriteContent(),
                    EmptyStateText.getContentManageHintAlt(),
                    EmptyStateText.getFavoriteContentHint());
        } else {
            defaultView.setHeaderText(SkinFacade.getSkinString(R.string.nodata_message_header_no_downloaded_content_yet));
        }
        bookGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down resets the loader so the list starts over; pull-up does nothing.
                bookLoader.reset();
                bookLoader.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        bookGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时
                if (scrollState == SCROLL_STATE_IDLE) {

                    //获取最后一个可见的ItemPosition
                    int lastVisibleItem = bookGrid.getRefreshableView().getLastVisiblePosition();

                    // getBookCount returns 0 when the loader is null.
                    int totalItemCount = getBookCount();

                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        // Reloads without a reset, unlike pull-down. For example, with 12 books,
                        // the reload happens when scrolling stops with index 11 as the last
                        // visible position.
                        bookLoader.reload();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * The adapter lists the loader's data store items, so data store changes show after
     * notifyDataSetChanged; the showDelete argument is not read.
     */
    private void createAdapter(Boolean showDelete) {
        adapter = new BookShelfAdapter(bookLoader.dataStore.getItems(), getActivity(), adapterListener);
        bookGrid.setAdapter(adapter);
    }

    /**
     * Routes the adapter's per-item action by showType: in share mode it toggles the selection and
     * dims confirm when the selection is empty, in remove mode it opens the delete dialog, and in
     * normal mode it does nothing.
     */
    private BookShelfAdapter.OnBookItemListener adapterListener = new BookShelfAdapter.OnBookItemListener() {
        @Override
        public void onItemMenuClick(int pos, BookItem book, View v) {

        }

        @Override
        public void onItemDelete(int position) {
            if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                adapter.toggleSelect(position);
                ViewUtils.setEnabledAlpha(confirmButton, adapter.selectedBooks.size() > 0);
            } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                showDeleteDialog(position);
            }

        }
    };

    /**
     * Item taps are routed in priority order: the cell past the last book, then remove mode, then
     * share mode, then opening the book.
     */
    private void initItemClick() {
        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // 超出书本数量的位置打开书库
                if (!(position < getBookCount())) {
                    // A position at or past the count opens BooksActivity. For example, with 5
                    // books, position 5 opens it, and the result is ignored.
                    Intent intent = new Intent(getActivity(), BooksActivity.class);
                    startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {

                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
                    return;
                } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {// 进入删除状态
                    showDeleteDialog(position);
                    return;
                } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {// 进入编辑状态
                    adapter.toggleSelect(position);
                    ViewUtils.setEnabledAlpha(confirmButton, adapter.selectedBooks.size() > 0);
                    return;
                }

                // Items with open type open_2 and one of the listed paid book types go to a
                // dedicated opener, and every other item goes through showPlayMenu.
                final BookItem item = getBook(position);

                if (item.getOpenType() == eOpenType.open_2 && item.getPaidBookType() == ePaidBookType.NationalGeographic) {
                    NGMainActivity.launchForContent(getActivity(), item.getBookMediaId(), eContentType.EduBook, null, eActiveOrigin.favoriteOpus, null);
                } else if (item.getOpenType() == eOpenType.open_2 && (item.getPaidBookType() == ePaidBookType.Champion_Book || item.getPaidBookType() == ePaidBookType.Hulala_Book)) {
                    // The bind type passed at the end follows the paid type, choosing between the
                    // two paid types this branch accepts.
                    BookOpener.openPaidBook(getActivity(), item.getBookMediaId(), 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean toClass) {

                        }
                    }, item.getPaidBookType(), item.getPaidBookType() == ePaidBookType.Champion_Book ? eBindType.Champion_Book : eBindType.Hulala_Book);
                } else if (item.getOpenType() == eOpenType.open_2 && item.getPaidBookType() == ePaidBookType.Hmketang_Book) {
                    HaiMaBookActivity.startByMediaId(activity, item.getBookMediaId(), eContentType.EduBook, eActiveOrigin.favoriteOpus, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                } else {
                    // The play menu is anchored at the tapped item's content container.
                    showPlayMenu(view.findViewById(R.id.base_simple_item_content_container), item);
                }
            }
        });
    }

    /**
     * Derives feature flags from the book type; an extra value above 1 or a null book type leaves
     * every flag false. For a slide book that is not ready yet, slides and pictures are assumed
     * present and video absent.
     */
    private void showPlayMenu(View view, final BookItem item) {
        boolean hasVideo = false;
        boolean hasPictures = false;
        boolean hasSlides = false;
        boolean hasExtraFlag = false;
        boolean isDubbing = false;
        if (item.getExtraValue() > 1 || item.getBookType() == null) {
        } else {
            switch (item.getBookType()) {
                case audio:
                case video:
                    hasVideo = true;
                    hasExtraFlag = item.hasExtraFlag();
                    break;
                case slide:
                    hasSlides = item.isReady() ? item.getFirstCover().hasPictures() : true;
                    hasPictures = item.isReady() ? item.getFirstCover().hasPictures() : true;
                    hasVideo = item.isReady() ? item.getFirstCover().hasVideo() : false;
                    hasExtraFlag = item.hasExtraFlag();
                    break;
                case dubbing_video:
                    isDubbing = true;
                    hasVideo = true;
                    hasExtraFlag = item.hasExtraFlag();

                    break;
            }
        }

        // When BookOpener.meetsThreshold returns false, the book opens directly with null show and
        // open types. The practice flag is true only when the subject has practice and the user is
        // not restricted.
        if (!BookOpener.meetsThreshold(hasSlides, hasPictures, hasVideo, hasExtraFlag, isDubbing, AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isRestrictedUser())) {
            openBook(item, null, null);
        } else {
            // The item's window position anchors the panel, whose size is 250 by 367 scaled by the
            // screen layout.
            int[] locInt = new int[2];
            view.getLocationInWindow(locInt);

            final FunctionMenuPanel panel = new FunctionMenuPanel(hasSlides, hasPictures, hasExtraFlag, hasVideo, isDubbing);
            panel.createDialog(getActivity(), R.layout.dialog_select_function, locInt[0], locInt[1], AppGlobals.runtimeConfig.screenLayout.scaleX(250), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
            panel.setReadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(item, eBVShowType.Play, null);
                    panel.dismissDialog();
                }
            })
                    .setRecordListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBook(item, eBVShowType.Record, null);
                            panel.dismissDialog();
                        }
                    })
                    .setExamListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The exam and video listeners both use eBVShowType.Exam and differ
                            // only in the eOpenType they pass, exam or play.
                            openBook(item, eBVShowType.Exam, com.quanevan.tyty.common.model.bookview.eOpenType.exam);
                            panel.dismissDialog();
                        }
                    })
                    .setVideoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBook(item, eBVShowType.Exam, com.quanevan.tyty.common.model.bookview.eOpenType.play);
                            panel.dismissDialog();
                        }
                    })
                    .setDubbingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBook(item, eBVShowType.VideoDubbing, null);
                            panel.dismissDialog();
                        }
                    })
                    .setPracticeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBook(item, eBVShowType.Practise, null);
                            panel.dismissDialog();
                        }
                    })
                    .showDialog();
        }

    }

    /**
     * Reloads the list whenever the opener finishes, whatever flag it reports.
     */
    private void openBook(final BookItem item, final eBVShowType showType, final com.quanevan.tyty.common.model.bookview.eOpenType openType) {
        BookOpener.openBook(getActivity(), item.getBookMediaId(), item.getExtraValue(), eLoadStoryType.noRecord, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isClassroom) {
                refreshBooks();
            }
        });
    }

    /**
     * Owns the dataStore that the adapter lists. It is assigned in initViews and null before that,
     * which refreshBooks and getBookCount both check.
     */
    BookFilterModel bookLoader;

    /**
     * Reset before reload so the list starts over rather than continuing from the current data.
     */
    public void refreshBooks() {
        if (bookLoader != null) {
            bookLoader.reset();
            bookLoader.reload();
        }
    }

    /**
     * No bounds check here; the item-click path checks position < getBookCount before calling it.
     */
    private BookItem getBook(int position) {
        return bookLoader.dataStore.getItem(position);
    }

    /**
     * Removes the row locally, then reloads from the loader.
     */
    private void removeBook(int position) {
        bookLoader.dataStore.removeAt(position);
        refreshBooks();
    }

    private int getBookCount() {
        return bookLoader != null ? bookLoader.dataStore.size() : 0;
    }

    /**
     * Releases and drops the empty-state view and empties the share lists; the adapter and loader
     * are left as they are.
     */
    @Override
    public void release() {
        super.release();
        if (defaultView != null) {
            defaultView.release();
            defaultView = null;
        }

        clearSelection();
    }

    /**
     * The grid's interaction modes, with normal as the starting value of operaStatus.
     */
    public enum eOperaStatus {
        share, delete, search, normal;
    }
}
