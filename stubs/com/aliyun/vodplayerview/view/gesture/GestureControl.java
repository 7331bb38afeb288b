// Stand-in for the Aliyun player view's gesture helper: turns touches on a view into taps, double taps and horizontal or (left/right half) vertical drags.
package com.aliyun.vodplayerview.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureControl {
    private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;

    private final View view;
    private final GestureDetector detector;
    private GestureListener listener;
    private int direction = NONE;

    public GestureControl(View view) {
        this.view = view;
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                if (down == null || listener == null) {
                    return false;
                }
                if (direction == NONE) {
                    boolean wide = Math.abs(e.getX() - down.getX()) >= Math.abs(e.getY() - down.getY());
                    direction = wide ? HORIZONTAL : VERTICAL;
                }
                if (direction == HORIZONTAL) {
                    listener.onHorizontalDistance(down.getX(), e.getX());
                } else if (down.getX() < GestureControl.this.view.getWidth() / 2f) {
                    listener.onLeftVerticalDistance(down.getY(), distanceY);
                } else {
                    listener.onRightVerticalDistance(down.getY(), distanceY);
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = detector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    direction = NONE;
                    if (listener != null) {
                        listener.onGestureEnd();
                    }
                }
                return handled;
            }
        });
    }

    public void setOnGestureControlListener(GestureListener listener) {
        this.listener = listener;
    }
}
