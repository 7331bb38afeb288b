/*
 * Header bar whose header area is the header_menu layout holding a TabMenu; the button area comes
 * from HeaderBarBase. getTabMenu returns null until setRootView has run. The add overrides
 * delegate straight to HeaderBarBase.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TabMenuHeaderBar extends HeaderBarBase
{
    private TabMenu tabMenu;

    /**
     * Relies on HeaderBarBase's constructor for the shared layout id.
     */
    public TabMenuHeaderBar()
    {

    }

    public TabMenu getTabMenu()
    {
        return tabMenu;
    }

    @Override
    public void setRootView(View rootView)
    {
        super.setRootView(rootView);

        // Runs after super.setRootView, which binds the container and drains the queued controls;
        // header_menu must contain the tab_menu id.
        this.inflateHeaderLayout(R.layout.header_menu);

        tabMenu = findView(R.id.tab_menu);
    }

    /**
     * This override and the other add overrides only call the HeaderBarBase version and add no
     * behavior.
     */
    @Override
    public ColorFiltImageView addImageView(int resId)
    {
        return super.addImageView(resId);
    }

    @Override
    public TextView addLabel(String label)
    {
        return super.addLabel(label);
    }

    @Override
    public TextView addLabel(String label, int forward)
    {
        return super.addLabel(label, forward);
    }

    @Override
    public ColorFiltButton addButton(String label, int forward)
    {
        return super.addButton(label, forward);
    }

    public ColorFiltButton addButtonByRes(int forward)
    {
        // The result of SkinFacade.getSkinString on forward becomes the button label; forward itself is not passed on.
        return super.addButton(SkinFacade.getSkinString(forward));
    }

    @Override
    public SheetMenuControllerView addMenuController()
    {
        return super.addMenuController();
    }

    @Override
    public SheetMenuControllerView addMenuController(int textSize)
    {
        return super.addMenuController(textSize);
    }

    @Override
    public SheetMenuControllerView addMenuController(int resId, int textSize)
    {
        return super.addMenuController(resId, textSize);
    }

}
