/*
 * Activity base that pairs a HeaderTitleMenu header with a TabManager over a frame content area.
 * Each init method builds the header, installs it with setHeader and then calls attachController,
 * which gets the frame container and starts a fresh TabManager; addMenuItem links the header's tab
 * views to subviews in order. The remaining methods forward selection and listeners to the
 * TabManager or the header, so an init method must run before any of them.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class HeaderTopMenuActivity extends ViewBaseActivity {

    private TabManager menuController;
    private HeaderTitleMenu headerMenu;
    private int buttonIndex;
    private ViewGroup contentContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initMenu(String... titles) {
        headerMenu = new HeaderTitleMenu(titles);
        setHeader(headerMenu);
        attachController();
    }

    public void initMenuFixedRight(String... titles) {
        headerMenu = new HeaderTitleMenu(true, titles);
        setHeader(headerMenu);
        attachController();
    }

    public ViewGroup initTitleMenu(String title) {
        headerMenu = new HeaderTitleMenu(title);
        setHeader(headerMenu);
        attachController();
        // Returns the frame container for the caller to place its content in directly.
        return contentContainer;
    }

    public void setMenuTitle(int index, String title) {
        // Indexes past the number of titles are ignored.
        if (index < headerMenu.getTitleCount()) {
            headerMenu.setTitle(index, title);
        }
    }


    private void attachController() {
        contentContainer = showFrameContainer();
        menuController = new TabManager((FrameLayout) contentContainer);
        buttonIndex = 0;
    }

    @Deprecated
    public void addTabListener(TabManager.TabChangeListener listener) {
        menuController.setChangeListener(listener);
    }

    public void addTabPageListener(TabManager.SelectionListener listener) {
        menuController.setSelectionListener(listener);
    }

    public void addMenuItem(LayoutSubview layoutSubview) {
        // buttonIndex advances once per call and is reset by each init call. Items must
        // therefore be added in title order, at most once per title.
        menuController.addTabWithBackgrounds(headerMenu.getTabView(buttonIndex++), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutSubview);
    }

    public void applyTo(SubviewBase subviewBase) {
        subviewBase.inflateInto(contentContainer);
    }

    public void selectIndex(int index) {
        menuController.selectTab(index);
    }

    public void setDefaultSelect(int index) {
        // Only acts when the header has a tab menu; it marks the tab in the menu and shows the
        // matching page.
        if (headerMenu.getTabMenu() != null) {
            headerMenu.getTabMenu().setDefaultSelectIndex(index);
            menuController.selectTab(index);
        }
    }

    public HeaderTitleMenu getHeaderMenu() {
        return headerMenu;
    }


    /**
     * Clears and drops the controller and the header; an init method has to run again before the
     * menu methods are used.
     */
    public void releaseController() {
        if (menuController != null) {
            menuController.clear();
            menuController = null;
        }
        if (headerMenu != null) {
            headerMenu = null;
        }
    }

}
