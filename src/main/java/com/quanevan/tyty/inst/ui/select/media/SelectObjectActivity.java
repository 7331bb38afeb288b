/*
 * Deprecated grid screen that lets the user pick several items and hand them back through a
 * listener. readIntentParams builds an iGetSelectDataListener from the serializable
 * loadDataListener extra. That listener creates, fills and classifies cells and fetches pages,
 * while PullListController drives paging through this activity's ListCellCallback methods. Taps
 * flip a SelectObject's selected flag and keep selectedItems in step. The finish button passes
 * selectedItems to the listener and closes the screen, and the search button sets a keyword that
 * later page requests pass to the listener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.adapter.cell.PositionCallback;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.iLoadBooksCreaterListener;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class SelectObjectActivity extends ViewBaseActivity implements ListCellCallback {

    /**
     * Keeps the order of selection: an item that is selected, deselected and selected again moves
     * to the end.
     */
    private List<SelectObject> selectedItems = new ArrayList<>();

    private SearchButton searchButton;
    /**
     * Null until the first search and empty after a search is cancelled; it is passed to
     * requestData as is.
     */
    private String searchKeyword;

    private ColorFiltImageView finishButton;

    // 参数
    private String title;
    private iLoadBooksCreaterListener loadDataListener;

    private PullListController<SelectObject, GridView> adapter;

    //获取数据的监听器
    private iGetSelectDataListener selectDataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentParams();
        // Without a listener, onCreate returns right after super, so no header, grid or buttons
        // are set up.
        if (selectDataListener == null) {
            return;
        }

        TitleHeader header = new TitleHeader(title);

        setHeader(header);

        PullToRefreshGridView pullView = showGridView();
        pullView.setMode(PullToRefreshBase.Mode.DISABLED);
        GridView grid = pullView.getRefreshableView();
        grid.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        grid.setNumColumns(4);
        // The activity is the cell callback, so createView2, bindView and onRequesterData supply
        // the cells and data for each page of 20.
        adapter = new PullListController<>(this, this, pullView, 20);
        adapter.loadNextPage();


        finishButton = header.addRightImageButton(R.drawable.ls_finish_btn);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the live list rather than a copy; overridePendingTransition(0, 0)
                // after finish turns off the exit animation.
                selectDataListener.getSelectData(selectedItems);
                finish();
                overridePendingTransition(0, 0);
            }
        });


        searchButton = getSearchButton();
        searchButton.setVisibility(View.VISIBLE);
        adapter.setScrollListener(new PositionCallback() {
            @Override
            public void onPosition(int position) {
                // Positions 1 and 2 hide the search button and 0 shows it again; any other value
                // leaves it as it is.
                if (position == 1 || position == 2) {
                    searchButton.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a search is active cancels it: the keyword is cleared and the grid
                // reloads from the first page.
                if (searchButton.searched) {
                    searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
                    searchKeyword = "";
                    adapter.refreshFromStart();
                } else {
                    InputDialog inputDialog = new InputDialog(getSelf(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String input) {
                            // Empty input shows a toast and keeps the current results and keyword.
                            if (!TextUtils.isEmpty(input)) {
                                searchKeyword = input;
                                adapter.refreshFromStart();
                                searchButton.setIsSearched(R.drawable.ls_new_style_search_btn);
                            } else {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_qsrssgjz));
                            }
                        }
                    });
                    inputDialog.show();
                }
            }
        });
    }

    @Override
    public void updateSelection(View cellView, boolean isMySelfHost) {

    }

    /**
     * 读取启动参数
     */
    private void readIntentParams() {

        // Reads the extras "loadDataListener" and "title"; a missing title falls back to a skin
        // string.
        loadDataListener = (iLoadBooksCreaterListener) getIntent().getSerializableExtra("loadDataListener");

        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = SkinFacade.getSkinString(R.string.title_xznr);
        }

        if (loadDataListener != null) {
            // 获取数据的监听器
            selectDataListener = loadDataListener.createFactory(this);
        }

    }

    @Override
    public boolean onClickItem(int itemIndex, Object itemData) {

        SelectObject selectObject = (SelectObject) itemData;

        toggleSelection(itemIndex, selectObject);
        return false;

    }

    /**
     * Keeps selected and selectedItems in step. remove uses equals, which SelectObject does not
     * override, so the same instance from the adapter must be passed. Always returns false.
     */
    public boolean toggleSelection(int itemIndex, SelectObject selectObject) {
        if (selectObject.selected) {
            selectObject.selected = false;
            selectedItems.remove(selectObject);
        } else {
            selectObject.selected = true;
            selectedItems.add(selectObject);
        }

        // Redraws the grid so that fillCell can show each item's new selected flag.
        adapter.refresh();

        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Only this method and onRequesterData check for a missing listener; the other cell
        // methods call it directly.
        if (selectDataListener != null) {
            return selectDataListener.createCell(parent);
        }
        return null;
    }

    @Override
    public Class<?> getCellClass() {
        return selectDataListener.getCellClass();
    }

    @Override
    public void bindView(int itemIndex, View cellView, Object itemData) {
        bindCell(itemIndex, cellView, (SelectObject) itemData);
    }

    public void bindCell(int position, View cellView, SelectObject object) {
        selectDataListener.fillCell(position, cellView, object);
    }

    @Override
    public void onRequesterData(int pageSize, int pageIndex, ArrayReceiver requester) {
        // searchKeyword may be null here when no search has been made yet.
        if (selectDataListener != null) {
            selectDataListener.requestData(searchKeyword, pageSize, pageIndex, requester);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
