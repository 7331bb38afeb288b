/*
 * Turns skinned drawable resources into bitmaps and caches them under res_ keys. load checks the
 * cache, then draws SkinFacade's drawable for the id onto a new bitmap. getSize prefers the cached
 * bitmap and otherwise reads only the resource's bounds.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.quanevan.tyty.common.model.IndexPair;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ResourceBitmapLoader implements ResourceBitmapSource
{
    Context context ;
    BitmapCache cache ;

    public ResourceBitmapLoader(Context context, BitmapCache cache) {
        super();

        this.context = context ;
        this.cache = cache ;
    }

    public Bitmap loadResource(int imageId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The drawable comes from SkinFacade, so the current skin decides which image is drawn for
        // the id.
        return drawToBitmap(SkinFacade.getSkinDrawable(imageId));
    }

    public Bitmap drawToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size, which report zero or negative, give null instead of
        // failing in createBitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return null;
        // Non-opaque drawables need ARGB_8888 for alpha; fully opaque ones fit in RGB_565 at half
        // the memory.
        Bitmap mBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mBitmap);
        // Bounds must be set before draw, or the drawable renders into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return mBitmap;
    }

    public Bitmap load(int resourceId)
    {
        String key = cacheKey(resourceId);
        Bitmap bitmap = cache.get(key);
        // A null result from drawToBitmap is not cached, so the next call tries again.
        if (bitmap == null)
        {
            bitmap = loadResource(resourceId);
            if (bitmap != null)
                cache.put(cacheKey(resourceId), bitmap);
        }
        return bitmap;
    }

    public Bitmap getCached(int resourceId)
    {
        return cache.get(cacheKey(resourceId)) ;
    }

    public IndexPair getSize(int resourceId)
    {
        Bitmap bitmap = getCached(resourceId) ;
        if ( bitmap == null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Header only: fills outWidth and outHeight from the raw resource without allocating
            // pixels.
            options.inJustDecodeBounds = true ;

            BitmapFactory.decodeResource(context.getResources(), resourceId, options);

            return new IndexPair(options.outWidth, options.outHeight) ;
        }
        else
            return new IndexPair(bitmap.getWidth(),bitmap.getHeight()) ;
    }

    public  String cacheKey(int resourceId)
    {
        // Resource id 42 gives res_42.
        return String.format("res_%d",resourceId) ;
    }
}
