package com.quanevan.tyty.common.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;

public class ImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        // noCookies is set for URLs not containing the configured server (website) host. url must be
        // non-null.
        boolean noCookies = !url.contains(Uri.parse(AppGlobals.serverConfig.website).getHost());
        AppGlobals.contentObserver.loadImage(url, imageView, true, noCookies);
    }

}
