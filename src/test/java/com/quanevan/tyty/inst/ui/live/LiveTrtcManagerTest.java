package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A refused cloud-room entry must reach the room as a failure (a negative result once counted as success). */
@RunWith(RobolectricTestRunner.class)
public class LiveTrtcManagerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("txImUserId", "im_teacher01"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void refusedEntryIsReportedAsFailure() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // Built and registered as the live presenters do, for a room someone else lectures.
        LiveTrtcManager trtc = new LiveTrtcManager(main, "im_lecturer", false, false);
        trtc.addListener(trtc);
        List<Boolean> results = new ArrayList<>();
        // A room without a cloud room (-1), which the RTC service refuses.
        trtc.enterRoom(-1, true, false, results::add);
        AppRun.settle(() -> !results.isEmpty(), 100);

        assertEquals("the entry is answered once, as a failure", 1, results.size());
        assertFalse(results.get(0));
        assertFalse(trtc.isInRoom());
    }
}
