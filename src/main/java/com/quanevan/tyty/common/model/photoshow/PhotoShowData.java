/*
 * Supplies a page show with its texts: text per page and per point, the full text list, the page
 * count, page sizes, group mode and the story id.
 */
package com.quanevan.tyty.common.model.photoshow;

import java.util.List;

public interface PhotoShowData {
    /**
     * 获得页面文字
     */
    String getText(int pageIndex, int x);

    String getPageText(int pageIndex);

    void setPageIndex(int index);

    int getPageTotal();

    boolean isGroupMode();

    List<String> getTexts();

    int[] getPageSizes();

    String getStoryId();
}
