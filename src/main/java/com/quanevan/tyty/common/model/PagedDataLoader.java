/*
 * Loads a list page by page through a DataRequester, keeps the results in a PagedDataList, and
 * tracks the next offset and whether more data may exist. loadData skips the load when the shared
 * lock in AppGlobals can't be acquired. Otherwise it shows the loading indicator and asks the
 * requester for an item range. In the receiver it releases the lock, advances the offset, inserts
 * the items, and notifies the LoadingCallback and the view. It keeps requesting while a short page
 * leaves part of the wanted total, or while a refresh from requestLoad is pending and more data
 * may exist. When a refresh stops, the finish listener hears whether the last request succeeded.
 */
package com.quanevan.tyty.common.model;

import android.content.Context;

import com.alvanex.core.Logger2;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.LoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class PagedDataLoader<DATATYPE> {

    private LoadingCallback loadingCallback;
    public PagedDataList<DATATYPE> dataStore;
    private LoadingListener viewCallback;
    private int pageSize;
    private boolean cacheEnabled = false;
    private boolean pagingEnabled;
    private int offset = 0;
    private boolean hasMoreData = true;
    private boolean firstPage = true;

    private WeakReference<Context> contextRef = null;

    private Object loadLock = new Object();

    private BooleanFinishListener finishListener;
    private boolean refreshRequested;

    private int minCount = -1;

    private DataRequester<DATATYPE> requester;

    private boolean autoLoading = true;

    public PagedDataLoader(int pageSize, LoadingCallback loadingCallback, boolean cacheEnabled, DataRequester<DATATYPE> requester) {
        this.setPageSize(pageSize);
        this.loadingCallback = loadingCallback;
        this.requester = requester;
        this.contextRef = null;
        this.cacheEnabled = cacheEnabled;

        this.dataStore = new PagedDataList<>();
    }

    public PagedDataLoader(Context context, int pageSize, LoadingCallback loadingCallback, DataRequester<DATATYPE> requester) {
        this.setPageSize(pageSize);
        this.loadingCallback = loadingCallback;
        this.requester = requester;
        this.contextRef = new WeakReference<Context>(context);

        this.dataStore = new PagedDataList<>();
    }

    public void setViewCallback(LoadingListener cb) {
        this.viewCallback = cb;
    }

    /**
     * Switches id-based dedup in the store; no loader state changes.
     */
    public void setStoreEnabled(boolean enabled) {
        this.dataStore.setDedupById(enabled);
    }

    /**
     * A non-positive size turns paging off and asks for up to 1000 items per request; with paging
     * off, hasMoreData turns false after the first successful load.
     */
    private void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pagingEnabled = true;
            this.pageSize = pageSize;
        } else {
            this.pagingEnabled = false;
            this.pageSize = 1000;
        }
    }

    public boolean hasMore() {
        return hasMoreData;
    }

    /**
     * Replaces the stored items and allows loading again; offset is left as it is.
     */
    public void setData(List<DATATYPE> list) {
        dataStore.setItems(list);
        hasMoreData = true;
    }

    /**
     * Rewinds to the first item; stored items stay until the next insert or setData.
     */
    public void reset() {
        offset = 0;
        hasMoreData = true;
    }

    public void reload() {
        loadData(this.pageSize, this.pageSize);
    }

    /**
     * Marks a refresh: each successful page with more data then triggers another reload, until the
     * data runs out or a request fails, and then finishListener is called. If hasMoreData is
     * already false, no request starts and the flag stays set until a later load ends.
     */
    public void requestLoad() {
        refreshRequested = true;
        if (hasMoreData)
            reload();
    }

    public void setFinishListener(BooleanFinishListener l) {
        finishListener = l;
    }

    public boolean canLoadMore() {
        return hasMoreData;
    }

    public void markHasMore() {
        this.hasMoreData = true;
    }

    public void loadData(int pageSize, int totalNum) {

        // Returns without calling anything, so neither the callbacks nor finishListener fire for
        // this call.
        if (!AppGlobals.appState.dataStore.acquire(loadLock)) {
            Logger2.debugObject((Object) "列表获取数据被锁住");
            return;
        }

        // A caller can ask for more than the configured page but never less: loadData(5, 5) with
        // pageSize 20 still requests 20.
        pageSize = Math.max(pageSize, this.pageSize);

        final int theOffset = offset;
        final int theCount = pageSize;

        showLoading();
        // end is inclusive: offset 40 and count 20 ask for items 40 through 59.
        requester.onRequesterData(theOffset, theOffset + theCount - 1, (list, result) -> {

            Logger2.debug("列表获取数据%d", list == null ? 0 : list.size());

            // Released before the follow-up loads below, which must acquire it again.
            AppGlobals.appState.dataStore.release(loadLock);
            hideLoading();

            firstPage = theOffset == 0;

            boolean success = (result == null || result.isSuccess());
            if (success) {
                if (list != null) {
                    // Advances by the count requested, not the count returned.
                    offset += theCount;

                    // An empty page ends paging, and so does any success while paging is off.
                    hasMoreData = list.size() > 0 && pagingEnabled;
                    if (minCount > 0) {
                        hasMoreData &= dataStore.size() >= minCount;
                    }
                } else {
                    hasMoreData = false;
                }
            }

            // Runs on failure too, at the offset the request started from.
            dataStore.insertItems(theOffset, list, result);

            loadingCallback.onDataReady(true);

            if (viewCallback != null) {
                viewCallback.setLoading(dataStore.size() > 0);
            }

            // keep fetching until the requested total has arrived
            if (success && hasMoreData && list.size() < totalNum) {
                // list is non-null here, since a successful null list clears hasMoreData. Example:
                // totalNum 20 and 5 items arrive, so the next call wants 15 but still requests a
                // full page.
                loadData(theCount, totalNum - list.size());
            } else if (refreshRequested && success && hasMoreData) {
                // A refresh keeps paging through pages until the data runs out.
                reload();
            } else if (refreshRequested) {
                refreshRequested = false;
                if (finishListener != null) {
                    finishListener.onFinish(success);
                }
            }
        });
    }

    public void setAutoLoading(boolean auto) {
        this.autoLoading = auto;
    }

    private void showLoading() {
        if (autoLoading)
            AppGlobals.appState.loadingIndicator.onShow();
    }

    private void hideLoading() {
        if (autoLoading)
            AppGlobals.appState.loadingIndicator.onHide();
    }

}
