/*
 * File loader variant that decodes at full ARGB_8888 depth and passes every decoded image through
 * ImageUtils.applyRoundedFrame. Its cache key is distinct from the plain loader's.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ImageUtils;

public class BlurFileBitmapLoader extends FileBitmapLoader
{
    public BlurFileBitmapLoader(BitmapCache memoryCache, boolean blurred, boolean encrypted) {
        super(memoryCache, blurred, encrypted) ;
    }

    public String cacheKey(String file)
    {
        // With the parent key a.jpg_0 this yields blur_a.jpg_0, so both variants of one file can
        // sit in the same cache.
        return String.format("blur_%s", super.cacheKey(file));
    }

    public Bitmap decodeBytes(byte[] data)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 rather than the parent's RGB_565, keeping an alpha channel for the framed
        // result.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888 ;

        return ImageUtils.applyRoundedFrame(AppGlobals.appContext
                ,BitmapFactory.decodeByteArray(data, 0, data.length, options));
    }

    public  Bitmap decodeFile(String file)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return ImageUtils.applyRoundedFrame(AppGlobals.appContext
                ,BitmapFactory.decodeFile(file, options));
    }
}
