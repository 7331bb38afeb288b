/*
 * Loads images through BlurFileBitmapLoader over the shared bitmap cache, with no target size
 * passed to the loader. getSize still reports runtimeConfig.defaultSize, so that value comes from
 * config and not from the loader.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.BlurFileBitmapLoader;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;

public class PlainBitmapSource implements BitmapSource {

    @Override
    public IndexPair getSize() {
        return AppGlobals.runtimeConfig.defaultSize;
    }

    @Override
    public BitmapTask loadBitmap(String url, boolean isLocal) {
        return createBitmap(url, isLocal);
    }

    /**
     * Only the cache, a false flag and isLocal reach the loader; the url goes to the
     * FileBitmapTask.
     */
    public static BitmapTask createBitmap(String url, boolean isLocal) {
        BlurFileBitmapLoader bitmapLoader = new BlurFileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache, false, isLocal);

        return new FileBitmapTask(bitmapLoader, url);
    }
}
