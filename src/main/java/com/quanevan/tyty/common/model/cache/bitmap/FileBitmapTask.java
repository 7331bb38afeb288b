/*
 * Binds a loader to one path and records the outcome of synchronous loads as an eLoadBitmapResult
 * instead of letting errors escape.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;

public class FileBitmapTask implements BitmapTask 
{
    private String path ;
    private BitmapLoader loader ;
    private final String TAG = this.getClass().getSimpleName() ;
    /**
     * Starts as success. Only load() writes it, on a null bitmap or a caught error; loadAsync
     * outcomes go to the listener instead.
     */
    public eLoadBitmapResult result = eLoadBitmapResult.success ;

    public FileBitmapTask(BitmapLoader loader, String path)
    {
        super();
        this.loader = loader ;
        this.path = path ;
    }

    public static BitmapTask create(String path)
    {
        // A bare path is treated as encrypted.
        return create(path,true) ;
    }
    
    public static BitmapTask create(String filename,boolean encrypted)
    {
        // Unblurred, unscaled loader over the app-wide bitmap cache. Each task gets a fresh
        // loader, but async decodes still coalesce through the static pending map.
        BitmapLoader loader = new FileBitmapLoader(AppGlobals.runtimeConfig.bitmapCache,false,encrypted) ;

        return new FileBitmapTask(loader, filename) ;
    }

    public Bitmap load()
    {
        try
        {
            // OutOfMemoryError and any Exception from the loader are caught, so those failures
            // come back as null with result set.
            Bitmap bitmap = loader.load(path) ;

            if (bitmap == null)
                result = eLoadBitmapResult.invalidfile ;

            return bitmap ;
        }
        catch (OutOfMemoryError ex )
        {
            result = eLoadBitmapResult.outofmemory ;
            return null ;
        }
        catch (Exception e )       {
            result = eLoadBitmapResult.exception ;
            return null ;
        }
    }

    public IndexPair getSize()
    {
        return loader.getSize(path);
    }

    public Bitmap getCached()
    {
        return loader.getCached(path) ;
    }

    public boolean loadAsync(Cancellable cancelFlag, PairResultListener<Bitmap, eLoadBitmapResult> listener)
    {
        return loader.loadAsync(path,cancelFlag,listener) ;
    }

    @Override
    public eLoadBitmapResult getResult() {
        return result;
    }

    @Override
    public String getPath()
    {
        return path ;
    }

    @Override
    public void release()
    {
        // Evicts only this path's entry from the cache.
        loader.remove(path);
    }
}
