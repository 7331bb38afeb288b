package com.quanevan.tyty.inst.ui.recordshow.listener;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.ArrayReceiver;

/**
 * Source of one works-show list: which ranking a tab shows, the titles of its tabs and the pages of
 * shares.
 */
public interface iRecordShowDelegate {

    void setListType(int tabIndex);

    void loadShares(int pageIndex, int orderBy, ArrayReceiver<SShare> callback);

    String[] getTabTitles();
}
