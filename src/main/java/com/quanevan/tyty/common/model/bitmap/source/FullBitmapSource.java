/*
 * Supplies the default-size image variant: a scaled file loader over the shared bitmap cache,
 * aimed at runtimeConfig.defaultSize. getSize reports the same value, and loadBitmap delegates to
 * the static factory.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ScaledFileBitmapLoader;

public class FullBitmapSource implements BitmapSource {

    @Override
    public IndexPair getSize() {
        return AppGlobals.runtimeConfig.defaultSize;
    }

    @Override
    public BitmapTask loadBitmap(String url, boolean isLocal) {
        return createBitmap(url, isLocal);
    }


    /**
     * Builds a new loader and task on every call. The flag arguments match the large and big
     * variants; only the target size differs.
     */
    public static BitmapTask createBitmap(String url, boolean isLocal) {
        ScaledFileBitmapLoader bitmapLoader = new ScaledFileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache,
                false, isLocal, true, AppGlobals.runtimeConfig.defaultSize, true);

        return new FileBitmapTask(bitmapLoader, url);
    }
}
