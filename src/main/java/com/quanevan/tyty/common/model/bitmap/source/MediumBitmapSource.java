/*
 * Supplies the medium image variant: a scaled file loader aimed at runtimeConfig.mediumSize.
 * getSize returns the same config value that the loader is given.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ScaledFileBitmapLoader;

public class MediumBitmapSource implements BitmapSource {

    @Override
    public IndexPair getSize() {
        return AppGlobals.runtimeConfig.mediumSize;
    }

    @Override
    public BitmapTask loadBitmap(String url, boolean isLocal) {
        return createBitmap(url, isLocal);
    }


    /**
     * Unlike the big, full and large variants, the last constructor flag here is false. It is the
     * same as the thumb and avatar-size variants.
     */
    public static BitmapTask createBitmap(String url, boolean isLocal) {
        ScaledFileBitmapLoader bitmapLoader = new ScaledFileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache,
                false, isLocal, true, AppGlobals.runtimeConfig.mediumSize, false);

        return new FileBitmapTask(bitmapLoader, url);
    }


}
