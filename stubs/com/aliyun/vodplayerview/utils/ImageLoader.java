// Stand-in for the Aliyun player view's image loader: loads a picture by URL or path into its ImageView in the background (through Glide).
package com.aliyun.vodplayerview.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private final ImageView imageView;

    public ImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public void loadAsync(String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
