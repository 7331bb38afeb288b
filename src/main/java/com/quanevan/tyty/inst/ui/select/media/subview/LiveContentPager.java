/*
 * Hosts three LiveContentSubview tabs (mine, school and library) that share one search button
 * created on the pager. initContent builds the tabs in that order. The tab click listener keeps
 * currentView pointing at the visible tab so the shared button refreshes the right list, and
 * switching tabs clears the search of the newly shown subview.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveContentPager extends TabPage {

    protected ShareSelectCallback listener;

    public LiveContentPager(BaseActivity activity, ShareSelectCallback _listener) {
        super(activity);

        listener = _listener;
    }

    private ColorFiltButton filterButton;
    private LiveContentSubview mineView;
    private LiveContentSubview schoolView;
    private LiveContentSubview libraryView;

    /**
     * Null until initContent runs; the button's click handler relies on it being set.
     */
    private LiveContentSubview currentView;

    @Override
    public void initContent() {
        filterButton = addButton(R.string.button_s_suo);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button belongs to the pager, so its action is routed to whichever subview is
                // showing.
                currentView.onRefreshClick();
            }
        });

        mineView = new LiveContentSubview(getActivity(), listener);
        // Each subview gets the same button, so any of them can change its state.
        mineView.setContentType(LiveContentSubview.eLiveContentType.Mine, filterButton);

        schoolView = new LiveContentSubview(getActivity(), listener);
        schoolView.setContentType(LiveContentSubview.eLiveContentType.School, filterButton);

        libraryView = new LiveContentSubview(getActivity(), listener);
        libraryView.setContentType(LiveContentSubview.eLiveContentType.Library, filterButton);

        // Matches the first tab added below, so the button works before any tab is tapped.
        currentView = mineView;

        addTab(SkinFacade.getSkinString(R.string.title_living_wdkj), mineView);
        addTab(SkinFacade.getSkinString(R.string.title_living_xxkj), schoolView);
        addTab(SkinFacade.getSkinString(R.string.title_living_kjk), libraryView);

        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View v, int position) {
                // Positions follow the addTab order; any other position keeps the previous view,
                // which is still cleared below.
                switch (position) {
                    case 0:
                        currentView = mineView;
                        break;

                    case 1:
                        currentView = schoolView;
                        break;

                    case 2:
                        currentView = libraryView;
                        break;
                }

                currentView.clearSearch();
            }
        });


    }
}
