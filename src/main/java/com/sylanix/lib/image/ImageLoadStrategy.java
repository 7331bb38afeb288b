package com.sylanix.lib.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载策略
 */
public interface ImageLoadStrategy {

    /**
     * 加载图片
     */
    void loadImage(Context context, String url, int defaultRes, ImageView view);

    /**
     * 加载图片
     */
    void loadImage(Context context, Uri uri, int defaultRes, ImageView view);
}
