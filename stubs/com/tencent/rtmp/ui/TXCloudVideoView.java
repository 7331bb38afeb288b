// Stand-in of the TRTC/live SDK's video view (com.tencent.rtmp.ui) for this build: a plain FrameLayout that keeps the user id it shows; no video is drawn.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** Clears the child views a renderer would have added. */
    public void removeVideoView() {
        removeAllViews();
    }

    public void onDestroy() {
        removeVideoView();
    }
}
