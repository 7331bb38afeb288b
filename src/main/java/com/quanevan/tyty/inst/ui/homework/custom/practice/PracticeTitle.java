/*
 * Formats a practice item's title into a skinned string resource for display; the item is fixed at
 * construction.
 */
package com.quanevan.tyty.inst.ui.homework.custom.practice;

import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PracticeTitle {

    private PracticeItem item;

    public PracticeTitle(PracticeItem item) {
        this.item = item;
    }

    public String getPracticeTitle() {
        return String.format(SkinFacade.getSkinString(R.string.title_do_practice_enq_s), item.title);
    }

}
