/*
 * Switches among several content subviews that share one container, driven by clicks on their tab
 * views. Each adder records a TabEntry and usually makes this manager the tab view's click
 * listener, so onClick runs one pass over every entry: the clicked tab is styled as selected and
 * its subview is inflated on first use and shown, while every other subview tab is styled as
 * normal and hidden. Views linked to a subview through addVisibilityView are hidden and restored
 * along with it. Which tab is selected is not stored but read back from content visibility.
 */
package com.quanevan.common.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项卡管理。<br>
 * 管理一些共享给多个子页面使用的View。通过点击不同的选项卡切换多个页面显示
 */
public class TabManager  implements View.OnClickListener {

    /**
     * 点击回调。
     */
    public interface TabClickListener {
        /**
         * 点击事件回调
         */
        void onTabClick(View view);
    }

    /**
     * 选项卡变化回调
     */
    @Deprecated
    public interface TabChangeListener {
        /**
         * onTabSelected{@link SelectionListener} 更细化的回调
         * @param subview 选项卡对应的内容页面
         */
        void onTabChanged(SubviewBase subview);
    }

    /**
     * 选中状态改变回调
     */
    public interface SelectionListener {
        /**
         * 选中
         * @param tabView 选中的选项卡View
         * @param subView 选中的选项卡关联的内容页面
         */
        void onTabSelected(View tabView, SubviewBase subView);

        /**
         * 取消选中
         * @param tabView 取消选中的选项卡View
         * @param subView 取消选中的选项卡关联的内容页面
         */
        void onTabDeselected(View tabView, SubviewBase subView);
    }

    /**
     * 根据其状态切换View的可见性
     */
    private static class VisibilityEntry {
        View view;
        /**
         * Saved visibility to restore on selection; it starts false, so a linked view is hidden on
         * its subview's first selection unless a snapshot recorded it as visible.
         */
        boolean visible;

        VisibilityEntry(View v) {
            view = v;
        }
    }

    /**
     * 选项卡信息
     */
    private static class TabEntry {
        SubviewBase subview;
        View view;
        View indicator;
        int normalBackgroundRes;
        int selectedBackgroundRes;
        /**
         * -2 marks an unset color, which makes onClick fall back to the default tab title color
         * resources.
         */
        int selectedTextColorRes = -2;
        int normalTextColorRes = -2;
        /**
         * When true the subview's content is set GONE even while its tab is selected.
         */
        boolean hideOnSelect;

    }

    /**
     * Linked views per subview, kept in insertion order with the SubviewBase instances as keys.
     */
    private Map<SubviewBase, List<VisibilityEntry>> visibilityGroups = new LinkedHashMap<>(3);
    private ArrayList<TabEntry> tabEntries = new ArrayList<>();
    private SelectionListener selectionListener;
    private TabChangeListener changeListener;
    private TabClickListener clickListener;
    /**
     * Shared parent into which each subview is inflated on its first selection.
     */
    private ViewGroup container;

    public TabManager(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // Every entry is visited on each click, so one call both selects the match and deselects
        // all other subview tabs, in list order.
        for (TabEntry item : tabEntries) {
            if (item.subview != null) {
                if (item.view.equals(v)) {
                    // 显示
                    if(item.selectedBackgroundRes != -2){
                        SkinFacade.setViewBackground(item.view, item.selectedBackgroundRes);

						if(item.selectedTextColorRes != -2){
							int selectedTextColor = item.selectedTextColorRes;
							// A non-negative skin color lookup replaces the stored value;
							// otherwise the stored value itself is passed to setTextColor.
							if(SkinFacade.getSkinColorId(selectedTextColor) >= 0){
								selectedTextColor = SkinFacade.getSkinColorId(selectedTextColor);
							}
							((TextView)item.view).setTextColor(selectedTextColor);
						}else{
							((TextView)item.view).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_selected));
						}
                        if (item.indicator != null) {
                            item.indicator.setVisibility(View.VISIBLE);
                        }
                    }

                    // 加载内容
                    if (!item.subview.hasContentView()) {
                        // The hasContentView check makes inflation happen only on the first
                        // selection.
                        item.subview.inflateInto(container);
                    }
                    // Restores each linked view from its saved flag.
                    List<VisibilityEntry> group = visibilityGroups.get(item.subview);
                    if (group != null) {
                        for (VisibilityEntry e : group) {
                            e.view.setVisibility(e.visible ? View.VISIBLE : View.GONE);
                        }
                    }
                    // A hide-on-select tab is still reported as shown to onVisibilityChanged and
                    // the listeners, but its content stays GONE.
                    item.subview.setVisibility2(item.hideOnSelect ? View.GONE : View.VISIBLE);
                    item.subview.onVisibilityChanged(true);
                    // The deprecated change listener is notified before the selection listener.
                    if (changeListener != null) {
                        changeListener.onTabChanged(item.subview);
                    }

                    if (selectionListener != null) {
                        selectionListener.onTabSelected(item.view, item.subview);
                    }
                } else {
                    // 隐藏
                    if(item.selectedBackgroundRes != -2){
                        SkinFacade.setViewBackground(item.view, item.normalBackgroundRes);

						if(item.normalTextColorRes != -2){
							int normalTextColor = item.normalTextColorRes;
							if(SkinFacade.getSkinColorId(normalTextColor) >= 0){
								normalTextColor = SkinFacade.getSkinColorId(normalTextColor);
							}
							((TextView)item.view).setTextColor(normalTextColor);
						}else{
							((TextView)item.view).setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_normal));
						}
                        if (item.indicator != null) {
                            item.indicator.setVisibility(View.GONE);
                        }
                    }

                    // 隐藏内容
                    List<VisibilityEntry> group = visibilityGroups.get(item.subview);
                    // The snapshot is taken only while the content is showing; deselecting an
                    // already hidden tab would otherwise record GONE and lose the state to
                    // restore. Example: a linked view VISIBLE while tab A is shown is saved as
                    // true, hidden when tab B is clicked, and made VISIBLE again when A is
                    // selected.
                    if (item.subview.hasContentView() && item.subview.isVisible() && group != null) {
                        for (VisibilityEntry e : group) {
                            e.visible = e.view.getVisibility() == View.VISIBLE;
                            e.view.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every non-clicked tab, even never-inflated ones, where
                    // setVisibility2 does nothing but onVisibilityChanged(false) and
                    // onTabDeselected still fire.
                    item.subview.setVisibility2(View.GONE);
                    item.subview.onVisibilityChanged(false);
                    if (selectionListener != null) {
                        selectionListener.onTabDeselected(item.view, item.subview);
                    }
                }
            } else {
                // 直接点击事件
                if (clickListener != null) {
                    // Tabs with no subview only forward the click, and only when clickListener is
                    // non-null.
                    clickListener.onTabClick(item.view);
                }
            }
        }
    }

    public void addTab(View tabView, SubviewBase subview) {
        // -2 for both backgrounds leaves the tab's look untouched on selection changes.
        addTabWithBackgrounds(tabView, -2, -2,subview);
    }

    public void addTabWithBackgrounds(View tabView, int normalBackgroundRes, int selectedBackgroundRes, SubviewBase subview) {
        TabEntry entry = new TabEntry();
        entry.subview = subview;
        entry.normalBackgroundRes = normalBackgroundRes;
        entry.selectedBackgroundRes = selectedBackgroundRes;
        entry.hideOnSelect = false;
        entry.view = tabView;
        entry.view.setOnClickListener(this);
        // The entry is stored as the tab view's tag, replacing any tag it had.
        entry.view.setTag(entry);
        // Applies the normal background at once so the tab starts in its unselected look.
        if(entry.normalBackgroundRes != -2){
            SkinFacade.setViewBackground(tabView, entry.normalBackgroundRes);
        }
        tabEntries.add(entry);
    }

    public void addTabWithIndicator(View tabView, View indicatorView, int normalBackgroundRes, int selectedBackgroundRes, SubviewBase subview, View.OnClickListener onClickListener) {
        // Leaves the selected text color unset as -2.
        addTabWithIndicatorBackground(tabView, indicatorView, -2, normalBackgroundRes, selectedBackgroundRes, subview, onClickListener);
    }

    public void addTabWithIndicatorBackground(View tabView, View indicatorView, int selectedTextColorRes, int normalBackgroundRes, int selectedBackgroundRes, SubviewBase subview, View.OnClickListener onClickListener) {
        // Leaves the normal text color unset as -2.
        addTabWithIndicatorColors(tabView, indicatorView, selectedTextColorRes, -2, normalBackgroundRes, selectedBackgroundRes, subview, onClickListener);
    }

    public void addTabWithIndicatorColors(View tabView, View indicatorView, int selectedTextColorRes, int normalTextColorRes, int normalBackgroundRes, int selectedBackgroundRes, SubviewBase subview, View.OnClickListener onClickListener) {
        TabEntry entry = new TabEntry();
        entry.subview = subview;
        entry.normalBackgroundRes = normalBackgroundRes;
        entry.normalTextColorRes = normalTextColorRes;
        entry.selectedTextColorRes = selectedTextColorRes;
        entry.selectedBackgroundRes = selectedBackgroundRes;
        entry.hideOnSelect = false;
        entry.view = tabView;
        entry.indicator = indicatorView;
        // With a custom listener, clicks no longer reach onClick directly; selection then happens
        // through selectTab or whatever that listener does.
        if (onClickListener == null) {
            entry.view.setOnClickListener(this);
        } else {
            entry.view.setOnClickListener(onClickListener);
        }
        entry.view.setTag(entry);
        if(entry.normalBackgroundRes != -2){
            SkinFacade.setViewBackground(tabView, entry.normalBackgroundRes);
        }
        tabEntries.add(entry);
    }

    /**
     * 选中该选项卡的时候，隐藏该选项卡关联的内容页面
     * @param tabView 选项卡View
     * @param subview 选项卡关联的内容页面
     */
    public void addHideOnSelectTab(View tabView, SubviewBase subview) {
        TabEntry entry = new TabEntry();
        entry.subview = subview;
        // Backgrounds are -2, so onClick changes no styling for this tab; only content and linked
        // views switch.
        entry.hideOnSelect = true;
        entry.normalBackgroundRes = -2;
        entry.selectedBackgroundRes = -2;
        entry.view = tabView;
        entry.view.setOnClickListener(this);
        entry.view.setTag(entry);

        tabEntries.add(entry);
    }

    /**
     * 选中某一个选项卡
     * @param index 选项卡索引
     */
    public void selectTab(int index) {
        // Indexes outside the tab list are ignored.
        if (index >= 0 && index < tabEntries.size()) {
            if(visibilityGroups.keySet().size() > 0){
                for(SubviewBase key : visibilityGroups.keySet()) {
                    // For subviews not inflated yet, linked views are snapshotted and hidden, so
                    // they stay out of sight until their tab is first selected and then return to
                    // the visibility they had here.
                    if (visibilityGroups.get(key) != null && !key.hasContentView()) {
                        for (VisibilityEntry e : visibilityGroups.get(key)) {
                            e.visible = e.view.getVisibility() == View.VISIBLE;
                            e.view.setVisibility(View.GONE);
                        }
                    }
                }
            }
            onClick(tabEntries.get(index).view);
        }
    }

    /**
     * 获取当前选中的选项卡的索引值
     * @return 当前选中的选项卡的索引值
     */
    public int getSelectedIndex() {
        for (int i = 0; i < tabEntries.size(); i++) {
            TabEntry item = tabEntries.get(i);
            // A tab counts as selected only while its content view exists and is VISIBLE, so a
            // hide-on-select tab is never reported. Tabs without a subview are skipped.
            if (item.subview != null && item.subview.getView() != null && item.subview.getView().getVisibility() == View.VISIBLE)
                return i;
        }

        // -1 when no tab's content is visible, for example before any selection.
        return -1;
    }

    /**
     * 获取当前选中的选项卡的关联内容页面
     * @return 当前选中的选项卡的关联内容页面
     */
    public SubviewBase getSelectedTab() {
        // Same visibility test as getSelectedIndex; null when nothing is showing.
        for (int i = 0; i < tabEntries.size(); i++) {
            TabEntry item = tabEntries.get(i);
            if (item.subview != null && item.subview.getView() != null && item.subview.getView().getVisibility() == View.VISIBLE)
                return item.subview;
        }

        return null;
    }      
    
    /**
     * Lifecycle calls reach every tab with a subview, whether shown, hidden or never inflated.
     */
    public void resumeTabs(){
        for (TabEntry item : tabEntries) {
            if (item.subview != null) {
                item.subview.onResume();
            }
        }
    }

    public void pauseTabs(){
        for (TabEntry item : tabEntries) {
            if (item.subview != null) {
                item.subview.onPause();
            }
        }
    }

    public void stopTabs(){
        for (TabEntry item : tabEntries) {
            if (item.subview != null) {
                item.subview.onStop();
            }
        }
    }

    /**
     * 添加同时显示\隐藏的组件
     * @param subview 子页面
     * @param view 同时显示\隐藏的组件
     */
    public void addVisibilityView(SubviewBase subview, View view){
        // Adding the same view twice gives it two entries, both toggled together.
        if(visibilityGroups.get(subview) == null){
            visibilityGroups.put(subview, new ArrayList<VisibilityEntry>());
        }
        VisibilityEntry entry = new VisibilityEntry(view);
        visibilityGroups.get(subview).add(entry);
    }

    public void setChangeListener(TabChangeListener listener) {
        changeListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Releases each subview, cancelling its subscriptions, before emptying both lists; the
     * listeners and container are kept, and tab views still call onClick, which then finds no
     * entries.
     */
    public void clear() {
        for (TabEntry item : tabEntries) {
            if (item.subview != null) {
                item.subview.release();
            }
        }
        tabEntries.clear();
        visibilityGroups.clear();
    }
}
