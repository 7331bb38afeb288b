/*
 * Supplies a map of SShare objects keyed by string, and a refresh.
 */
package com.quanevan.tyty.inst.ui.books.share;

import com.quanevan.service.social.model.SShare;

import java.util.Map;

public interface ShareSource {
    Map<String, SShare> getShares();

    void refresh();
}
