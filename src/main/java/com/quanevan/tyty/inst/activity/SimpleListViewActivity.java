/*
 * Puts listview_base into the parent's content container, sets the list divider height, and lets
 * callers add a header view.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

public class SimpleListViewActivity extends SimpleBaseActivity  {

    private PullToRefreshListView listView;
    private RelativeLayout headContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.listview_base);

        headContainer = (RelativeLayout) findViewById(R.id.base_listview_head);
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        ListView refreshableView = listView.getRefreshableView();
        // The divider height comes from a dimension resource, scaled by AutoUtils's percent-height
        // sizing.
        refreshableView.setDividerHeight(AutoUtils.getPercentHeightSize(getSelf().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

    }

    /**
     * Does nothing if the head container is missing; otherwise it makes the container visible and
     * appends the view, so repeated calls stack headers.
     */
    public void addHead(View headView){
        if(headContainer == null){
            return;
        }
        headContainer.setVisibility(View.VISIBLE);
        headContainer.addView(headView);
    }

}
