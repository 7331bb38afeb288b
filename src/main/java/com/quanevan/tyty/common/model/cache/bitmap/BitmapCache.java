/*
 * Keyed bitmap store that the loaders check before decoding and fill afterwards.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

public interface BitmapCache {

	Bitmap get(String key) ;
	void put(String key, Bitmap bitmap) ;
	void clear() ;
	void remove(String key) ;
}
