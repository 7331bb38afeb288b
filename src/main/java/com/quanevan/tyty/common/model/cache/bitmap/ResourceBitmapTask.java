/*
 * Wraps one resource id over a ResourceBitmapLoader on the shared cache, with synchronous loading
 * only.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;

public class ResourceBitmapTask implements BitmapTask 
{
    private int resId ;
    private ResourceBitmapSource source ;
    /**
     * Null until load() runs.
     */
    private eLoadBitmapResult loadResult ;

    public static BitmapTask create(int resId)
    {
        // Resource id 0 yields no task, so callers must handle null.
        return resId != 0 ? new ResourceBitmapTask(new ResourceBitmapLoader(AppGlobals.appContext,AppGlobals.runtimeConfig.bitmapCache),resId) : null ;
    }

    private ResourceBitmapTask(ResourceBitmapSource source, int resId)
    {
        super();
        this.source = source;
        this.resId = resId ;
    }

    public Bitmap load()
    {
        try
        {
            Bitmap bitmap = source.load(resId);
            // Reported as success even when the source returns null, for instance for a drawable
            // without intrinsic size.
            loadResult = eLoadBitmapResult.success ;
            return bitmap ;
        }
        catch ( OutOfMemoryError ex )
        {
            // Only OutOfMemoryError is caught; other exceptions reach the caller.
            loadResult = eLoadBitmapResult.outofmemory ;
            return null ;
        }
    }

    @Override
    public eLoadBitmapResult getResult() {
        return loadResult;
    }

    @Override
    public String getPath() {
        // Resources have no file path.
        return null;
    }

    public Bitmap getCached()
    {
        return source.getCached( resId );
    }

    public IndexPair getSize()
    {
        return source.getSize(resId) ;
    }

    @Override
    public boolean loadAsync(Cancellable cancelFlag, PairResultListener<Bitmap, eLoadBitmapResult> listener)
    {
        // There is no background loading: this returns false and never calls the listener, so
        // callers need load() instead.
        return false;
    }

    @Override
    public void release()
    {

    }
}
