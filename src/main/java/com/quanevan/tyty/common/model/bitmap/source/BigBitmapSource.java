/*
 * Supplies the large image variant: it builds a scaled file loader over the shared bitmap cache,
 * targeting the large size from runtime config. getSize reports that same config value, and
 * loadBitmap just hands off to the static createBitmap.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ScaledFileBitmapLoader;

public class BigBitmapSource implements BitmapSource {

    private boolean keepAspect = true;

    public BigBitmapSource(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    @Override
    public IndexPair getSize() {
        return AppGlobals.runtimeConfig.largeSize;
    }

    @Override
    public BitmapTask loadBitmap(String url, boolean isLocal) {
        return createBitmap(url, isLocal);
    }

    /**
     * Static so a task can be built without an instance. Each call makes a fresh loader and a
     * fresh FileBitmapTask for the url; this object holds no per-call state.
     */
    public static BitmapTask createBitmap(String url, boolean isLocal) {
        ScaledFileBitmapLoader bitmapLoader = new ScaledFileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache,
                false, isLocal, true, AppGlobals.runtimeConfig.largeSize, true);

        return new FileBitmapTask(bitmapLoader, url);
    }
}
