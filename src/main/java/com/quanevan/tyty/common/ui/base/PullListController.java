/*
 * Drives a pull-to-refresh AbsListView from a PagedDataLoader. The loader fetches pages through a
 * DataRequester and reports back through onDataReady, which redraws the adapter. getCount and
 * getItem read straight from the loader's dataStore, so the list shows whatever the loader holds.
 * Ending a release-to-refresh pull reloads from the start, and scrolling near the end of the store
 * asks for the next page. Header and footer clicks go to clickListener, and data-row clicks go to
 * adapter2. A GridListDefaultView is inflated lazily behind the list for status messages and is
 * released in onReady.
 */
package com.quanevan.tyty.common.ui.base;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.PagedDataLoader;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;

import java.util.List;

public class PullListController<DATATYPE, UITYPE extends AbsListView> extends BaseListController<DATATYPE, UITYPE> implements LoadingCallback {
    private PullToRefreshAdapterViewBase<UITYPE> pullView;
    /**
     * initView sets this and dataLoader to the same PagedDataLoader instance, so the two names are
     * used interchangeably.
     */
    private PagedDataLoader<DATATYPE> loader;
    private BaseActivity activity;
    private int pageSize;
    private LoadingCallback dataSourceListener;
    private PositionCallback scrollListener;
    private PagedDataLoader<DATATYPE> dataLoader;
    /**
     * Holds the previous pull state so the pull listener can detect the RELEASE_TO_REFRESH to
     * RESET transition.
     */
    private PullToRefreshBase.State pullState;

    private ItemClickListener<Object> clickListener;
    private GridListDefaultView loadingView;

    /**
     * Receives data-row clicks. The deprecated constructor or setAdapter sets it; while it is
     * null, a data-row click only updates the selection.
     */
    ItemClickListener<DATATYPE> adapter2;

    /**
     * Both this and setRefreshEnabled toggle the loading view's header. Once onReady has released
     * the view, they do nothing.
     */
    public void setPullEnabled(boolean enable) {
        if (null != loadingView)
            loadingView.setHeaderEnabled(enable);
    }

    public void setRefreshEnabled(boolean enable) {
        if (null != loadingView)
            loadingView.setHeaderEnabled(enable);
    }

    /**
     * On first use, inflates the loading view into the pull view's parent, which must be a
     * ViewGroup, and then raises the pull view above it. Each call registers the loading view
     * again as the loader's view callback.
     */
    private void bringPullViewToFront() {
        if (null != loadingView) {
            if (!loadingView.isCreated()) {
                loadingView.inflateInto((ViewGroup) pullView.getParent());
                pullView.getParent().bringChildToFront(pullView);
            }
            if (null != loader) loader.setViewCallback(loadingView);
        }
    }

    /**
     * Content text is always set here, unlike in showMessage.
     */
    public void showState(int iconId, int headerText, int messageText, int... args) {
        bringPullViewToFront();
        if (null != loadingView) {
            loadingView.setImage(iconId);
            loadingView.setHeaderText(headerText);
            loadingView.setContentText(true, messageText, args);
        }
    }

    public void showMessage(int iconId, String headerText, String messageText, String... args) {
        bringPullViewToFront();
        if (null != loadingView) {
            loadingView.setImage(iconId);
            loadingView.setHeaderText(headerText);
            // Content is replaced only when the message is non-empty and args is non-null;
            // otherwise the previous content text stays.
            if (!TextUtils.isEmpty(messageText) && null != args)
                loadingView.setContentText(true, messageText, args);
        }
    }

    public void showDetailedMessage(int iconId, String headerText, String message, int headerStyle, int messageStyle, String... args) {
        bringPullViewToFront();
        if (null != loadingView) {
            loadingView.setImage(iconId);
            loadingView.setHeaderTextStyle(headerText, headerStyle, messageStyle);
            if (!TextUtils.isEmpty(message) && null != args)
                loadingView.setContentText(message, args);
        }
    }

    public void setOnLoadListener(BooleanFinishListener finishListener) {
        this.dataLoader.setFinishListener(finishListener);
    }

    /**
     * Installs a CellAdapter as the adapter's header section. Afterwards, clickListener receives
     * clicks on header and footer positions with a null item.
     */
    public <CELL extends AdapterCell> void attachCells(CellProvider<CELL> cellProvider, ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
        adapter.setHeader(new CellAdapter(cellProvider, this.inflater), null);
    }

    public <CELL extends AdapterCell> void attachCellsAndRefresh(CellProvider<CELL> cellProvider, ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
        // Installs the CellAdapter as the footer section rather than the header; nothing is loaded
        // here.
        adapter.setFooter(new CellAdapter(cellProvider, this.inflater), null);
    }

    public void setCellMode(boolean showCells){
        // Shows or hides the footer section, then redraws.
        adapter.setFooterVisible(showCells);
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays the click sound before delegating; if the listener returns true, the list is
     * refreshed.
     */
    private void onItemClicked(int position, DATATYPE item, View view) {
        if (null != adapter2) {
            AppGlobals.uiManager.playClick();
            if (adapter2.onClickItem(position, item)) {
                refresh();
            }
        }
    }

    public void setLoadMore(boolean hasMore) {
        loader.setStoreEnabled(hasMore);
    }

    /**
     * The callback serves three roles: cell source for the superclass, DataRequester passed to
     * initView, and data-row click target.
     */
    @Deprecated
    public PullListController(BaseActivity activity, ListCellCallback<DATATYPE> callback, PullToRefreshAdapterViewBase<UITYPE> pullView, int pageSize) {
        super(pullView.getRefreshableView(), activity.getLayoutInflater(), callback);
        this.adapter2 = callback;
        this.activity = activity;
        initView(activity, callback, pullView, pageSize);
        // setupListeners calls methods on pullView, so it must run after initView assigns that
        // field.
        setupListeners(pullView.getRefreshableView() instanceof ListView);
    }

    /**
     * This constructor does not set adapter2, so data-row clicks do nothing until setAdapter is
     * called.
     */
    public PullListController(BaseActivity activity, DataRequester<DATATYPE> requester, CellFactory<DATATYPE> cellFactory, PullToRefreshAdapterViewBase<UITYPE> pullView, int pageSize) {
        super(pullView.getRefreshableView(), activity.getLayoutInflater(), cellFactory);
        this.activity = activity;
        initView(activity, requester, pullView, pageSize);
        setupListeners(pullView.getRefreshableView() instanceof ListView);
    }

    private void initView(BaseActivity activity, DataRequester<DATATYPE> requester, PullToRefreshAdapterViewBase<UITYPE> pullView, int pageSize) {
        this.pageSize = pageSize;
        // A single PagedDataLoader backs both fields, and this controller is its LoadingCallback.
        this.dataLoader = this.loader = new PagedDataLoader<>(activity, pageSize, this, requester);
        this.pullView = pullView;
        this.pullState = PullToRefreshBase.State.RESET;
        this.loadingView = new GridListDefaultView(activity, pullView.getRefreshableView() instanceof ListView);
    }

    private void setupListeners(boolean isListView) {
        /**
         * list view
         */
        if (isListView) {
            pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions are shifted down by one before use. For example, a tap
                    // reported at position 3 selects and looks up index 2.
                    int n = position - 1;
                    // The selection is updated before dispatch, for header, footer and data rows
                    // alike.
                    selectedPosition = n;
                    onSelectionChanged();

                    if (adapter.isHeaderPosition(n)) {
                        // Header and footer rows pass a null item. clickListener must already be
                        // set by attachCells or attachCellsAndRefresh.
                        clickListener.onClickItem(n, null);
                    } else if (adapter.isFooterPosition(n)) {
                        clickListener.onClickItem(n, null);
                    } else {
                        DATATYPE item = adapter.getItem(n);
                        PullListController.this.onItemClicked(n, item, view);
                    }
                }
            });
        } else {
            /**
             * grid view
             */
            pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions are used without any shift.
                    selectedPosition = position;
                    onSelectionChanged();

                    if (adapter.isHeaderPosition(position)) {
                        clickListener.onClickItem(position, null);
                    } else if (adapter.isFooterPosition(position)) {
                        clickListener.onClickItem(position, null);
                    } else {
                        DATATYPE item = adapter.getItem(position);
                        PullListController.this.onItemClicked(position, item, view);
                    }
                }
            });
        }
        pullView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != scrollListener) {
                    scrollListener.onPosition(scrollState);
                }

                // No case breaks, so idle, touch-scroll and fling all fall through to
                // checkLoadMore; only the log line differs.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.v("scroll", "SCROLL_STATE_IDLE");
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.v("scroll", "SCROLL_STATE_TOUCH_SCROLL");
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.v("scroll", "SCROLL_STATE_FLING");
                        checkLoadMore(isListView);
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        pullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<UITYPE>() {
            @Override
            public void onPullEvent(PullToRefreshBase<UITYPE> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
                Log.v("pull", String.format("%s", state.toString()));
                // A reload starts only when the previously recorded state was RELEASE_TO_REFRESH.
                // A pull that returns to RESET from any other state does nothing.
                if (state == PullToRefreshBase.State.RESET) {
                    if (null != pullState && pullState == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                        refreshFromStart();
                    }
                }
                // The state is recorded after the check so that the next event sees this one as
                // its previous state.
                pullState = state;
            }
        });
    }

    /**
     * Also removes the scroll listener, so checkLoadMore no longer runs while scrolling.
     */
    public void disableRefresh() {
        pullView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullView.setOnScrollListener(null);
        pullView.setOnPullEventListener(null);
    }

    /**
     * Loads the next page when the last visible row is within ten of the end of the store;
     * ListView positions are first reduced by two. Example: with 40 items stored, a last visible
     * ListView position of 32 becomes 30. That meets 40 - 10 = 30, so reload runs if hasMore is
     * true.
     */
    public void checkLoadMore(boolean isListView) {
        int position = pullView.getRefreshableView().getLastVisiblePosition();
        if (isListView) position -= 2;
        // 检查是否缓存数据已读完
        if (position >= (dataLoader.dataStore.size() - 10)) {
            if (dataLoader.hasMore()) dataLoader.reload();
        }
    }

    public void loadNextPage() {
        dataLoader.reload();
    }

    public boolean canLoadMore() {
        return loader.hasMore();
    }

    public void clearData() {
        dataLoader.requestLoad();
    }

    public boolean isEmpty() {
        // Returns the inverse of the loader's canLoadMore.
        return !dataLoader.canLoadMore();
    }

    public void loadFromCache() {
        dataLoader.markHasMore();
    }

    public void refreshFromStart() {
        // Resets the loader before reloading. The pull listener calls this when a
        // release-to-refresh ends.
        dataLoader.reset();
        dataLoader.reload();
    }

    /**
     * 在数据源更新后，刷新列表
     */
    public void reloadKeepingCount() {
        // Example: with 45 items shown and pageSize 20, the loader is reset and then asked for 45
        // items in one loadData call.
        int count = dataLoader.dataStore.size();
        dataLoader.reset();

        // 加载count条数据，分页参数pageSize不发生变化
        dataLoader.loadData(count, pageSize);
    }

    public void resetToPage(int cellNumber) {
        // Works like reloadKeepingCount, but the item count comes from the caller.
        dataLoader.reset();
        dataLoader.loadData(cellNumber, pageSize);
    }


    public void setPrefetch(boolean prefetch) {
        dataLoader.setAutoLoading(prefetch);
    }

    public void setAdapter(ItemClickListener<DATATYPE> adapter) {
        this.adapter2 = adapter;
    }

    public void setScrollListener(PositionCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setData(List<DATATYPE> items) {
        // Hands the list to the loader, then calls refresh() to redraw.
        dataLoader.setData(items);
        refresh();
    }

    public void setStatusListener(LoadingCallback dataSourceListener) {
        this.dataSourceListener = dataSourceListener;
    }

    @Override
    public int getCount() {
        // dataLoader is assigned in initView, which runs after the superclass constructor returns.
        // It can therefore be null during construction, and 0 is returned then.
        if (dataLoader != null)
            return dataLoader.dataStore.size();

        return 0;
    }

    @Override
    public DATATYPE getItem(int position) {
        return dataLoader.dataStore.getItem(position);
    }

    @Override
    public void onDataReady(boolean success) {
        // Forwards the result to the status listener first, then redraws whether or not the load
        // succeeded.
        if (null != dataSourceListener) dataSourceListener.onDataReady(success);
        adapter.notifyDataSetChanged();
    }

    public List<DATATYPE> getItems() {
        return dataLoader.dataStore.getItems();
    }

    public void removeItem(int position) {
        // Removes the item from the store directly and redraws. The position is a store index, not
        // a ListView row.
        dataLoader.dataStore.removeAt(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReady() {
        // Releases and clears the loading view, so later show calls and setPullEnabled do nothing.
        // Also clears clickListener.
        super.onReady();
        if (null != loadingView) {
            loadingView.release();
            loadingView = null;
        }
        clickListener = null;
    }
}
