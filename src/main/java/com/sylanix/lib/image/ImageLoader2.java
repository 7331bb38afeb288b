/*
 * Routes image requests from a process-wide singleton to whichever ImageLoadStrategy was last
 * passed to setStrategy. The Context comes from the target ImageView. Until a strategy is set,
 * both loadImage calls do nothing, while checkStrategy throws instead.
 */
package com.sylanix.lib.image;

import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader2 {
    private static volatile ImageLoader2 instance;
    private ImageLoadStrategy strategy;

    private ImageLoader2() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip
     * synchronization once the instance exists, and the second check inside the lock stops two
     * racing threads from each creating one.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    public void loadImage(String url, int defaultRes, ImageView view) {
        if (strategy != null) {
            strategy.loadImage(view.getContext(), url, defaultRes, view);
        }
    }

    public void loadImage(Uri uri, int defaultRes, ImageView view) {
        if (strategy != null) {
            strategy.loadImage(view.getContext(), uri, defaultRes, view);
        }
    }

    public void checkStrategy() {
        if (strategy == null) {
            throw new RuntimeException("===================================================\n" +
                    "请设置 BaseImageLoaderStrategy, 通过ABCLibraryApi.setImageStrategy() 处理。\n" +
                    "===================================================\n");
        }
    }

    public void setStrategy(ImageLoadStrategy strategy) {
        this.strategy = strategy;
    }
}
