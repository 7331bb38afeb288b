/*
 * Abstract right-side page with a tab menu header and a frame container whose content switches
 * between tab subviews through a TabManager. initViews builds the TabMenuHeaderBar and takes its
 * TabMenu and the frame container. It then calls the subclass's initContent, where tabs and header
 * buttons are declared. Finally bindTabs wires each declared tab to the TabManager and to a touch
 * handler. Bound buttons are registered with the TabManager against a subview, and release frees
 * every tab subview before the base release.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.customView.TabMenu;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPage extends RightBaseView
{

    TabMenuHeaderBar headerBar;
    ViewGroup contentView3;
    private TabManager helper2;
    private List<TabEntry> tabs = new ArrayList<>();
    private OnTabClickListener tabClickListener;
    private TabMenu tabMenu;
    /**
     * Nothing reassigns this, so bindTabs always starts on the first tab.
     */
    private int selectedIndex = 0;

    public TabPage(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    protected View createView(ViewGroup containerView)
    {
        return super.createView(containerView);
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        headerBar = new TabMenuHeaderBar();
        this.setHeaderLayout(headerBar);

        // TabMenuHeaderBar finds its TabMenu only in setRootView, so setHeaderLayout must have
        // given the header a root view by this point, or addTab will fail on a null menu.
        tabMenu = headerBar.getTabMenu();

        contentView3 = this.getFrameContainer();
        helper2 = new TabManager(contentView3);

        setDefaultBackground(contentView3);

        // initContent must come after the menu and the TabManager exist and before bindTabs, which
        // wires only tabs already in the list; tabs added later get no TabManager entry or touch
        // handler.
        this.initContent();

        bindTabs();
    }

    public abstract void initContent();

    protected void setPageListener(TabManager.SelectionListener listener)
    {
        helper2.setSelectionListener(listener);
    }

    protected ColorFiltImageView addImageView(int resId)
    {
        return headerBar.addImageView(resId);
    }

    protected ColorFiltButton addButton(int resid)
    {
        // The page's activity is passed as the SkinViewBinder; if it were null, addSkinnedButton
        // would fall back to addButton.
        return headerBar.addSkinnedButton(this.activity, SkinFacade.getSkinString(resid));
    }

    protected ColorFiltButton addButton(int resid, int forward)
    {
        return headerBar.addSkinnedButton(this.activity, SkinFacade.getSkinString(resid), forward);
    }

    protected ColorFiltButton addButton(String text, int forward)
    {
        return headerBar.addButton(text, forward);
    }

    /**
     * Creates the button and registers it with the TabManager against binder.
     */
    protected ColorFiltButton addBoundButton(SubviewBase binder, int resid, int forward)
    {
        ColorFiltButton btn = addButton(resid, forward);
        helper2.addVisibilityView(binder, btn);
        return btn;
    }

    protected ColorFiltButton addBoundButton(SubviewBase binder, int resid)
    {
        ColorFiltButton btn = addButton(resid);
        helper2.addVisibilityView(binder, btn);
        return btn;
    }

    protected SheetMenuControllerView addBoundMenuController(SubviewBase binder, int resid)
    {
        SheetMenuControllerView btn = addMenuController(resid);
        helper2.addVisibilityView(binder, btn);
        return btn;
    }

    protected SheetMenuControllerView addMenuController(int resid)
    {
        return headerBar.addMenuController(resid);
    }

    protected void addTab(int titleId, LayoutSubview listener)
    {
        addTab(SkinFacade.getSkinString(titleId), listener);
    }

    /**
     * The entry and the menu tab are appended together, so list index i matches the menu's tab
     * view i, which bindTabs relies on.
     */
    protected void addTab(String title, LayoutSubview listener)
    {
        tabs.add(new TabEntry(title, listener));

        tabMenu.addTab(title);
    }

    protected TabMenu getTabMenu()
    {
        return tabMenu;
    }

    protected void bindTabs()
    {
        for (int i = 0; i < tabs.size(); i++)
        {
            TabEntry entry = tabs.get(i);
            helper2.addTabWithBackgrounds(tabMenu.getTabView(i), RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, entry.listener);

            final int index = i;

            // Returning true consumes every touch event, so the view's normal click handling never
            // runs. The click fires only through callOnClick on ACTION_UP, followed by the
            // highlight and the page listener.
            tabMenu.getTabView(i).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        AppGlobals.uiManager.playClick();
                        tabMenu.getTabView(index).callOnClick();
                        tabMenu.highlightTab(index);
                        if (tabClickListener != null)
                        {
                            tabClickListener.onTabClick(v, index);
                        }
                    }
                    return true;
                }
            });

        }

        selectTab(selectedIndex);
    }

    public void selectTab(int index)
    {
        helper2.selectTab(index);
    }

    public SubviewBase getViewBinder()
    {
        return helper2.getSelectedTab();
    }

    /**
     * Reads the index from the TabMenu, not from the TabManager that selectTab drives.
     */
    public int getSelectedIndex() {
        return tabMenu.getmSelectIndex();
    }

    public void setTabClickListener(OnTabClickListener tabChangeListener)
    {
        this.tabClickListener = tabChangeListener;
    }

    @Override
    public void release()
    {
        if (tabs != null)
        {
            for (TabEntry tabEntry : tabs)
            {
                tabEntry.listener.release();
            }

        }
        super.release();
    }

    private class TabEntry
    {
        String title;
        LayoutSubview listener;

        public TabEntry(String title, LayoutSubview listener)
        {
            this.title = title;
            this.listener = listener;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {

    }

    public interface OnTabClickListener
    {

        void onTabClick(View v, int position);
    }
}
