/*
 * Resource-id counterpart of BitmapLoader: load with caching, cache-only lookup and size query.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

import com.quanevan.tyty.common.model.IndexPair;

public interface ResourceBitmapSource
{
    Bitmap load(int resourceId) ;
    Bitmap getCached(int resourceId) ;
    IndexPair getSize(int resourceId) ;
}
