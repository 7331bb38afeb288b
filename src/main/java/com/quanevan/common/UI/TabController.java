package com.quanevan.common.UI;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Lazily adds tab fragments to one container and styles tab buttons for the selected and normal
 * states.
 */
public class TabController implements View.OnClickListener {
    public interface OnTabChangeListener {
        void onTabSelected(View tabView, TabFragment fragment);

        void onTabUnselected(View tabView, TabFragment fragment);
    }

    private static class TabItem {
        android.view.View button;
        android.view.View indicator;

        TabFragment fragment;
        boolean added;

        int selectedBg;
        int normalBg;

        // -2 means the default color is used
        int selectedTextColor = -2;
        int normalTextColor = -2;
    }

    private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    private FragmentManager fragmentManager;
    private int containerId;
    private View.OnClickListener externalClickListener;
    private TabFragmentListener tabSelectListener;
    private OnTabChangeListener tabChangeListener;
    private boolean delegateClicks;
    private View selectedView;

    @Override
    public void onClick(View v) {
        // In delegate mode no tab state changes. The click goes to the external listener only.
        if (delegateClicks) {
            if (externalClickListener != null)
                externalClickListener.onClick(v);
            return;
        }
        if (fragmentManager == null)
            return;

        // All showing and hiding goes into one transaction committed at the end. Commit is
        // asynchronous, so the listeners below run before the fragment is actually shown.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        {
            {
                for (TabItem tab : tabs) {
                    // Tabs without a fragment are skipped entirely, including their styling.
                    if (tab.fragment != null) {
                        // Buttons are compared, so a view that belongs to no tab hides every tab.
                        if (tab.button.equals(v)) {
                            //set background
                            if (tab.selectedBg > 0) {
                                ((Button) tab.button).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_selected));
                                // A positive selectedBg is treated as a resource. Zero or less
                                // leaves the background unchanged, and the cast requires a Button.
                                SkinFacade.setViewBackground(tab.button, tab.selectedBg);

                            }
                            //set text color
                            if (tab.selectedTextColor != -2) {
                                // When the stored selectedTextColor is negative, it is used as
                                // is. The cast requires a TextView.
                                int color = tab.selectedTextColor < 0 ? tab.selectedTextColor : SkinFacade.getSkinColorId(tab.selectedTextColor);
                                ((TextView) tab.button).setTextColor(color);
                            } else {
                                ((TextView) tab.button).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_selected));
                            }

                            //indicator
                            if (tab.indicator != null) {
                                tab.indicator.setVisibility(View.VISIBLE);
                            }
                            if (tabSelectListener != null) {
                                tabSelectListener.onTabFragmentSelected(tab.button, tab.fragment);
                            }
                            if (tabChangeListener != null) {
                                tabChangeListener.onTabSelected(tab.button, tab.fragment);
                            }
                            Log.v("tabfragment", String.format("select : %d", tab.normalBg));

                            // The fragment enters the manager on first selection only. The added
                            // flag prevents adding it twice.
                            if (tab.added) {
                                trans.show(tab.fragment);
                            }
                            else {
                                trans.add(containerId, tab.fragment);
                                tab.added = true;
                                trans.show(tab.fragment);
                            }
                            tab.fragment.setTabSelected(true);
                            selectedView = v;
                        } else {
                            //set background
                            if (tab.normalBg > 0) {
                                ((Button) tab.button).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_normal));
                                SkinFacade.setViewBackground(tab.button, tab.normalBg);
                            }
                            //set textcolor
                            if (tab.normalTextColor != -2) {
                                int color = tab.normalTextColor < 0 ? tab.normalTextColor : SkinFacade.getSkinColorId(tab.normalTextColor);
                                ((TextView) tab.button).setTextColor(color);
                            } else {
                                ((TextView) tab.button).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_normal));
                            }
                            //indicator
                            if (tab.indicator != null) {
                                tab.indicator.setVisibility(View.GONE);
                            }
                            Log.v("tabfragment", String.format("unselect : %d", tab.selectedBg));

                            // A tab never selected has no fragment in the manager, so there is
                            // nothing to hide.
                            if (tab.added) {
                                trans.hide(tab.fragment);
                            }

                            // Unselected tabs are notified on every click, even tabs that were
                            // never added.
                            tab.fragment.setTabSelected(false);
                            if (tabChangeListener != null) {
                                tabChangeListener.onTabUnselected(tab.button, tab.fragment);
                            }
                        }
                    }
                }
            }
        }
        trans.commit();
    }
    /**
     * containerId must name a view in the hierarchy that fm manages.
     */
    public TabController(FragmentManager fm, int containerId_) {
        fragmentManager = fm;
        containerId = containerId_;
    }

    /**
     * Adds a tab to this tab controller.  This method only adds the tab to the list
     * of tabs see by this controller.  It does not cause the tab fragment to be created
     * immediately.  The tab fragment is added to the fragment manager when its tab is
     * first selected.
     *
     * @param button            The view that acts as the button for this tab
     * @param indicatorForOnTab The view that acts as an indicator and should be shown when the tab is on
     * @param pic               The resource for the picture shown when the tab button is not on
     * @param pic_on_bg         The resource for the picture shown when the tab button is on
     * @param fragment          The tab fragment which is managed by this controller
     * @param listener          Optionally, specify a listener which will be used instead of
     *                          the default tab controller listener.
     */
    public void addTab(View button, View indicatorForOnTab, int pic, int pic_on_bg, TabFragment fragment, View.OnClickListener listener) {
        TabItem tab = new TabItem();
        tab.fragment = fragment;
        tab.normalBg = pic;
        tab.selectedBg = pic_on_bg;
        tab.button = button;
        tab.indicator = indicatorForOnTab;

        // With a custom listener, clicks on this button skip the controller unless that listener
        // forwards them.
        if (listener != null) {
            tab.button.setOnClickListener(listener);
        }
        else {
            tab.button.setOnClickListener(this);
        }
        // The tag is overwritten with the tab record, so callers must not rely on their own tag.
        tab.button.setTag(tab);

        if (tab.normalBg > 0) {
            SkinFacade.setViewBackground(tab.button, tab.normalBg);
        }

        tab.added = false;
        tabs.add(tab);
    }

    /**
     * Colors of -2 select the default tab title colors in onClick.
     */
    public void addTabWithColors(View button, View indicatorForOnTab, int selectedTextColor, int normalTextColor, int pic, int pic_on_bg, TabFragment fragment, View.OnClickListener listener) {
        TabItem tab = new TabItem();
        tab.fragment = fragment;
        tab.normalBg = pic;
        tab.normalTextColor = normalTextColor;
        tab.selectedTextColor = selectedTextColor;
        tab.selectedBg = pic_on_bg;
        tab.button = button;
        tab.indicator = indicatorForOnTab;

        if (listener == null) {
            tab.button.setOnClickListener(this);
        } else {
            tab.button.setOnClickListener(listener);
        }
        tab.button.setTag(tab);

        if (tab.normalBg != -2) {
            SkinFacade.setViewBackground(tab.button, tab.normalBg);
        }

        tabs.add(tab);
    }

    /**
     * Set a custom click listener to be called from the tab button's onClick.  The tab
     * controller's class will not act on the button click, and instead this click
     * listener will be used.
     *
     * @param listener Click listener to call in onClick
     */
    public void setClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    /**
     * Sets whether or not the tab buttons should act on their onClick events.  If true
     * the tab controller's button on click will not manage the state, and leave this
     * up to an external click handler.  If false, normal tab controller behaviour applies.
     *
     * @param value True to delegate events to external click handler (or do nothing), false
     *              for default tab controller behaviour
     */
    public void setDelegateClicks(boolean value) {
        delegateClicks = value;
    }

    /**
     * Removes a tab fragment from this tab controller and from the fragment manager.
     *
     * @param fragment The tab fragment to remove
     */
    public void removeTab(TabFragment fragment) {
        Iterator<TabItem> iter = tabs.iterator();
        while (iter.hasNext()) {
            TabItem tab = iter.next();
            // Every tab holding this fragment is removed, each with its own remove transaction.
            if (tab.fragment != null && tab.fragment.equals(fragment)) {
                fragmentManager.beginTransaction().remove(fragment).commit();
                iter.remove();
            }
        }
    }

    /**
     * Notify the tab control's listener that this tab has been selected
     *
     * @param index Index of the tab which has been selected
     */
    public void selectTab(int index) {
        if (index >= 0 && index < tabs.size()) {
            // Out-of-range indexes are ignored.
            onClick(tabs.get(index).button);
        }
    }

    /**
     * Only the list is cleared. Added fragments stay in the manager and buttons keep this
     * listener.
     */
    public void clearTabs() {
        if (tabs != null) {
            tabs.clear();
        }
    }

    public void selectTabView(View tab) {
        onClick(tab);
    }

    public void performTabClick(View tab) {
        onClick(tab);
    }
}
