// Stand-in for the zoomable image library's helper: the pointer index of a touch action.
package github.chrisbanes.photoview;

import android.view.MotionEvent;

class Util {

    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
