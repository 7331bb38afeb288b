/*
 * RightBaseView content variant that always inflates a pull-to-refresh grid into gridview_stub,
 * whatever content style is passed. It sets the grid's vertical spacing and the list padding,
 * hides the grid's search button, and returns the grid to the caller.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;

public class SearchGridContent extends RightBaseView {


    @Override
    public View inflateContent(iRightBaseViewListener.eContentStyle contentStyle) {
        return setupGrid(contentStyle);
    }

    protected SearchButton searchButton;

    public SearchGridContent(BaseActivity activity) {
        super(activity);
    }

    public PullToRefreshAdapterViewBase setupGrid(iRightBaseViewListener.eContentStyle contentStyle) {
        // A ViewStub leaves the hierarchy once it is inflated, so setupGrid can run only once per
        // view; a second lookup finds no stub.
        ViewStub gridStub = (ViewStub) getView().findViewById(R.id.gridview_stub);
        gridStub.setLayoutResource(R.layout.base_search_grid_fragment);
        gridStub.inflate();
        PullToRefreshGridView grid = (PullToRefreshGridView) getView().findViewById(R.id.base_search_grid_fragment_grid);
        GridView gridView = grid.getRefreshableView();
        gridView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleY(20));
        // Pads the list parent by 11 design units on each side through the inherited
        // setListPadding.
        setListPadding(11,11,11,11);
        searchButton = (SearchButton) getView().findViewById(R.id.base_search_grid_fragment_search_btn);
        // The button is hidden but kept in the field, so subclasses can still reach it.
        searchButton.setVisibility(View.GONE);
        return grid;
    }
}
