/*
 * A tab fragment that shows a pull-to-refresh grid of Paper items with a "no content" message, and
 * whose data source supplies no items. onCreateView inflates the layout, builds the grid through
 * createListView (which also wires the search button), attaches a PullListController and requests
 * the first page. The controller calls back into onRequesterData for data and into the CellFactory
 * methods for cells. A search tap toggles searchKeyword and calls onSearchChanged, which does
 * nothing here.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseViewHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NoDataCategoryFragment extends TabFragment  implements DataRequester<Paper>, CellFactory<Paper> {
    private String title;
    protected String searchKeyword = null;
    public PullToRefreshGridView listView;
    public PullListController<Paper, GridView> dataLoader;
    private RightBaseViewHelper viewHelper;
    protected ColorFiltButton colorFilterButton;
    protected SearchButton searchButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_data, container, false);
        viewHelper = new RightBaseViewHelper(getBaseActivity(), view);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; a missing "title" key gives an empty title.
        title = getArguments().getString("title", "");
        // 标题
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setVisibility(View.GONE);


        // The cast relies on the ePullToRefreshGrid style making inflateContent return a
        // PullToRefreshGridView.
        listView = (PullToRefreshGridView) createListView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // This fragment is passed both as the data requester and as the cell factory, with a page
        // size of 20.
        dataLoader = new PullListController<>(getBaseActivity(), this, this, listView, 20);
        dataLoader.showDetailedMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share), "",
                SkinFacade.getSkinColorId(R.color.ls_color_white), R.dimen.font_text_t2);
        // The first page request goes to onRequesterData.
        dataLoader.loadNextPage();

        return view;
    }

    @Override
    public void setTabSelected(boolean selected) {
        // dataLoader is only assigned in onCreateView, so a tab selection that arrives before the
        // view exists is ignored.
        if (dataLoader != null) {
            dataLoader.setPullEnabled(selected);
        }
    }

    @Override
    public void onRequesterData(int index, int size, ArrayReceiver<Paper> callback) {
        // Hands null for both arguments to the callback at once, so no Paper data is supplied for
        // any page.
        callback.receiveArray(null, null);
    }

    public PullToRefreshAdapterViewBase createListView(iRightBaseViewListener.eContentStyle style) {
        PullToRefreshAdapterViewBase view = viewHelper.inflateContent(style);
        // 获取筛选、搜索按钮 并设置相应的点击事件，便于显示筛选、搜索结果
        colorFilterButton = viewHelper.getFilterButton();

        searchButton = viewHelper.getSearchButton();
        // The helper may not provide a search button, so the handler is wired only when one
        // exists.
        if (searchButton != null) {

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap opens the input dialog, and accepting it marks the button as
                    // searched and stores the input. The next tap clears both, so the button
                    // alternates between search and cancel. Dismissing the dialog without
                    // accepting leaves the state unchanged.
                    if (!searchButton.searched) {
                        // 显示搜索对话框
                        new InputDialog(getBaseActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                            @Override
                            public void OnAcceptClick(String input) {
                                searchButton.setIsSearched();
                                searchKeyword = input;
                                onSearchChanged();
                            }
                        }
                        ).show();
                    } else {
                        searchButton.setCancellSearch();
                        searchKeyword = null;
                        onSearchChanged();
                    }
                }
            });
        }
        return view;
    }

    public void onSearchChanged() {

    }

    @Override
    public Class<?> getCellClass() {
        return null;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(int position, View v, Paper data) {

    }

    @Override
    public void updateSelection(View v, boolean selected) {

    }
}
