/*
 * Decodes files downsampled toward a target size, reading each image's bounds first to choose
 * inSampleSize, and can resize the result exactly via scaleTo. Target row is treated as width and
 * column as height. Both feed the cache key, so each target size is cached separately.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.tools.ImageUtils;

public class ScaledFileBitmapLoader extends FileBitmapLoader
{
    /**
     * Must be non-null, since cacheKey and both decode paths read it.
     */
    private IndexPair targetSize;
    private boolean keepAspect;
    private boolean scaleEnabled = false ;

    public ScaledFileBitmapLoader(BitmapCache memoryCache, boolean blurred, boolean encrypted, boolean keepAspect
            ,IndexPair target,boolean scaleEnabled)
    {
        super(memoryCache, blurred, encrypted) ;

        this.keepAspect = keepAspect ;
        this.targetSize = target ;
        this.scaleEnabled = scaleEnabled ;
    }

    public String cacheKey(String file)
    {
        // For a.jpg unblurred, keeping aspect, with target 200x100, the key is a.jpg_0_1_200_100.
        return String.format("%s_%d_%d_%d", super.cacheKey(file) ,keepAspect ?1:0, targetSize.row,targetSize.column);
    }

    public Bitmap decodeBytes(byte[] data)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true ;

        BitmapFactory.decodeByteArray(data,0,data.length,options);

        int width = options.outWidth ;
        int height = options.outHeight ;

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = 1 ;

        // Zero sizes, from an unreadable header or a 0 target, keep inSampleSize 1.
        if (width!=0 && height!=0 && targetSize.row!=0 && targetSize.column!=0 )
        {
            double scaleW = (double)width / (double)targetSize.row ;
            double scaleH = (double)height / (double)targetSize.column ;

            // The bytes path takes the smaller ratio. For 4000x3000 to 200x100 the ratios are 20
            // and 30, so inSampleSize is 20.
            double scale =  scaleW > scaleH ? scaleH : scaleW ;

            if ( scale > 1 )
                options.inSampleSize = (int)scale ;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options) ;

        return this.scaleEnabled && bitmap!=null ? scaleTo(bitmap) : bitmap;
    }

    public  Bitmap decodeFile(String file)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true ;

        BitmapFactory.decodeFile(file,options) ;

        int width = options.outWidth ;
        int height = options.outHeight ;

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = 1 ;

        if ( width!=0 && height!=0 && targetSize.row!=0 && targetSize.column!=0 )
        {
            double scaleW = (double)width / (double)targetSize.row ;
            double scaleH = (double)height / (double)targetSize.column ;
            // The file path takes the larger ratio instead, so the same 4000x3000 to 200x100 gives
            // inSampleSize 30.
            double scale =  scaleW < scaleH ? scaleH : scaleW ;

            if ( scale > 1 )
                options.inSampleSize = (int)scale ;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file,options) ;

        return this.scaleEnabled && bitmap!=null ? scaleTo(bitmap) : bitmap;
    }

    protected Bitmap scaleTo(Bitmap bitmap)
    {
        IndexPair orgSize = new IndexPair(bitmap.getWidth(),bitmap.getHeight()) ;

        IndexPair newSize = ImageUtils.calculateFitSize(orgSize, this.targetSize, keepAspect) ;

        // The resize is skipped when calculateFitSize returns the current size.
        if (!orgSize.equals(newSize))
        {
            Bitmap result = Bitmap.createScaledBitmap(bitmap, newSize.row, newSize.column, false);
            // createScaledBitmap can hand back the same object, which must not be recycled.
            if (result != bitmap)
                bitmap.recycle();

            return result;
        }
        else
            return bitmap ;
    }
}
