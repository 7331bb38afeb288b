/*
 * Puts gridview_base into the parent's content container and exposes its pull-to-refresh grid
 * through getGridView.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.inst.R;

public class SimpleGridviewActivity extends SimpleBaseActivity {
    private PullToRefreshGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before findViewById, because the grid lives in the layout inflated here.
        setContentLayout(R.layout.gridview_base);

        gridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
        GridView refreshableView = gridView.getRefreshableView();

    }

    public PullToRefreshGridView getGridView() {
        return gridView;
    }



}
