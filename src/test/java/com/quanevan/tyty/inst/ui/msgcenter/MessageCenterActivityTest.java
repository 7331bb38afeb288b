/*
 * Drives the student's path from the home screen's Messages entry into MessageCenterActivity,
 * against a backend seeded with one school notice and one red-dot record for user 10003. setUp
 * seeds both records before each test, and tearDown stops the backend afterwards. centre() logs
 * in, taps the entry, checks that the started intent targets MessageCenterActivity, and then
 * starts it. One test waits for the notice title to appear in the view tree; the other also waits
 * for the dots collection to empty, showing that displaying the notices removes the student's dot.
 */
package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's messages entry opens the message centre on the school's notices and lists the one the school posted. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        // The seed callback adds records to the backend's starting data; the notice is stored as a
        // moment whose momentType and instId mark it as the school's notice.
        AppRun.startBackend(seed -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "601");
            notice.addProperty("momentType", "inst_notice");
            notice.addProperty("targetType", "institution");
            notice.addProperty("instId", "1001");
            notice.addProperty("authorId", "10001");
            notice.addProperty("title", "School opens on Monday");
            notice.addProperty("content", "Classes start at 8.");
            notice.addProperty("date", "2026-09-01 08:00:00");
            // The likes field is present but empty, so the notice starts with no likes.
            notice.add("likes", new JsonArray());
            PeopleSeed.collection(seed, "moments").add(notice);
            // The red dot the notice raised for the student.
            JsonObject dot = new JsonObject();
            dot.addProperty("id", "602");
            // The dot belongs to user 10003 and carries the notice's dotType, so the notices being
            // shown to that user should remove it.
            dot.addProperty("userId", "10003");
            dot.addProperty("dotType", "inst_notice");
            PeopleSeed.collection(seed, "dots").add(dot);
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend here lets the next test's setUp seed a fresh one.
        AppRun.stopBackend();
    }

    /** The student taps the home screen's messages entry. */
    private static Activity centre() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        View entry = AppRun.find(main.getWindow().getDecorView(), "Messages");
        assertNotNull("the home screen offers the messages: " + AppRun.texts(main.getWindow().getDecorView()), entry);
        AppRun.tap(entry);
        // The tap only records the intent on the home activity; getNextStartedActivity takes it
        // off that record so AppRun.start can launch it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    @Test
    public void noticesTabListsTheSchoolNotice() throws Exception {
        Activity centre = centre();
        // The list fills after the activity starts, so the test waits for the title before
        // asserting instead of checking straight after start.
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "School opens on Monday") != null, 100);
        assertNotNull("the notice is listed: " + AppRun.texts(centre.getWindow().getDecorView()),
                AppRun.find(centre.getWindow().getDecorView(), "School opens on Monday"));
    }

    @Test
    public void readingTheNoticesClearsTheirDot() throws Exception {
        Activity centre = centre();
        // Both conditions are awaited together because removing the dot and rendering the list can
        // finish at different moments.
        AppRun.settle(() -> StandIn.store().collection("dots").isEmpty()
                && AppRun.find(centre.getWindow().getDecorView(), "School opens on Monday") != null, 100);

        assertNotNull(AppRun.find(centre.getWindow().getDecorView(), "School opens on Monday"));
        assertTrue("the notices' dot is confirmed once they are shown", StandIn.store().collection("dots").isEmpty());
    }
}
