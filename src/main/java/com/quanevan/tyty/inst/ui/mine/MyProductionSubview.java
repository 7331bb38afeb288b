/*
 * Shows user-made books (query type ugc) of one eBookType in a pull-to-refresh grid, backed by a
 * BookFilterModel from the download manager and a BookShelfAdapter over that model's data store. A
 * status (normal, collect, remove, share), mirrored into the adapter's showType, decides what a
 * tap or an item button does. In normal mode a folder opens as a nested page and a book opens
 * through BookOpener; remove and collect are passed to the action handler; share toggles selection
 * through the share handler and enables the confirm button. bookType and shareOnly are read when
 * the views are built, so configure affects them only if called before initViews. Search filters,
 * mode resets and finished book openings call reloadData, and scrolling near the end requests more
 * data.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.listmodel.BookFilterModel;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MyProductionSubview extends RightBaseView implements SearchTypeProvider {

    private PullToRefreshGridView gridView;
    /**
     * Null until initViews builds it; the mode switch methods other than switchToNormal use it
     * without a check.
     */
    public BookShelfAdapter adapter;

    /**
     * Only makes the adapter start in share mode when it is created.
     */
    private boolean shareOnly = false;
    public eBookType bookType = eBookType.book;

    private BookFilterModel dataSource;
    private GridListDefaultView emptyView;
    private UmengEventLogger soundPlayer;
    private ColorFiltButton confirmButton;


    /**
     * Stores the collaborators only; the grid, adapter and data source are built later in
     * initViews.
     */
    public MyProductionSubview(BaseActivity activity, NestedPageHost pageHost, KeyedItem contentManager, SearchTypeProvider parentCallback, CloseHandler userInfoProvider, BookActionListener actionHandler, BookSelectionProvider shareHandler) {
        super(activity);
        this.actionHandler = actionHandler;
        this.shareHandler = shareHandler;
        this.contentManager = contentManager;
        this.parentCallback = parentCallback;
        this.pageHost = pageHost;
        this.userInfoProvider = userInfoProvider;
    }

    /**
     * 设置部分内容
     */
    public void configure(boolean shareOnly, eBookType bookType, ColorFiltButton confirmButton) {
        this.shareOnly = shareOnly;
        this.bookType = bookType;
        this.confirmButton = confirmButton;
    }

    private SearchTypeProvider parentCallback;
    private KeyedItem contentManager;
    private BookActionListener actionHandler;
    private BookSelectionProvider shareHandler;

    private NestedPageHost pageHost;
    private CloseHandler userInfoProvider;

    @Override
    protected void initViews() {
        super.initViews();
        // The callback shows the grid and ends the pull-refresh when items exist, or hides it with
        // INVISIBLE when empty so the empty view is seen. emptyView can still be null here, since
        // the first reload runs before initEmptyView, hence the null checks.
        dataSource = AppGlobals.downloadManager.loadBookPapers(getActivity(), parentCallback, new LoadingCallback() {
            @Override
            public void onDataReady(boolean bFirstLoad) {
                if (bFirstLoad) {
                    adapter.notifyDataSetChanged();
                }
                if (MyProductionSubview.this.getItemCount() != 0) {
                    gridView.setVisibility(View.VISIBLE);
                    gridView.onRefreshComplete();

                    if (emptyView != null) {
                        emptyView.setLoading(true);
                    }
                } else {
                    if (emptyView != null) {
                        emptyView.setLoading(false);
                    }
                    gridView.onRefreshComplete();
                    gridView.setVisibility(View.INVISIBLE);
                }
            }
        }, bookType, eMyMediaQueryType.ugc, contentManager);
        // Has to follow creation of dataSource, because the adapter is built over
        // dataSource.dataStore.
        initGridView();

        // The first load is requested before the empty view exists; the data callback tolerates
        // that.
        dataSource.reload();
        initEmptyView();

    }

    private void initEmptyView() {
        emptyView = new GridListDefaultView(activity, false);
        // The empty view is inflated into the grid's parent, so initGridView has to run first.
        emptyView.inflateInto((ViewGroup) gridView.getParent());
        dataSource.setViewCallback(emptyView);
        showEmptyView(R.drawable.ls_default_teaching_material_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_own_made_textbook_yet),
                SkinFacade.getSkinString(R.string.nodata_message_content_no_own_made_textbook_yet));
        if (soundPlayer == null) {
            soundPlayer = UmengEventLogger.create(getActivity());
            soundPlayer.logEvent(UiStrings.customContent);
        }
    }

    /**
     * Does nothing until initEmptyView has created the empty view.
     */
    public void showEmptyView(int icon, String text, String content, String... contentFormat) {
        if (emptyView != null) {
            emptyView.setImage(icon);
            emptyView.setHeaderText(text);
            emptyView.setContentText(true, content, contentFormat);
        }
    }

    /**
     * Ignored if called before initViews has built the adapter.
     */
    public void addBook(BookItem bookItem) {
        if (adapter != null) {
            adapter.addBook(bookItem);
            adapter.notifyDataSetChanged();
        }
    }

    public void switchToCollect() {
        this.status = eStatus.collect;
        adapter.showType = BookShelfAdapter.SHOW_TYPE.collect;
        adapter.notifyDataSetChanged();
    }

    public void switchToShare() {
        this.status = eStatus.share;
        adapter.showType = BookShelfAdapter.SHOW_TYPE.share;
        adapter.notifyDataSetChanged();
    }

    public void switchToRemove() {
        this.status = eStatus.remove;
        adapter.showType = BookShelfAdapter.SHOW_TYPE.remove;
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other switches this one also clears the selection and is a no-op before the
     * adapter exists.
     */
    public void switchToNormal() {
        if (adapter != null) {
            this.status = eStatus.normal;
            adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the keyword and mode but keeps searchType and lessonSearch, then reloads from the
     * start.
     */
    public void reset() {
        this.searchKeyword = null;
        this.status = eStatus.normal;
        if (adapter != null) {
            adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
            adapter.clearSelection();
        }
        if (emptyView != null) {
            emptyView.setHeaderEnabled(true);
        }
        this.reloadData();
    }

    public enum eStatus {
        normal, collect, remove, share;
    }

    private eStatus status = eStatus.normal;

    /**
     * Selected books are copied again from the share handler, so a selection made before the
     * search stays marked. The header is hidden while a keyword is set.
     */
    public void applySearch(eStatus status, String key, eSearchType searchType) {
        this.searchKeyword = key;
        this.searchType = searchType;
        this.status = status;
        adapter.showType = toShowType(status);
        adapter.setSelectedBooks(shareHandler.getSelectedBooks());
        if (emptyView != null) {
            if (TextUtils.isEmpty(key)) {
                emptyView.setHeaderEnabled(true);
            } else {
                emptyView.setHeaderEnabled(false);
            }
        }
        reloadData();
    }

    /**
     * Null maps to normal, as does any status without its own case.
     */
    private BookShelfAdapter.SHOW_TYPE toShowType(eStatus status) {
        if (status == null) {
            return BookShelfAdapter.SHOW_TYPE.normal;
        }
        switch (status) {
            case share:
                return BookShelfAdapter.SHOW_TYPE.share;
            case collect:
                return BookShelfAdapter.SHOW_TYPE.collect;
            case remove:
                return BookShelfAdapter.SHOW_TYPE.remove;
            default:
                return BookShelfAdapter.SHOW_TYPE.normal;
        }
    }

    private String searchKeyword;
    private eSearchType searchType = eSearchType.book;
    private boolean lessonSearch;

    /**
     * Lesson searches hide the empty view's header whatever the keyword is.
     */
    public void setSearchFilter(String key, eSearchType searchType, boolean lessonSearch) {
        this.searchKeyword = key;
        this.searchType = searchType;
        this.lessonSearch = lessonSearch;
        if (emptyView != null) {
            if (lessonSearch) {
                emptyView.setHeaderEnabled(false);
            } else {
                emptyView.setHeaderEnabled(true);
            }
        }
        reloadData();
    }


    private void initGridView() {
        // The grid must exist before initAdapter, which sets the adapter on it.
        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());
        ViewUtils.applyTypefaceRecursive(getActivity(), gridView);

        initAdapter(false);

        initItemClick();


        setDefaultBackground(getListContainer());


        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                reloadData();
            }

            // Pulling up does nothing; further data is requested by the scroll listener below.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loading starts once scrolling stops with the last visible position within 10
                    // of the loaded count. Example: 30 items loaded and last visible position 20
                    // gives 20 >= 20, so reload runs if hasMore is true. No reset is done here,
                    // unlike reloadData.
                    if (gridView.getRefreshableView().getLastVisiblePosition() >= dataSource.dataStore.size() - 10) {
                        if (dataSource.hasMore()) {
                            dataSource.reload();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

    }

    private void initAdapter(Boolean b) {
        // The adapter is given the data store's item list, so dataSource must already exist.
        adapter = new BookShelfAdapter(dataSource.dataStore.getItems(), getActivity(), itemListener);
        adapter.setBookType(bookType);
        adapter.setShowContentFlag(false);
        if (shareOnly) {
            adapter.showType = BookShelfAdapter.SHOW_TYPE.share;
        }
        gridView.setAdapter(adapter);
    }

    private void initItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Positions at or beyond the item count are ignored.
                if (position < getItemCount()) {
                    final BookItem book = getBook(position);
                    // A folder opens as a nested page only in normal mode; in any other mode the
                    // tap on a folder is consumed and nothing happens.
                    if (book.getFolderType() != null) {
                        if (adapter.showType == BookShelfAdapter.SHOW_TYPE.normal) {
                            OwnTextbookListPage subview = new OwnTextbookListPage(getActivity(), book.getMediaId(), bookType, book.getTitle(), userInfoProvider);
                            pageHost.onSubviewChanged(subview);
                        }
                        return;
                    }


                    if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                        actionHandler.deleteBook(position, getBook(position));
                        return;
                    }

                    if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                        // While the adapter reports it is not selectable, share taps are ignored.
                        if (!adapter.isSelectable())
                            return;
                        shareHandler.toggleSelection(getBook(position));
                        adapter.setSelectedBooks(shareHandler.getSelectedBooks());
                        // The confirm button is enabled only while at least one book is selected.
                        ViewUtils.setEnabledWithAlpha(confirmButton, adapter.selectedBooks.size() > 0);
                        return;
                    }

                    if (adapter.showType == BookShelfAdapter.SHOW_TYPE.collect) {
                        actionHandler.addSubscription(position, getBook(position));
                        return;
                    }

                    // Only a normal-mode tap on a non-folder reaches here, anchored on the item's
                    // content container.
                    handleBookClick(view.findViewById(R.id.base_simple_item_content_container), book);

                }
            }
        });
    }

    private void handleBookClick(View view, final BookItem book) {
        if (book.getExtraValue() <= 1) {
            switch (bookType) {
                case video:
                case audio:
                    book.hasExtraFlag();
                    break;
                case slide:
                    if (book.isReady()) {
                        book.getFirstCover().hasPictures();
                    }
                    if (book.isReady()) {
                        book.getFirstCover().hasPictures();
                    }
                    if (book.isReady()) {
                        book.getFirstCover().hasVideo();
                    }
                    book.hasExtraFlag();
                    break;
                case dubbing_video:
                    book.hasExtraFlag();
                    break;
                default:
                    break;
            }
        }
        if (AppGlobals.subjectConfig.hasPractice) {
            boolean bookCommentRight = AppGlobals.userSession.hasBookCommentRight();
        }
        // Items whose getExtraValue is above 1 open with no show type; all others open in Play
        // mode, in both search cases.
        if (lessonSearch && searchType == eSearchType.lesson) {
            if (book.getExtraValue() > 1) {
                openBook(book, null, null);
            } else {
                openBook(book, eBVShowType.Play, null);
            }
        } else {
            if (book.getExtraValue() > 1) {
                openBook(book, null, null);
            } else {
                openBook(book, eBVShowType.Play, null);
            }
        }
    }

    /**
     * Builds the menu flags per book type and shows the menu only when BookOpener.meetsThreshold
     * accepts them. Example: a ready slide with pictures, no video and no extra flag gives read
     * and record true and video and exam false. A slide that is not ready assumes read and record
     * true and video false.
     */
    private void checkAndShowMenu(BookItem book, View view) {
        boolean showReadFlag = false;
        boolean showRecordFlag = false;
        boolean showExamFlag = false;
        boolean showVideoFlag = false;
        boolean showDubbingFlag = false;
        // items with more than one part never get menu flags
        if (book.getExtraValue() <= 1) {
            switch (bookType) {
                case slide:
                    showReadFlag = book.isReady() ? book.getFirstCover().hasPictures() : true;
                    showRecordFlag = book.isReady() ? book.getFirstCover().hasPictures() : true;
                    showVideoFlag = book.isReady() ? book.getFirstCover().hasVideo() : false;
                    showExamFlag = book.hasExtraFlag();
                    break;
                case video:
                case audio:
                    showVideoFlag = true;
                    showExamFlag = book.hasExtraFlag();
                    break;
                case dubbing_video:
                    showExamFlag = book.hasExtraFlag();
                    showVideoFlag = true;
                    showDubbingFlag = true;
                    break;
                default:
                    break;
            }
        }
        // The last argument is true only when practice is enabled and the user lacks the book
        // comment right.
        if (BookOpener.meetsThreshold(showReadFlag, showRecordFlag, showVideoFlag, showExamFlag, showDubbingFlag,
                AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.hasBookCommentRight())) {
            showFunctionMenu(view, book, showReadFlag, showRecordFlag, showExamFlag, showVideoFlag, showDubbingFlag);
        }
    }

    private void showFunctionMenu(View view, final BookItem book, boolean showReadFlag, boolean showRecordFlag, boolean showExamFlag, boolean showVideoFlag, boolean showDubbingFlag) {
        int dialogX, dialogY;
        int[] location = new int[2];
        // The menu is placed at the anchor view's window position, with a size scaled from 250 by
        // 367.
        view.getLocationInWindow(location);
        dialogX = location[0];
        dialogY = location[1];

        final FunctionMenuPanel panel = new FunctionMenuPanel(showReadFlag, showRecordFlag, showExamFlag, showVideoFlag, showDubbingFlag);
        panel.createDialog(getActivity(), R.layout.dialog_select_function, dialogX, dialogY, AppGlobals.runtimeConfig.screenLayout.scaleX(250), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(book, eBVShowType.Play, null);
                panel.dismissDialog();
            }
        }).setRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(book, eBVShowType.Record, null);
                panel.dismissDialog();
            }
        }).setExamListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(book, eBVShowType.Exam, eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video item opens with the Exam show type and the play open type.
                openBook(book, eBVShowType.Exam, eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(book, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other menu items, practice leaves the menu open.
                openBook(book, eBVShowType.Practise, null);
            }
        }).showDialog();
    }

    private void openBook(BookItem book, eBVShowType showType, eOpenType openType) {
        // A book row with a lessonId opens at that lesson; either way the list reloads when
        // opening finishes, whatever the success flag.
        if (book.getBookRow().lessonId != null) {
            BookOpener.openBookAtLesson(getActivity(), book.getBookMediaId(), book.getExtraValue(),
                    eLoadStoryType.lessonRecord, showType, openType, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            reloadData();
                        }
                    }, book.getBookRow().lessonId);
        } else {
            BookOpener.openBook(getActivity(), book.getBookMediaId(), book.getExtraValue(), eLoadStoryType.lessonRecord,
                    showType, openType, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            reloadData();
                        }
                    });
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * reset before reload makes the list start again from the first data instead of adding to what
     * is loaded.
     */
    public void reloadData() {
        dataSource.reset();
        dataSource.reload();
    }

    /**
     * Handles the adapter's per-item buttons with the same mode dispatch as a tap, but without the
     * folder check; in normal mode onItemDelete does nothing.
     */
    private BookShelfAdapter.OnBookItemListener itemListener = new BookShelfAdapter.OnBookItemListener() {
        @Override
        public void onItemDelete(int position) {
            if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                if (!adapter.isSelectable())
                    return;
                shareHandler.toggleSelection(dataSource.dataStore.getItem(position));
                adapter.setSelectedBooks(shareHandler.getSelectedBooks());
                ViewUtils.setEnabledWithAlpha(confirmButton, adapter.selectedBooks.size() > 0);
            } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                actionHandler.deleteBook(position, getBook(position));
            } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.collect) {
                actionHandler.addSubscription(position, getBook(position));
            }
        }

        @Override
        public void onItemMenuClick(int position, BookItem bookItem, View view) {
            // The menu is anchored on the item's content container rather than on the whole cell.
            checkAndShowMenu(bookItem, view.findViewById(R.id.base_simple_item_content_container));
        }
    };

    private BookItem getBook(int position) {
        return dataSource.dataStore.getItem(position);
    }

    public void setPosition(int position) {
        // Removes from the data store only; refreshAdapter has to be called for the grid to show
        // the change.
        dataSource.dataStore.removeAt(position);
    }

    private int getItemCount() {
        // Returns 0 before dataSource exists, so the tap handler ignores every position then.
        return dataSource != null ? dataSource.dataStore.size() : 0;
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }

    @Override
    public void release() {
        super.release();
        // Only the empty view is released here; the grid and data source stay referenced.
        if (emptyView != null) {
            emptyView.release();
            emptyView = null;
        }
    }
}
