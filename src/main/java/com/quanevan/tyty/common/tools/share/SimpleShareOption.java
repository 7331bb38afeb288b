package com.quanevan.tyty.common.tools.share;

import com.quanevan.tyty.common.R;

/**
 * Image-only share with an empty shareUrl; openShareDialog adds just a save-image item.
 */
public class SimpleShareOption extends BaseShare {

    public SimpleShareOption(String img){
        this.imageUrl = img;
        shareUrl = "";
    }

    public void openShareDialog() {
        addShareOption(new SaveImageShareItem(solid.ren.skinlibrary.b.g.c(R.string.button_bcdxc), imageUrl));
    }

    @Override
    public boolean isAllowSave() {
        return false;
    }
}
