/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener. Each
 * event goes to a ScaleGestureDetector first for pinch scaling, then to processTouchEvent, which
 * follows one active pointer. processTouchEvent starts a drag once movement passes the touch slop
 * and, on lift, reports a fling if the tracked velocity is fast enough. The state shared across
 * events is the active pointer id and index, the last position, the dragging flag, and a
 * VelocityTracker that lives from ACTION_DOWN until up or cancel.
 */
package github.chrisbanes.photoview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class CustomGestureDetector {

    private static final String TAG = "CustomGestureDetector";
    /**
     * -1 means no pointer is down; processTouchEvent then falls back to pointer id 0 when
     * recomputing the index.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minFlingVelocity;
    private float lastX;
    private float lastY;
    private boolean isDragging;
    private VelocityTracker velocityTracker;
    private OnGestureListener listener;

    CustomGestureDetector(Context context, OnGestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        // Scale factors that are NaN or infinite are dropped and reported as not handled. Valid
        // factors go straight to the listener with the detector's focus point.
        final ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                {
                    return false;
                }
                listener.onScale(scaleFactor, focusX, focusY);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * If the stored index is invalid, for example -1 from findPointerIndex after the pointer
     * vanished, getX throws and the event's first pointer is used instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * The scale detector sees every event before drag tracking, so both can react to the same
     * stream. Invalid pointer data throwing IllegalArgumentException is swallowed, and
     * processTouchEvent itself returns true for every action.
     */
    public boolean onTouchEvent(MotionEvent ev)
    {
        try {
            scaleDetector.onTouchEvent(ev);
            return processTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Treat invalid pointer data as consumed
            return true;
        }
    }

    private boolean processTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);

                // A fresh tracker is obtained on every down; the up and cancel branches recycle
                // it.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // lastX and lastY change only while dragging, so before the slop is crossed the
                // delta is measured from the down point and movements add up until they pass it.
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    Log.d(TAG, "processTouchEvent: " + dx + ", " + dy);
                    lastX = x;
                    lastY = y;

                    // Movements before the drag starts are not fed to the tracker, so fling
                    // velocity reflects the drag itself.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // 1000 gives velocity in pixels per second, which matches the units of the
                        // scaled minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated before reporting. With vX = -1200 and vY =
                            // 300 and a minimum of 50, the larger magnitude 1200 passes and
                            // onFling receives 1200 and -300.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            // When the active pointer lifts while another stays down, tracking moves to index 1 if
            // index 0 left, otherwise to index 0. lastX and lastY are reset to that pointer so the
            // next move does not jump.
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = Util.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // The index is recomputed after every event because pointer indices can change between
        // events while ids stay fixed.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return true;
    }

}
