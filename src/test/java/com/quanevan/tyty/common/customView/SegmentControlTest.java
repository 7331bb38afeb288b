/*
 * The test builds a SegmentControl from the application context alone, gives it two labels and a
 * listener that stores the reported index. It measures it within 400 by 100, lays it out at its
 * measured size and draws it; a throw there fails the test. A touch three quarters across must
 * report index 1.
 */
package com.quanevan.tyty.common.customView;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The segment control made in code with only a context (no colors attribute) is built, drawn and
 * tapped like the one in the friend-request row.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentControlTest {

    @Test
    public void madeInCodeWithoutColorsDrawsAndReportsTheTappedSegment() {
        SegmentControl control = new SegmentControl(RuntimeEnvironment.getApplication());
        control.setText("Accept", "Reject");
        final int[] picked = {-1};
        // The setter is called by its name as it stands.
        control.setmOnSegmentControlClickListener(index -> picked[0] = index);
        control.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        // The touch points below derive from the measured size, so they follow whatever size the
        // control picked.
        int w = control.getMeasuredWidth();
        int h = control.getMeasuredHeight();
        control.layout(0, 0, w, h);
        control.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));

        long t = SystemClock.uptimeMillis();
        // For a width of 400 the touch lands at x = 300, in the right half, halfway down.
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 3 / 4f, h / 2f, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 3 / 4f, h / 2f, 0));

        // Index 1 is the second label, "Reject".
        assertEquals(1, picked[0]);
    }
}
