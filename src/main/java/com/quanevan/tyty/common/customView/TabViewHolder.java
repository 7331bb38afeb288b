/*
 * Holds the views of one tab item, looked up once from its layout, including two red-dot badges.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class TabViewHolder extends DualButtonHolder {
    public View tabView;
    public AutoRelativeLayout tabContainer;
    public TextView onlyRedDot;
    public TextView bigRedDot;

    public TabViewHolder(View view) {
        super();
        this.tabView = view;
        tabContainer = (AutoRelativeLayout) tabView.findViewById(R.id.tab_view);
        // Fills the inherited button fields with the tab_cursor and tab_btn views.
        button = (Button) tabView.findViewById(R.id.tab_cursor);
        colorButton = (ColorFiltButton) tabView.findViewById(R.id.tab_btn);
        bigRedDot = (TextView) tabView.findViewById(R.id.tab_btn_reddot_big);
        onlyRedDot = (TextView) tabView.findViewById(R.id.tab_btn_reddot_only);
    }
}
