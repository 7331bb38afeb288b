/*
 * Base class for a paged, pull-to-refresh list page whose rows can switch between normal loading
 * and keyword search. initListView must run first: it builds the PullListController, which calls
 * back into onRequesterData for each page. search saves the shown items into dataList, stores the
 * keyword and restarts paging, so that onRequesterData routes requests to searchData and turns
 * pulling off. clearSearch drops the keyword and hands the saved items back to the controller.
 * Subclasses supply only loadData and searchData, plus any row click handling.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ManageListBase<DATATYPE> extends ManagePage implements ListCellCallback<DATATYPE> {

    protected PullToRefreshListView listView;

    protected PullListController<DATATYPE, ListView> pullAdapter;
    /**
     * Items shown before a search began. The list is empty whenever no search is active.
     */
    public List<DATATYPE> dataList = new ArrayList<>();


    public ManageListBase(BaseActivity base, int layoutID) {
        super(base, layoutID);
    }

    /**
     * Non-null while a search is active. onRequesterData reads it on every page request to choose
     * between searchData and loadData.
     */
    private String searchKeyword;

    @Override
    public boolean onClickItem(int position, DATATYPE data) {
        return false;
    }

    @Override
    public void clearSearch() {
        searchKeyword = null;
        // Puts the pre-search items back without making a request, then empties dataList so that a
        // later search saves a fresh set.
        pullAdapter.setData(dataList);
        dataList.clear();
    }

    @Override
    public void search(String keyword) {
        // Only the first of several back-to-back searches saves items. Searching "a" then "b"
        // keeps the items from before "a", not the results for "a".
        if (searchKeyword == null) {
            dataList.clear();
            dataList.addAll(pullAdapter.getItems());
        }
        searchKeyword = keyword;
        pullAdapter.refreshFromStart();
    }

    @Override
    public void onRequesterData(int start, int limit, ArrayReceiver<DATATYPE> receiver) {
        // Pull is disabled for the whole search and enabled again on the next normal load.
        if (searchKeyword != null) {
            searchData(searchKeyword, start, limit, receiver);
            pullAdapter.setPullEnabled(false);
        } else {
            pullAdapter.setPullEnabled(true);
            loadData(start, limit, receiver);
        }
    }

    protected abstract void loadData(int start, int limit, ArrayReceiver<DATATYPE> receiver);

    protected abstract void searchData(String searchKeyword, int start, int limit, ArrayReceiver<DATATYPE> receiver);

    public void initListView(int listID, int pageSize) {
        listView = (PullToRefreshListView) findView(listID);
        // The divider height is the list_cell_divider_height dimension, scaled by AutoUtils as a
        // percent of screen height.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        ViewUtils.applyTypeface(getActivity(), listView);
        pullAdapter = new PullListController<>(getActivity(), this, listView, pageSize);
    }

    /** The view popups of this list are shown against. */
    public View getAnchorView() {
        return getView();
    }

    public void reload() {
        pullAdapter.refreshFromStart();
    }

    /**
     * Unlike clearSearch, this only forgets the keyword. The shown items and dataList stay as they
     * are until the next page request.
     */
    public void resetSearch() {
        searchKeyword = null;
    }


    @Override
    public void release() {
        super.release();
        // The null check lets release run on a page whose initListView was never called. Nulling
        // the field makes a second release skip this block.
        if (pullAdapter != null) {
            pullAdapter.onReady();
            pullAdapter = null;
        }

    }


}
