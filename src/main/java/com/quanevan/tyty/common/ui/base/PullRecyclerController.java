/*
 * Pairs a pull-to-refresh view of any View type with a PagedDataLoader but no adapter. When a load
 * finishes, it only calls the ReloadListener's onUpdate, leaving the caller to redraw from
 * getItems. Ending a release-to-refresh pull resets and reloads the loader. A GridListDefaultView
 * is inflated lazily behind the pull view to show messages and is released in onDestroy.
 */
package com.quanevan.tyty.common.ui.base;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.PagedDataLoader;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;

import java.util.List;

public class PullRecyclerController<DATATYPE, UITYPE extends View> extends ViewAdapterBase<DATATYPE, UITYPE> implements LoadingCallback {
    private PullToRefreshBase<UITYPE> pullView;
    /**
     * initView sets this and dataLoader to the same PagedDataLoader instance.
     */
    private PagedDataLoader<DATATYPE> loader;
    private int pageSize;
    private PagedDataLoader<DATATYPE> dataLoader;
    private PullToRefreshBase.State pullState;

    private ItemClickListener<Object> clickListener;
    private GridListDefaultView loadingView;
    private ReloadListener callback3;

    public boolean hasEmptyPage() {
        // Returns the loader's hasMore result.
        return loader.hasMore();
    }

    /**
     * On the first call, inflates the loading view into the pull view's parent, which must be a
     * ViewGroup, and raises the pull view above it. Each call links the loading view to the loader
     * again.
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

    public void showMessage(int iconId, String headerText, String messageText, String... args) {
        bringPullViewToFront();
        if (null != loadingView) {
            loadingView.setImage(iconId);
            loadingView.setHeaderText(headerText);
            // Content text is set on every call, even when messageText is empty.
            loadingView.setContentText(true, messageText, args);
        }
    }

    public PullRecyclerController(BaseActivity activity, DataRequester<DATATYPE> requester, PullToRefreshBase<UITYPE> pullView, int pageSize, ReloadListener callback3) {
        // callback3 goes to the superclass as its callback field. It is also kept here so
        // onDataReady can reach it.
        super(pullView.getRefreshableView(), activity.getLayoutInflater(), callback3);
        this.callback3 = callback3;
        initView(activity, requester, pullView, pageSize);
        // Listener setup calls methods on pullView, which initView assigns.
        setupPullListener(pullView.getRefreshableView() instanceof ListView);
    }

    private void initView(BaseActivity activity, DataRequester<DATATYPE> requester, PullToRefreshBase<UITYPE> pullView, int pageSize) {
        this.pageSize = pageSize;
        this.dataLoader = this.loader = new PagedDataLoader<>(activity, pageSize, this, requester);
        this.pullView = pullView;
        this.pullState = PullToRefreshBase.State.RESET;
        this.loadingView = new GridListDefaultView(activity, pullView.getRefreshableView() instanceof ListView);
    }


    private void setupPullListener(boolean isListView) {

        pullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<UITYPE>() {
            @Override
            public void onPullEvent(PullToRefreshBase<UITYPE> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
                Log.v("pull", String.format("%s", state.toString()));
                // Reloads only when the previously recorded state was RELEASE_TO_REFRESH. A pull
                // that returns to RESET from any other state does nothing.
                if (state == PullToRefreshBase.State.RESET) {
                    if (null != pullState && pullState == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                        refreshData();
                    }
                }
                // The state is recorded after the check so the next event compares against it.
                pullState = state;
            }
        });
    }


    public void loadNextPage() {
        dataLoader.reload();
    }


    public void refreshData() {
        // Resets the loader before reloading; the pull listener calls this on a completed release.
        dataLoader.reset();
        dataLoader.reload();
    }


    /**
     * 在数据源更新后，刷新列表
     */
    public void reloadKeepingCount() {
        int count = dataLoader.dataStore.size();
        // Example: with 30 items held and pageSize 10, the loader is reset and then asked for 30
        // items in one loadData call.
        dataLoader.reset();

        // 加载count条数据，分页参数pageSize不发生变化
        dataLoader.loadData(count, pageSize);
    }


    @Override
    public void onDataReady(boolean success) {
        // Calls onUpdate for success and failure alike, so callback3 must be non-null.
        callback3.onUpdate();
    }

    public List<DATATYPE> getItems() {
        return dataLoader.dataStore.getItems();
    }

    @Override
    public void onDestroy() {
        // After this, showMessage does nothing because loadingView is null.
        super.onDestroy();
        if (null != loadingView) {
            loadingView.release();
            loadingView = null;
        }
        clickListener = null;
    }
}
