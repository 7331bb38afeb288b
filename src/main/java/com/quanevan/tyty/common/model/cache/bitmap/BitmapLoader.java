/*
 * Loads bitmaps named by a file string, either on the calling thread or on a background pool that
 * reports through a listener. The same name also serves cache lookup, eviction and a dimension
 * query.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.model.IndexPair;

public interface BitmapLoader
{
    boolean loadAsync(String file, Cancellable cancelFlag, PairResultListener<Bitmap, eLoadBitmapResult> listener);
    Bitmap load(String file) ;
    Bitmap getCached(String file) ;
    void remove(String file) ;
    IndexPair getSize(String file) ;
}
