package com.quanevan.tyty.common.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;

public class ImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        // Cookies are sent only for URLs containing the configured server (website) host. url must be
        // non-null.
        boolean noCookies = !url.contains(Uri.parse(AppGlobals.serverConfig.website).getHost());
        AppGlobals.contentObserver.showBigCoverOpts(url, imageView, true, noCookies);
    }

}
