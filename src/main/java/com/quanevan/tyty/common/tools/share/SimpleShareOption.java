/*
 * Share variant for a single image URL with an empty share link. openShareDialog adds a save-image
 * item, while isAllowSave returns false.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SimpleShareOption extends BaseShare {

    public SimpleShareOption(String img){
        this.imageUrl = img;
        shareUrl = "";
    }

    public void openShareDialog() {
        addShareOption(new SaveImageShareItem(SkinFacade.getSkinString(R.string.button_bcdxc), imageUrl));
    }

    @Override
    public boolean isAllowSave() {
        return false;
    }
}
