/*
 * Contract that turns an image url into a loading task and reports the size that task targets.
 */
package com.quanevan.tyty.common.model.bitmap.source;

import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;

public interface BitmapSource {
    public BitmapTask loadBitmap(String url, boolean isLocal);

    public IndexPair getSize();
}
