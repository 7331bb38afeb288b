/*
 * Supplies an image variant whose size is the fixed pair 2048, 3000 rather than a runtime config
 * value. The pair appears twice, in getSize and in createBitmap, so changing one without the other
 * makes the reported size disagree with the loader's target.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ScaledFileBitmapLoader;

public class LargeBitmapSource implements BitmapSource {

    private boolean keepAspect = true;

    public LargeBitmapSource(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    @Override
    public IndexPair getSize() {
        return new IndexPair(2048, 3000);
    }

    @Override
    public BitmapTask loadBitmap(String url, boolean isLocal) {
        return createBitmap(url, isLocal);
    }

    /**
     * Static factory that loadBitmap delegates to. It creates a new IndexPair on each call and
     * passes the same final true flag as the big variant.
     */
    public static BitmapTask createBitmap(String url, boolean isLocal) {
        ScaledFileBitmapLoader bitmapLoader = new ScaledFileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache,
                false, isLocal, true, new IndexPair(2048, 3000), true);

        return new FileBitmapTask(bitmapLoader, url);
    }

}
