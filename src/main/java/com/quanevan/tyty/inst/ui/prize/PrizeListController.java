/*
 * Contract for a list of SMdse items: delayed refresh, pause handling, current items, and an
 * empty-state icon.
 */
package com.quanevan.tyty.inst.ui.prize;

import com.quanevan.service.social.model.SMdse;

import java.util.List;

public interface PrizeListController {
    void refreshDelayed();

    void onPause2();

    List<SMdse> getItems();

    void setEmptyState(int othersIcon);
}
