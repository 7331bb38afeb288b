package com.quanevan.tyty.inst.customView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time bar under a playing page: start time, seek bar and total time. */
@RunWith(RobolectricTestRunner.class)
public class TimeSeekBarTest {

    /** As a recording's page plays: the bar starts at 0 of 1000, then 1.5 s of a 5 s page is played. */
    @Test
    public void aLongerPageShowsItsPlayedTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeSeekBar bar = new TimeSeekBar(activity);
        bar.setSeekbar(0, 1000);

        bar.setSeekbar(1500, 5000);

        assertEquals(1500, bar.getSeekbar().getProgress());
        assertEquals(5000, bar.getSeekbar().getMax());
    }
}
