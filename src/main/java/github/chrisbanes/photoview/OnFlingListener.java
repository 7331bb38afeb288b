/*
 * Receives two motion events and fling velocities and returns a boolean.
 */
package github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
