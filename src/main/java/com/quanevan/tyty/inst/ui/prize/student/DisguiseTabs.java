/*
 * Builds a two-tab disguise page: the full disguise product list and the user's own disguises.
 * initContent creates and registers both subviews, and initViews installs a listener that calls
 * onLoad on a selected tab when it is visible. release frees both tabs after the base page.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseTabs extends TabPage {

    private DisguiseProductList allDisguiseTab;
    private DisguiseFragment myDisguiseTab;

    public DisguiseTabs(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        // Both tabs are kept in fields so that release can free them.
        allDisguiseTab = new DisguiseProductList(getActivity());
        addTab(SkinFacade.getSkinString(R.string.title_all_disguise), allDisguiseTab);
        myDisguiseTab = new DisguiseFragment(getActivity());
        addTab(SkinFacade.getSkinString(R.string.title_my_disguise), myDisguiseTab);

    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageListener(new TabManager.SelectionListener() {
            @Override
            public void onTabSelected(View container, SubviewBase selectedView) {

                // onLoad runs on every selection, so switching back to the full list restarts its
                // paging from the first page; a tab that is not visible is skipped.
                if (selectedView != null && selectedView.isVisible())
                    selectedView.onLoad();
            }

            @Override
            public void onTabDeselected(View container, SubviewBase selectedView) {

            }
        });

    }

    @Override
    public void release() {
        super.release();

        if (allDisguiseTab != null) {
            allDisguiseTab.release();
            allDisguiseTab = null;
        }
        if (myDisguiseTab != null) {
            myDisguiseTab.release();
            myDisguiseTab = null;
        }


    }
}
