/*
 * Share variant that stores only text fields and turns off download, favorite, copy-link and save.
 * Its share reports success at once without sending anything.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

/**
 * 默认受限制
 */
public class LimitedShareOption extends BaseShare {
    /**
     * The shareType argument is ignored, and the thumb argument is stored in description.
     */
    public LimitedShareOption(String shareType, String title, String body, String note, String thumb){
        this.title = title;
        this.content = body;
        this.subtitle = note;
        this.description = thumb;
    }


    @Override
    public void share(Activity activity, String title, ShareCallback callback) {
        // The callback must be non-null, and it always receives true.
        callback.onResult(true);
    }

    @Override
    public boolean isAllowDownload() {
        return false;
    }

    @Override
    public boolean isAllowFavorite() {
        return false;
    }

    @Override
    public boolean isAllowCopyLink() {
        return false;
    }

    @Override
    public boolean isAllowSave() {
        return false;
    }
}
