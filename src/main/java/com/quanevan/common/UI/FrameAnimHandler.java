/*
 * Handler that shows one of fourteen preloaded drawables in an ImageView, choosing the frame from
 * each message's what value.
 */
package com.quanevan.common.UI;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quanevan.common.R;

public class FrameAnimHandler extends Handler {
    private ImageView imageView;
    private Drawable[] frames;
    private Resources resources;

    public FrameAnimHandler(ImageView view, Resources resources) {
        imageView = view;
        this.resources = resources;
        // Frames are loaded in the constructor so the array is filled before any message can
        // arrive.
        loadFrames();
    }

    /**
     * Can be called again to rebuild the array from the current resources.
     */
    public void loadFrames() {
        frames = new Drawable[]{
                resources.getDrawable(R.drawable.record_animate_01), resources.getDrawable(R.drawable.record_animate_02), resources.getDrawable(R.drawable.record_animate_03), resources.getDrawable(R.drawable.record_animate_04),
                resources.getDrawable(R.drawable.record_animate_05), resources.getDrawable(R.drawable.record_animate_06), resources.getDrawable(R.drawable.record_animate_07), resources.getDrawable(R.drawable.record_animate_08),
                resources.getDrawable(R.drawable.record_animate_09), resources.getDrawable(R.drawable.record_animate_10), resources.getDrawable(R.drawable.record_animate_11), resources.getDrawable(R.drawable.record_animate_12),
                resources.getDrawable(R.drawable.record_animate_13), resources.getDrawable(R.drawable.record_animate_14)};
    }

    @Override
    public void handleMessage(Message msg) {
        // The what value is a zero-based frame index: what 3 shows record_animate_04, while
        // negative values or values of 14 and above are ignored.
        if (msg.what >= 0 && msg.what < frames.length) {
            imageView.setImageDrawable(frames[msg.what]);
        }
    }
}
