/*
 * Binds one image source to its path or resource and exposes load, cached lookup and size query
 * without passing the name each time. It also reports the outcome of the last load.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.model.IndexPair;

public interface BitmapTask
{
    Bitmap load() ;
    boolean loadAsync(Cancellable cancelFlag, PairResultListener<Bitmap, eLoadBitmapResult> listener);
    IndexPair getSize();
    Bitmap getCached() ;
    eLoadBitmapResult getResult();
    String getPath() ;
    void release() ;
}
