/*
 * Callbacks for touch gestures: single and double taps, horizontal drags, left- or right-side
 * vertical drags, and gesture end.
 */
package com.aliyun.vodplayerview.view.gesture;

public interface GestureListener {

    public void onSingleTap();

    public void onDoubleTap();

    public void onHorizontalDistance(float dxTotal,float dxOffset);

    public void onRightVerticalDistance(float y,float dyOffset);

    public void onGestureEnd();

    void onLeftVerticalDistance(float y, float dyOffset);
}
