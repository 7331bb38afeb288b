/*
 * Shows the user's ugc-type media in a pull-to-refresh grid and lets each item be opened, removed,
 * favourited or shared. readArguments fills the group, user and share fields, then onInitView runs
 * loadData. loadData creates the BookDataManager, builds the grid and adapter over its book list,
 * and asks the server whether any ugc media exists, which decides whether the type filter menu and
 * search bar appear. Pages load through the manager's loadMore on start, on pull-down, on
 * scrolling to the end and on type changes; its listener toggles grid visibility. The adapter's
 * showType, switched by the mode methods and delete, decides what a tap or item action does.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.analytics.EventTracker;
import com.quanevan.common.cominterface.OnResultListener;
import com.quanevan.common.downloader.DownloadCallback;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.analytics.EventIds;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CustomDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioGroupManager;
import com.quanevan.tyty.common.manager.QueryKeyProvider;
import com.quanevan.tyty.common.model.DataChangeListener;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.data.BookDataManager;
import com.quanevan.tyty.common.model.notify.NotifyKeys;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DrawableFactory;
import com.quanevan.tyty.inst.reading.opener.BookOpener;
import com.quanevan.tyty.inst.ui.books.dialog.BookReaderDialog;
import com.quanevan.tyty.inst.ui.common.BaseContentFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserToShareMedia;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * bookDataManager, shelfAdapter and eventTracker are only assigned during onInitView, so the mode
 * setters and item handlers expect it to have run first.
 */
public class MyProductionFragment extends BaseContentFragment {

    private PullToRefreshGridView pullRefreshGrid;

    /**
     * Share routing in shareBook: neither groupId nor userId set opens the chooser dialog, only
     * groupId set shares to that class, and only userId set transfers to that user.
     */
    private String groupId = null;
    private String groupName = null;
    /**
     * When true, the adapter starts in share mode, and with no groupId the toolbar icons are
     * hidden as well.
     */
    private boolean isShareType = false;
    private String userId = null;

    /**
     * Its showType is the live mode that both the tap listener and the item-action listener read
     * at event time.
     */
    public BookShelfAdapter shelfAdapter;

    private BookDataManager bookDataManager;

    private CustomDialog popupDialog;

    private ColorFiltImageView filterImageView;
    private ColorFiltImageView sortImageView;
    private ColorFiltImageView addImageView;

    /**
     * Current filter type. It starts as book, matching the tab that setupFilterMenu checks first,
     * and each tab change replaces it before reloading.
     */
    private eBookType bookType = eBookType.book;
    private eStatus status = eStatus.normal;

    private EventTracker eventTracker;

    public enum eStatus {
        normal,
        collect,
        remove,
        share
    }

    public boolean isShareMode = false;

    /**
     * Dispatches on the adapter's current showType; in normal mode an item action does nothing.
     */
    private BookShelfAdapter.OnItemActionListener shelfListener = new BookShelfAdapter
            .OnItemActionListener() {
        @Override
        public void onItemAction(int pos) {
            if (shelfAdapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                shareBook(pos);
            } else if (shelfAdapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                onRemoveClick(pos);
            } else if (shelfAdapter.showType == BookShelfAdapter.SHOW_TYPE.collect) {
                addToFavorites(pos);
            }
        }
    };

    @Override
    protected void readArguments() {
        super.readArguments();

        // Keys must match setGroupArguments. A missing key gives null for the strings and false
        // for the boolean, and a fragment with no arguments at all gets null from getArguments()
        // here.
        groupId = getArguments().getString("kGroupId");
        groupName = getArguments().getString("kGroupName");
        isShareType = getArguments().getBoolean("kIsShareType");
        userId = getArguments().getString("kUserId");
    }

    @Override
    public PullToRefreshAdapterViewBase findContentView(iRightBaseViewListener.eContentStyle style) {
        return super.findContentView(style);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);

        loadData();
        // eventTracker is null only on this instance's first onInitView, so the enter event is
        // tracked once even if the view is rebuilt, while loadData runs every time.
        if (eventTracker == null) {
            eventTracker = EventTracker.getInstance(getActivity());
            eventTracker.track(EventIds.ENTER_MY_PRODUCTION);
        }
    }

    /**
     * Must run before the fragment is added, because Android does not allow setArguments once the
     * fragment's state is saved; readArguments reads these four keys back.
     */
    public void setGroupArguments(String groupId, String groupName, boolean isShareType,
                                  String userId) {
        Bundle data = new Bundle();
        data.putString("kGroupId", groupId);
        data.putString("kGroupName", groupName);
        data.putBoolean("kIsShareType", isShareType);
        data.putString("kUserId", userId);
        setArguments(data);
    }

    /**
     * Each mode setter rewrites showType and redraws so every cell picks up the new mode; unlike
     * setNormalMode, these expect loadData to have created shelfAdapter.
     */
    public void setCollectMode() {
        status = eStatus.collect;
        shelfAdapter.showType = BookShelfAdapter.SHOW_TYPE.collect;
        shelfAdapter.notifyDataSetChanged();
    }

    public void setShareMode() {
        status = eStatus.share;
        shelfAdapter.showType = BookShelfAdapter.SHOW_TYPE.share;
        shelfAdapter.notifyDataSetChanged();
    }

    public void setNormalMode() {
        // The null check lets this run before the view is initialised, in which case status is
        // left unchanged as well.
        if (null != shelfAdapter) {
            status = eStatus.normal;
            shelfAdapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
            shelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloaded books get a dialog that offers full deletion or cache clearing; other books go
     * straight to the deletion confirmation. MANAGE_BOOK is tracked when the dialog opens,
     * whatever the user then picks.
     */
    void onRemoveClick(int pos) {
        String bookId = getBookAt(pos).getMediaId();
        if (getBookAt(pos).isDownloaded()) {
            showRemoveBookDialog(pos, bookId);
        } else {
            removeBook(pos, bookId);
        }
        eventTracker.track(EventIds.MANAGE_BOOK);
    }

    private void showRemoveBookDialog(final int pos, final String bookId) {

        popupDialog = new CustomDialog(getActivity());
        popupDialog.setHeaderText("删除课本");
        popupDialog.setMessageText("要删除吗?");
        popupDialog.setCancelText("取消");
        // Confirming does not delete yet; it chains into the second confirmation dialog.
        popupDialog.setConfirmButton("确定", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteCustomBookDialog(pos, bookId);
            }
        });
        popupDialog.addButton("清除缓存", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are true here, unlike the false/true call used for full deletion. The
                // callback only redraws, so the item stays in the list whatever the result.
                AppGlobals.downloadManager.deleteBook(bookId, true, true, new DownloadCallback<BaseResponse>() {
                    @Override
                    public void onResult(boolean isSucessful, BaseResponse result) {
                        shelfAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        popupDialog.show();
    }

    /**
     * Enters remove mode, so later taps and item actions route to onRemoveClick.
     */
    public void delete() {
        status = eStatus.remove;
        shelfAdapter.showType = BookShelfAdapter.SHOW_TYPE.remove;
        shelfAdapter.notifyDataSetChanged();
    }

    private void showDeleteCustomBookDialog(final int pos, final String bookId) {

        CustomDialog deleteDialog = new CustomDialog(getActivity());
        deleteDialog.setHeaderText("删除课本");
        deleteDialog.setMessageText("如果删除该自制课本，应用中所有该课本都将被删除，确定删除?");
        deleteDialog.setCancelText("取消");
        deleteDialog.setConfirmButton("确定", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                // On success the entry at pos is removed from the manager's list; the grid is
                // redrawn either way.
                AppGlobals.downloadManager.deleteBook(bookId, false, true, new DownloadCallback<BaseResponse>() {
                    @Override
                    public void onResult(boolean isSucessful, BaseResponse result) {

                        if (isSucessful) {
                            removeBookAt(pos);
                        }

                        shelfAdapter.notifyDataSetChanged();

                    }
                });
            }
        });
        deleteDialog.show();
    }

    /**
     * The type is set on the manager before reset, so the reload queries the new type;
     * refreshItems then updates the adapter.
     */
    private void loadBookType(eBookType type) {
        bookType = type;

        bookDataManager.setBookType(bookType);
        bookDataManager.reset();
        bookDataManager.loadMore();
        shelfAdapter.refreshItems();
    }

    private void loadData() {

        // The manager must exist before initGridView, because setupAdapter builds the adapter from
        // bookDataManager.books.
        bookDataManager = AppGlobals.downloadManager.createBookData(getActivity(), new DataChangeListener() {
            @Override
            public void onDataChanged(boolean reLogined) {

                // The adapter is only notified here after a re-login; the visibility update runs
                // on every data change.
                if (reLogined) {
                    shelfAdapter.notifyDataSetChanged();
                }

                // An empty list hides the grid with INVISIBLE, which keeps its layout space.
                // onRefreshComplete is only called when there are books.
                if (getBookCount() != 0) {
                    pullRefreshGrid.setVisibility(View.VISIBLE);
                    pullRefreshGrid.onRefreshComplete();
                } else {
                    pullRefreshGrid.setVisibility(View.INVISIBLE);
                }
            }
        }, bookType, eMyMediaQueryType.ugc, new QueryKeyProvider() {
            @Override
            public String getQueryKey() {
                // Read at each query, so clearing searchKey before a reload drops the search
                // filter.
                return searchKey;
            }
        });

        initGridView();

        loadMediasFromServer();

        // In share mode opened without a class, the toolbar icons are hidden.
        if (groupId == null && isShareType) {
            // these views are never bound in this fragment, so they may be null
            if (filterImageView != null) {
                filterImageView.setVisibility(View.GONE);
            }
            if (sortImageView != null) {
                sortImageView.setVisibility(View.GONE);
            }

            if (addImageView != null) {
                addImageView.setVisibility(View.GONE);
            }
        }
        // Loads the first page for the default book type.
        bookDataManager.loadMore();
    }

    private void loadMediasFromServer() {
        //请求获取服务器的所有内容
        Services.mediaPlayerCore.getMediasPage(eBookType.all, eMyMediaQueryType.ugc, 0, 20, null, new ResponseCallback<MediasResponse>() {
            @Override
            public void onResponse(MediasResponse resp, Exception e) {
                // handleResult runs first on every response. The menu and search bar appear when
                // it passes and at least one media item comes back, or otherwise when the user is
                // a teacher; a non-teacher with no media gets neither.
                if (ErrorToaster.handleResult(getActivity(), resp, e, "获取自制内容") &&
                        resp != null && resp.medias != null && resp.medias.size() > 0) {
                    setupFilterMenu(true);
                    // Only reveals a bar that is GONE, and a null bar is skipped.
                    if (searchBar != null && searchBar.getVisibility() == View.GONE) {
                        searchBar.setVisibility(View.VISIBLE);
                    }
                } else if (AppGlobals.userSession.isTeacher()) {
                    //无数据，则显示搜索工具条
                    setupFilterMenu(true);
                    if (searchBar != null && searchBar.getVisibility() == View.GONE) {
                        searchBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Passing false does nothing. Otherwise it replaces the menu layout and styles its four tabs,
     * each mapped to one eBookType in groupMgr.
     */
    private void setupFilterMenu(boolean setupFilter) {
        if (setupFilter) {
            setMenuLayout(R.layout.layout_content_menu_select);
            AutoLinearLayout rankContentMenuLayout = (AutoLinearLayout) findMenuView(R.id.rank_content_menu);
            CustomLayoutRadioButton rank_textbook_btn = (CustomLayoutRadioButton) rankContentMenuLayout.findViewById(R.id.rank_textbook_btn);
            CustomLayoutRadioButton rank_video_btn = (CustomLayoutRadioButton) rankContentMenuLayout.findViewById(R.id.rank_video_btn);
            CustomLayoutRadioButton rank_ppt_btn = (CustomLayoutRadioButton) rankContentMenuLayout.findViewById(R.id.rank_ppt_btn);
            CustomLayoutRadioButton rank_frequency_btn = (CustomLayoutRadioButton) rankContentMenuLayout.findViewById(R.id.rank_frequency_btn);

            rank_textbook_btn.setBackground(DrawableFactory.createSelector(MyProductionFragment.this.getActivity(), R.drawable.ls_empty_tab, R.drawable.ls_empty_selected));
            ViewUtils.applyTabStyle(rank_textbook_btn);
            rank_textbook_btn.setText("课本");
            rank_textbook_btn.setCustomTextColor(true);

            rank_video_btn.setBackground(DrawableFactory.createSelector(MyProductionFragment.this.getActivity(), R.drawable.ls_empty_tab, R.drawable.ls_empty_selected));
            ViewUtils.applyTabStyle(rank_video_btn);
            rank_video_btn.setText("视频课件");
            rank_video_btn.setCustomTextColor(true);

            rank_ppt_btn.setBackground(DrawableFactory.createSelector(MyProductionFragment.this.getActivity(), R.drawable.ls_empty_tab, R.drawable.ls_empty_selected));
            ViewUtils.applyTabStyle(rank_ppt_btn);
            rank_ppt_btn.setText("PPT课件");
            rank_ppt_btn.setCustomTextColor(true);

            rank_frequency_btn.setBackground(DrawableFactory.createSelector(MyProductionFragment.this.getActivity(), R.drawable.ls_empty_tab, R.drawable.ls_empty_selected));
            ViewUtils.applyTabStyle(rank_frequency_btn);
            rank_frequency_btn.setText("音频课件");
            rank_frequency_btn.setCustomTextColor(true);

            // Checks the book tab to match the default bookType.
            rank_textbook_btn.setChecked(true);

            RadioGroupManager<eBookType> groupMgr = new RadioGroupManager<>();
            groupMgr.add(rank_textbook_btn, eBookType.book);
            groupMgr.add(rank_video_btn, eBookType.video);
            groupMgr.add(rank_ppt_btn, eBookType.slide);
            groupMgr.add(rank_frequency_btn, eBookType.audio);
            // A tab change cancels the search and clears searchKey before loadBookType, so the new
            // type loads unfiltered; for example, picking the video tab reloads with
            // eBookType.video and a null query key.
            groupMgr.setOnSelectListener(new RadioGroupManager.OnSelectListener<eBookType>() {
                @Override
                public void onSelect(eBookType userData) {
                    bookType = userData;
                    searchBar.setCancellSearch();
                    searchKey = null;
                    loadBookType(bookType);
                }
            });
        }
    }

    /**
     * Books that are not downloaded skip the cache dialog but still get the same confirmation.
     */
    private void removeBook(int pos, String bookId) {
        showDeleteCustomBookDialog(pos, bookId);
    }

    /**
     * Uses the same transferMedia call as sharing to a user, with "0" as the target. On success it
     * posts COLLECTION_CHANGED and marks the item at pos as collected; on failure nothing here
     * changes.
     */
    private void addToFavorites(final int pos) {
        final BookItem item = getBookAt(pos);
        final String bookId = item.getMediaId();
        final CustomDialog deleteMediaDialog = new CustomDialog(getActivity());
        deleteMediaDialog.setHeaderText("收藏课本");
        deleteMediaDialog.setMessageText("将\"" + item.getTitle() + "\"加入我的收藏?");
        deleteMediaDialog.setCancelText("取消");
        deleteMediaDialog.setConfirmButton("确定", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {

                Services.mediaPlayerCore.transferMedia(bookId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onResponse(CreateMediaResponse resp, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), resp, e, "收藏", true)) {
                            AppGlobals.eventCenter.notifier.post(NotifyKeys.COLLECTION_CHANGED, null);

                            shelfAdapter.markCollected(pos);
                            shelfAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        deleteMediaDialog.show();

        // Tracked when the dialog opens, not on confirmation.
        eventTracker.track(EventIds.MANAGE_BOOK);
    }

    /**
     * Grid positions index straight into the manager's book list.
     */
    private BookItem getBookAt(int pos) {
        return bookDataManager.books.getItem(pos);
    }

    private void removeBookAt(int pos) {
        bookDataManager.books.remove(pos);
    }

    private void initGridView() {

        // The grid comes from the base fragment's inflateContent and gets a fresh adapter before
        // the listeners are attached.
        pullRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewUtils.setupGrid(getActivity(), pullRefreshGrid);
        setupAdapter(false);

        initItemClick();


        // Pull-down restarts paging from the first page. Pull-up does nothing, because further
        // pages load from the scroll listener.
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });

        pullRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops with the last book visible, the next page is requested;
                    // for example, with 20 books the last visible position 19 equals 20 - 1, so
                    // loadMore runs.
                    case SCROLL_STATE_IDLE:
                        if (((GridView) pullRefreshGrid.getRefreshableView()).getLastVisiblePosition() ==
                                getBookCount() - 1) {
                            bookDataManager.loadMore();
                        }
                        break;
                    // A touch scroll hides the soft keyboard; falling through to default only
                    // breaks.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (searchBar != null) {
                            searchBar.hideSoftInput();
                        }
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    private void initItemClick() {
        pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                int idx = pos;
                if (idx < getBookCount()) {
                    if (shelfAdapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                        onRemoveClick(idx);
                    } else if (shelfAdapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                        shareBook(idx);
                    } else if (AppGlobals.connectionCheck.network.checkAvailable(getActivity())) {
                        final BookItem item = getBookAt(idx);
                        // checkAvailable and finish are paired: finish runs in the open result
                        // whether or not it succeeded, while the grid is only redrawn on success.
                        BookOpener.open(getActivity(), item.getBookData(), new OnResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                AppGlobals.connectionCheck.network.finish(getActivity());
                                if (success) {
                                    shelfAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Builds a new adapter that starts non-editing, and in share mode when isShareType is set.
     */
    private void setupAdapter(Boolean isOpen) {
        shelfAdapter = new BookShelfAdapter(bookDataManager.books.getItems(), getActivity(), shelfListener);
        shelfAdapter.setEditMode(false);
        if (isShareType) {
            shelfAdapter.showType = BookShelfAdapter.SHOW_TYPE.share;
        }
        pullRefreshGrid.setAdapter(shelfAdapter);
    }

    private int getBookCount() {
        // Returns 0 before loadData creates the manager, so the listeners and guards can run
        // before that.
        return null != bookDataManager ? bookDataManager.books.getCount() : 0;
    }

    @Override
    public void refreshData() {
        bookDataManager.reset();
        bookDataManager.loadMore();
    }

    /**
     * When both groupId and userId are set, no branch matches and nothing happens.
     */
    private void shareBook(final int pos) {

        if (groupId == null && userId == null) {
            showShareDialog(pos);
        } else if (groupId != null && userId == null) {
            shareBookToClass(pos);
        } else if (groupId == null && userId != null) {
            //分享一本书给用户
            shareBookConfirm(pos);
        }
    }

    /**
     * Buttons depend on the role: the class button only for teachers, the second button for
     * everyone, and the reading dialog only for institution admins. The title comes from
     * getMedia().title rather than getTitle().
     */
    private void showShareDialog(final int pos) {
        popupDialog = new CustomDialog(getActivity());
        popupDialog.setHeaderText("分享课本");
        popupDialog.setMessageText("分享自制课本《" + getBookAt(pos).getMedia().title + "》到");

        if (AppGlobals.userSession.isTeacher()) {
            popupDialog.addButton("班级", new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(View view) {
                    shareToClass(pos);
                }
            });
        }
        popupDialog.addButton("好友/老师", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriend(pos);
            }
        });

        if (AppGlobals.userSession.isInstAdmin()) {
            popupDialog.addButton("\"阅读\"区", new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(View view) {
                    BookReaderDialog bookReaderDialog = new BookReaderDialog(getActivity(), getBookAt(pos).getMediaId());
                    bookReaderDialog.show();
                }
            });
        }
        popupDialog.setCancelText("取消");
        popupDialog.show();
    }

    private void shareToClass(int pos) {
        final BookItem item = getBookAt(pos);
        Intent intent = new Intent(getActivity(), SelectMyClassActivity.class);
        // Passes a creator built from the book's media id and title. The event is tracked once the
        // activity is launched, before any selection is made.
        intent.putExtra("kActivityLisstenerCreator", SelectGroupShareContent.create(eContentType.EduBook, item.getMediaId(), item.getTitle()));
        startActivity(intent);
        eventTracker.track(EventIds.SHARE_TO_CLASS);
    }

    private void shareToFriend(int pos) {
        final BookItem item = getBookAt(pos);
        Intent intent = new Intent(getActivity(), SelectUserActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectUserToShareMedia.create(item.getMediaId(), item.getTitle()));
        startActivity(intent);
        eventTracker.track(EventIds.SHARE_TO_USER);
    }

    private void shareBookConfirm(final int pos) {

        popupDialog = new CustomDialog(getActivity());
        popupDialog.setHeaderText("分享课本");
        popupDialog.setMessageText("分享《" + getBookAt(pos).getMedia().title + "》?");
        popupDialog.setCancelText("取消");
        popupDialog.setConfirmButton("确定", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                // Transfers to the userId from the arguments, reading the item at pos again on
                // confirm; the response only goes to handleResult.
                Services.mediaPlayerCore.transferMedia(getBookAt(pos).getMediaId(), userId, new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onResponse(CreateMediaResponse resp, Exception e) {
                        ErrorToaster.handleResult(getActivity(), resp, e, "分享");
                    }
                });
            }
        });
        popupDialog.show();
        // Tracked when the dialog opens, before confirmation.
        eventTracker.track(EventIds.SHARE_TO_USER);
    }

    private void shareBookToClass(final int pos) {

        popupDialog = new CustomDialog(getActivity());
        popupDialog.setHeaderText("分享课本");
        // groupName is only used for display; the request uses groupId.
        popupDialog.setMessageText("分享《" + getBookAt(pos).getMedia().title + "》到班级\"" + groupName + "\"?");
        popupDialog.setCancelText("取消");
        popupDialog.setConfirmButton("确定", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                shareBookRequest(pos);
            }
        });
        popupDialog.show();
        eventTracker.track(EventIds.SHARE_TO_CLASS);
    }

    private void shareBookRequest(int pos) {

        // Shares the item as eContentType.EduBook to the group named by groupId; the result is
        // only reported through handleResult.
        Services.shareService.shareContent(getBookAt(pos).getMediaId(), "", ShareOption.eShareType.group, groupId,
                eContentType.EduBook, "0", new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp, Exception e) {
                        ErrorToaster.handleResult(getActivity(), resp, e, "分享", true);
                    }
                });
    }

}
