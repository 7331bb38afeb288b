package com.quanevan.tyty.common.adapter;

import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;

public class ImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        // Cookies are sent only for URLs containing the configured server host. url must be
        // non-null.
        boolean noCookies = !url.contains(AppGlobals.runtimeConfig.serverHost);
        AppGlobals.contentObserver.showBigCoverOpts(url, imageView, true, noCookies);
    }

}
