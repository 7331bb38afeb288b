/*
 * Maps raw sensor degrees from an OrientationEventListener onto one of two codes, 6 or 7, through
 * the orientationRanges table, and tells each registered PageChangeListener when the code changes.
 * start must run first: it stores the application context that isAutoRotateEnabled reads, then
 * creates and enables the sensor listener. Listeners are held weakly, and notifyListeners drops
 * any already collected.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrientationHelper {
    private OrientationEventListener orientationListener;
    private int orientation = 6;
    /**
     * Becomes true after the first sensor reading; nothing here sets it back to false.
     */
    private boolean orientationChanged = false;
    private Context context;
    /** An orientation the screens are held in; -1 while none is. */
    private int lockedOrientation = -1;
    /**
     * Weak references, so registering here does not keep a listener alive.
     */
    private ArrayList<WeakReference<PageChangeListener>> listeners = new ArrayList();

    // {from degree, to degree, orientation}; the first range wraps around 0 degrees
    private static int[][] orientationRanges = {
            {30, 330, 7},
            {60, 120, 6},
            {150, 210, 7},
            {240, 300, 6}
    };

    public void start(Context context) {
        this.context = context.getApplicationContext();
        // The sensor listener is built once; a later start only enables it again.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                public void onOrientationChanged(int degrees) {
                    int tempOrientation = mapOrientation(degrees);
                    if (orientation != tempOrientation) {
                        orientation = tempOrientation;
                        notifyListeners();
                    }
                    // Set after notifyListeners, so listeners told about the very first reading
                    // receive false.
                    orientationChanged = true;
                }
            };
        }
        orientationListener.enable();
    }

    public void notifyListeners() {
        int i = 0; //必须声明在外部循环变量
        // i advances only past a live listener; removing a dead one shifts the next entry into
        // slot i.
        while (i < listeners.size()) {
            PageChangeListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onPageChange(orientation, orientationChanged);
                i++;
            } else {
                listeners.remove(i);
            }
        }
    }

    public int mapOrientation(int degree) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN. It keeps the current code, so
        // listeners are not notified.
        if (degree == -1) return orientation;
        // Readings of 30 or less, or 330 or more, fall in the wrapping first range and give 7; 90
        // gives 6 through the loop.
        if (degree <= orientationRanges[0][0] || degree >= orientationRanges[0][1]) {
            return orientationRanges[0][2];
        }
        // Readings in the gaps between ranges, such as 45 or 135, match none and keep the current
        // code.
        for (int i = 1; i < 4; i++) {
            if (degree >= orientationRanges[i][0] && degree <= orientationRanges[i][1]) {
                return orientationRanges[i][2];
            }
        }
        return orientation;
    }

    public boolean isOrientationChanged() {
        return orientationChanged;
    }

    /** Whether the system setting lets the screen follow the sensor. */
    public boolean isAutoRotateEnabled() {
        return context != null && android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public int getLockedOrientation() {
        return lockedOrientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void addListener(PageChangeListener pageChangeListener) {
        if (pageChangeListener != null) {
            listeners.add(new WeakReference<>(pageChangeListener));
        }
    }

}
