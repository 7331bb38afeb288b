// Stand-in for the iLive SDK's video tile: holds the video view a member's stream would render into (no stream renders here).
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ILiveRootView extends FrameLayout {
    private final AVVideoView videoView;
    private boolean autoOrientation = true;
    private int dropFrame;

    public ILiveRootView(Context context) {
        this(context, null);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new AVVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AVVideoView getVideoView() {
        return videoView;
    }

    /** Whether the picture follows the device orientation by itself. */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    /** Renders only every n-th frame. */
    public void setDropFrame(int dropFrame) {
        this.dropFrame = dropFrame;
    }

    /** The view a stream renders into; setRotation turns it. */
    public static class AVVideoView extends View {
        private boolean local;

        public AVVideoView(Context context) {
            super(context);
        }

        /** Whether it shows this device's own camera. */
        public boolean isLocal() {
            return local;
        }
    }
}
