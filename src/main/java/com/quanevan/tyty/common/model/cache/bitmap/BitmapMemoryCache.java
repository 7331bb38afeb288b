/*
 * Keeps decoded bitmaps in an LruCache whose budget is counted in bitmap bytes, and empties it
 * completely whenever the system reports low memory or asks for a trim. attach() must run before
 * any other call, since it builds the LruCache and registers for those system callbacks.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.quanevan.tyty.common.app.AppGlobals;

public class BitmapMemoryCache implements ComponentCallbacks, ComponentCallbacks2, BitmapCache
{
    /**
     * Null until attach(); every method here dereferences it.
     */
    LruCache<String,Bitmap> cache;
    private Bitmap defaultBitmap = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        cache.evictAll();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level evicts everything, not only the critical ones.
        cache.evictAll();
    }

    public void attach(Context context)
    {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // One sixteenth of the heap limit, in bytes: a 256 MB limit gives 16 MB.
        int cacheSize = (int) (maxMemory >> 4);
        cache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in bytes to match the byte budget; a 100x100 ARGB_8888 bitmap counts
                // 40000.
                return sizeOfBitmap( key ,value);
            }


            protected int sizeOfBitmap(String key, Bitmap bitmap)
            {
                int size = bitmap.getByteCount();

                Log.v("BitmapCache",String.format("sizeof bitmap %d",size));

                return size;
            }
        } ;

        context.registerComponentCallbacks(this);

        defaultBitmap = AppGlobals.runtimeConfig.defaultBitmap;
    }

    @Override
    public Bitmap get(String key) {

        return cache.get(key);

    }

    @Override
    public void put(String key, Bitmap value) {
        // Null keys or values are dropped without any error.
        if(value != null && key != null )
            cache.put(key,value);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    @Override
    public void remove(String key) {
        if ( key != null )
            cache.remove(key);
    }

}
