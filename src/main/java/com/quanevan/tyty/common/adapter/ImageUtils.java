package com.quanevan.tyty.common.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;

public class ImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        // noCookies is set for URLs whose host is not the configured server (website) host. url must be
        // non-null.
        boolean noCookies = !Uri.parse(AppGlobals.serverConfig.website).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
        AppGlobals.contentObserver.loadImage(url, imageView, true, noCookies);
    }

}
