/*
 * A subclass of MyProductionSubview whose constructor forwards every argument unchanged. Each of
 * its four public methods switches to one mode: resetMode to normal, initEmptyView to collect,
 * initGridView to share and initItemClick to remove.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

public class ProductionSubview extends MyProductionSubview
{

    public ProductionSubview(BaseActivity activity, NestedPageHost pagedContainer, KeyedItem dataRequester, SearchTypeProvider searchTypeProvider, CloseHandler closeHandler, BookActionListener bookActionListener, BookSelectionProvider bookSelectionProvider)
    {
        super(activity, pagedContainer, dataRequester, searchTypeProvider, closeHandler, bookActionListener, bookSelectionProvider);
    }

    public void resetMode()
    {
        switchToNormal();
    }


    /**
     * Go by the body, not the name: this enters collect mode, and the next two methods enter share
     * and remove mode.
     */
    public void initEmptyView() {
        switchToCollect();
    }

    public void initGridView() {
        switchToShare();
    }

    public void initItemClick() {
        switchToRemove();
    }

}
