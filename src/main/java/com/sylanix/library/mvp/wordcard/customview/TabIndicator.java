/*
 * A horizontal strip of tabs that follows a ViewPager. setupViewPager registers this view as page
 * and adapter listener and builds one tab per adapter page through the TabProvider. A page
 * selection marks the matching tab selected and notifies each entry of the listeners list, and
 * tapping a tab moves the pager to that page. An adapter change rebuilds every tab. The provider
 * must be set before the pager, because tabs are created inside setupViewPager.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator
        extends HorizontalScrollView
        implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Kept in page order; findTab matches on each item's stored index, not on its list position.
     */
    private List<TabItem>        tabs = new ArrayList<>();
    private List<OnTabChangeListener> listeners = new ArrayList<>();
    private ViewPager   viewPager;
    private TabProvider tabProvider;
    private LinearLayout tabContainer;
    private TabItem      selectedTab;

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews(Context context) {
        tabContainer = new LinearLayout(context);
        // The container wraps its tabs and is centred horizontally inside the scroll view.
        addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    }


    public void setTabProvider(TabProvider tabProvider) {
        this.tabProvider = tabProvider;
    }

    public void setupViewPager(ViewPager viewPager) {
        // Detaching from the previous pager first stops it from still driving this indicator after
        // the switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.removeOnAdapterChangeListener(this);
        }
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(this);
            this.viewPager.addOnAdapterChangeListener(this);
            // Tabs are built from the adapter present now; a later adapter swap arrives through
            // onAdapterChanged. No tab is selected until the pager reports a page selection.
            setupTabItems(this.viewPager.getAdapter());
        }
    }

    private void setupTabItems(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i);
        }
    }

    private void addTab(int index) {
        TabItem tabItem = createTab(index);
        tabContainer.addView(tabItem.view);
        tabs.add(tabItem);
    }

    private TabItem createTab(final int index) {
        // Whatever the provider returns gets its click handler, state 0 and index filled in here,
        // overwriting any values the provider set.
        TabItem tabItem = tabProvider != null ? tabProvider.provideTab(index) : null;
        if (tabItem != null) {
            tabItem.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            tabItem.state = 0;
            tabItem.index = index;
        }
        return tabItem;
    }

    /**
     * State 1 marks the selected tab and 0 an unselected one. Moving from page 0 to page 2 fires
     * onTabUnselected(0), then onTabSelected(2). If no tab has the index, the old tab is still
     * cleared and selectedTab becomes null.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.state = 0;
            selectedTab.view.setSelected(false);
            selectedTab.view.refreshDrawableState();
            for (OnTabChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onTabUnselected(selectedTab.index);
                }
            }
        }
        TabItem tabItem = findTab(index);
        if (tabItem != null) {
            tabItem.state = 1;
            tabItem.view.setSelected(true);
            tabItem.view.refreshDrawableState();
            for (OnTabChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        }
        selectedTab = tabItem;
    }

    private TabItem findTab(int index) {
        for (TabItem item : tabs) {
            if (item.index == index) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // Views, items and the selection are cleared before rebuilding, so indexes restart at 0
        // for the new adapter; a null adapter leaves the strip empty.
        tabContainer.removeAllViews();
        tabs.clear();
        selectedTab = null;
        setupTabItems(newAdapter);
    }

    public interface TabProvider {
        TabItem provideTab(int index);
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);
    }

    /**
     * Being an inner non-static class, a TabItem can only be created with an enclosing
     * TabIndicator instance; its package-private fields are filled by createTab.
     */
    public class TabItem {
        View view;
        int  index;
        int  state;
    }
}
