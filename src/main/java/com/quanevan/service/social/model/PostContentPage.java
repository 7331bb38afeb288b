/*
 * Content page sent back to the server, carrying ids of page items to delete.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class PostContentPage extends SContentPage {
    public List<String> delPageItemIds;

    /**
     * Copies id, sortIndex, pageDuration and the items list reference from the given page, so both
     * share one list. delPageItemIds starts null.
     */
    public PostContentPage(SContentPage page) {
        id = page.id;

        sortIndex = page.sortIndex;
        pageDuration = page.pageDuration;
        items = page.items;
    }
}
