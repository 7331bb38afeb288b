/*
 * Shows a paged, pull-to-refresh grid of one generic item type under an optional title header that
 * holds tab buttons. Callers set the category name, column count, data source, cell builder and
 * tabs, and then initViews builds the header and a PullListController over the grid. Tabs
 * registered before initViews get their buttons there, in registration order. Selecting a tab
 * recolors the buttons and refreshes the page. Item cells call bindItemView so that an icon shows
 * only on the current tab and is marked when selected in multi-select mode.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookGridPanel<BOOK_TYPE> extends RightBaseView {
    private String categoryName;
    private DataRequester<BOOK_TYPE> dataSource;
    private CellFactory<BOOK_TYPE> itemBuilder;

    /**
     * Created in initViews. selectTab, toggleItem and resetSelection call refresh on it without a
     * null check, so they must not run before initViews.
     */
    protected PullListController<BOOK_TYPE, GridView> pageLoader;
    protected TitleHeaderBar buttonFactory;
    protected boolean cacheEnabled;

    private final class FilterButtonHolder {
        View.OnClickListener clickListener;
        int normalColorRes;
        int selectedColorRes;
        ColorFiltButton button;
    }

    /**
     * Insertion-ordered, so initViews adds header buttons in the order the tabs were first
     * registered. Re-registering an index replaces its holder but keeps its position.
     */
    private Map<Integer, FilterButtonHolder> tabButtons = new LinkedHashMap<>(2);

    /**
     * Tab 0 is the default that resetTab and resetSelection return to.
     */
    private int currentTab = 0;
    private boolean multiSelectMode;
    /**
     * Keyed by the caller's item key, so two items with the same key count as one selection.
     */
    private Map<String, BOOK_TYPE> selectedItems = new HashMap<>();
    /**
     * Read only in initViews, so calling setColumnCount after that does not change the grid.
     */
    private int columnCount = 4;

    BookGridPanel(BaseActivity activity) {
        super(activity);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setDataSource(DataRequester<BOOK_TYPE> dataSource) {
        this.dataSource = dataSource;
    }

    public void setItemBuilder(CellFactory<BOOK_TYPE> itemBuilder) {
        this.itemBuilder = itemBuilder;
    }

    public ColorFiltButton addTabButton(int tabIndex, int normalColorRes, int selectedColorRes, View.OnClickListener callback) {
        return addConfiguredTabButton(tabIndex, normalColorRes, selectedColorRes, -1, callback);
    }

    /**
     * Gets the button in one of three ways. It reuses and recolors the button already registered
     * at this index, or it creates one through the header if initViews has built it, or it leaves
     * the button null so initViews creates it later. In that last case this method returns null.
     */
    public ColorFiltButton addConfiguredTabButton(int tabIndex, int normalColorRes, int selectedColorRes, int extraConfig, View.OnClickListener callback) {
        FilterButtonHolder holder = new FilterButtonHolder();
        holder.normalColorRes = normalColorRes;
        holder.selectedColorRes = selectedColorRes;
        holder.clickListener = callback;

        FilterButtonHolder existing = tabButtons.get(tabIndex);
        if (existing != null && existing.button != null) {
            holder.button = existing.button;
            SkinFacade.setTextViewTextOrBackground(holder.button, normalColorRes);
            holder.button.setOnClickListener(callback);
        } else if (buttonFactory != null) {
            if (extraConfig > 0) {
                holder.button = buttonFactory.addButton(SkinFacade.getSkinString(normalColorRes), R.dimen.spinner_2_length_w);
            } else {
                holder.button = buttonFactory.addButton(SkinFacade.getSkinString(normalColorRes), R.dimen.spinner_2_length_w);
            }
            holder.button.setOnClickListener(callback);
        }
        tabButtons.put(tabIndex, holder);
        return holder.button;
    }

    protected void clearSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Does nothing when tab 0 is already current. Otherwise every button goes back to its normal
     * resource, and resetSelection clears the multi-select state and refreshes.
     */
    protected void resetTab() {
        if (currentTab != 0) {
            currentTab = 0;
            for (FilterButtonHolder holder : tabButtons.values()) {
                SkinFacade.setTextViewTextOrBackground(holder.button, holder.normalColorRes);
            }
            resetSelection();
        }
    }

    protected boolean isCurrentTab(int tabIndex) {
        return currentTab == tabIndex ? true : false;
    }

    protected int getCurrentTab() {
        return currentTab;
    }

    /**
     * The index is stored even when no button is registered for it, and then the colors are left
     * as they are. With a button, every other tab shows its normal resource and this tab its
     * selected one, unless that is 0. The page is then refreshed.
     */
    protected void selectTab(final int index) {
        currentTab = index;
        if (null != tabButtons.get(index)) {
            for (final int i : tabButtons.keySet()) {

                if (i != currentTab) {
                    SkinFacade.setTextViewTextOrBackground(tabButtons.get(i).button, tabButtons.get(i).normalColorRes);
                } else {
                    if (tabButtons.get(i).selectedColorRes != 0) {
                        SkinFacade.setTextViewTextOrBackground(tabButtons.get(i).button, tabButtons.get(i).selectedColorRes);
                    }
                }
            }
        }
        pageLoader.refresh();
    }

    public void setMultiSelectMode(boolean isMulti) {
        multiSelectMode = isMulti;
    }

    /**
     * Adds the item on the first toggle and removes it on the second, whether or not multi-select
     * mode is on, then refreshes so the marked state can be redrawn.
     */
    public void toggleItem(String itemKey, BOOK_TYPE item) {
        if (selectedItems.containsKey(itemKey)) {
            selectedItems.remove(itemKey);
        } else {
            selectedItems.put(itemKey, item);
        }
        pageLoader.refresh();
    }

    /**
     * Returns a new list, so callers may change it freely. Its order follows HashMap iteration,
     * not the order of selection.
     */
    public List<BOOK_TYPE> getSelectedItems() {
        return new ArrayList<>(selectedItems.values());
    }

    /**
     * An unregistered index yields a new button not attached to the header instead of null. A
     * registered tab whose button has not been created yet returns null.
     */
    public ColorFiltButton getTabButton(int tabIndex) {
        if (null != tabButtons.get(tabIndex)) {
            return tabButtons.get(tabIndex).button;
        } else {
            return new ColorFiltButton(getActivity());
        }
    }

    /**
     * Sets tab 0 without touching the button colors, turns multi-select off and empties the
     * selection before refreshing.
     */
    public void resetSelection() {
        currentTab = 0;
        multiSelectMode = false;
        selectedItems.clear();
        pageLoader.refresh();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without a category name no header is built, so buttonFactory stays null and registered
        // tabs keep null buttons.
        if (!TextUtils.isEmpty(categoryName)) {
            buttonFactory = new TitleHeaderBar(categoryName, cacheEnabled);
            setHeaderLayout(buttonFactory);

            // Creates buttons for the tabs registered before the header existed. Each label is the
            // skin string for the holder's normal resource id.
            for (FilterButtonHolder holder : tabButtons.values()) {
                holder.button = buttonFactory.addButton(SkinFacade.getSkinString(holder.normalColorRes), R.dimen.spinner_2_length_w);
                holder.button.setOnClickListener(holder.clickListener);
            }
        }

        PullToRefreshGridView grid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pageLoader = new PullListController<>(getActivity(), dataSource, itemBuilder, grid, 20);
        // The column count is applied once, here, after the controller wraps the grid.
        grid.getRefreshableView().setNumColumns(columnCount);
        pageLoader.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share), "", new String[0]);
        setDefaultBackground(getListContainer());
    }

    /**
     * Restarts loading through refreshFromStart. It is a no-op before initViews has created the
     * controller.
     */
    protected void refreshGrid() {
        if (pageLoader != null) {
            pageLoader.refreshFromStart();
        }
    }

    /**
     * 仅在当前页签下显示条目的图标；多选模式下已选条目使用 pressBg
     */
    protected void bindItemView(String itemKey, ColorFiltImageView imageView, int tabIndex, int normalBg, int pressBg, View.OnClickListener callback) {
        // For example, with current tab 1, a cell bound with tabIndex 2 is hidden. One bound with
        // tabIndex 1 in multi-select mode shows pressBg if its key is selected and normalBg
        // otherwise.
        if (currentTab == tabIndex) {
            if (multiSelectMode && null != selectedItems) {
                if (selectedItems.containsKey(itemKey)) {
                    SkinFacade.setImageViewSrc(imageView, pressBg);
                } else {
                    SkinFacade.setImageViewSrc(imageView, normalBg);
                }
            } else {
                SkinFacade.setImageViewSrc(imageView, normalBg);
            }
            imageView.setVisibility(View.VISIBLE);
            // A null callback leaves any listener the view already had in place.
            if (callback != null) {
                imageView.setOnClickListener(callback);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
