/*
 * Loads content by URI: fetch only, into an ImageView, or into a TextView.
 */
package com.quanevan.chat;

import android.widget.ImageView;
import android.widget.TextView;

public interface ImageLoader2 {
    void loadImage(String uri);

    void loadImageInto(String uri, ImageView into);

    void loadTextInto(String uri, TextView into);

}
