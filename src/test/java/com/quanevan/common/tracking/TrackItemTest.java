package com.quanevan.common.tracking;

import static org.junit.Assert.assertTrue;

import com.quanevan.common.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A step still running is reported with the time it has run so far, whatever the server's clock says.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackItemTest {

    @Test
    public void runningStepReportsItsElapsedTimeWhenTheServerClockDiffers() {
        // The server's clock runs an hour ahead of the device's.
        AppContext.instance.serverClock.setServerTime(System.currentTimeMillis() + 3600000L);
        TrackItem item = new TrackItem();
        item.label = "load_0";
        // TimeTracker.onStart stamps a step with the device's clock.
        item.startMillis = System.currentTimeMillis() - 2000;

        String line = item.toString();
        assertTrue(line, line.startsWith("Running timeEst: 2.") && line.endsWith(" , load_0"));
    }
}
