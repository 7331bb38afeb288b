package com.brilator.abcreadingbook;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.sylanix.lib.image.ImageLoadStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads an image from a URL string or a Uri into an ImageView with Glide, showing the placeholder
 * resource until the load completes.
 */
public class GlideImageLoader implements ImageLoadStrategy {

    @Override
    public void loadImage(Context context, String url, int placeId, ImageView imageView) {
        // DiskCacheStrategy.RESULT caches the final transformed image on disk rather than the
        // original source.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(placeId)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, Uri uri, int placeId, ImageView imageView) {
        Glide.with(context).load(uri)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(placeId)
                .into(imageView);
    }
}
