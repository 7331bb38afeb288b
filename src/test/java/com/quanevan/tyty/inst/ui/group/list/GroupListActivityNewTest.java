/*
 * Runs Robolectric tests against a backend that is started and seeded with three classes before
 * each test and stopped after it. The helper classList taps a home-screen card, launches the
 * activity that tap started, checks that it is GroupListActivityNew and waits until "Class 2B"
 * shows. The teacher test then checks which class titles appear. The learner test first gives
 * every group a photo URL from a local file server, then checks that each cell's photo is a real
 * bitmap that is not greyed.
 */
package com.quanevan.tyty.inst.ui.group.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher's class list (the home screen's class card) shows the classes he teaches, and only those; a learner's
 * shows his classes with their photos as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityNewTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // Each member string pairs a user id with a role; 501 and 502 have the same two
            // members, while 503 has only user 10001, so it is the class the teacher test expects
            // to be absent.
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "502", "Class 2B", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "503", "Class 3C", "10001:groupAdmin");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherSeesTheClassesHeTeaches() throws Exception {
        View shown = classList(AppRun.mainScreen("teacher01", "teacher123"), "Classes");

        // The message argument is the screen's texts, so a failure shows what was listed instead.
        assertNotNull(AppRun.texts(shown), AppRun.find(shown, "Class 1A"));
        assertNotNull(AppRun.find(shown, "Class 2B"));
        assertNull(AppRun.find(shown, "Class 3C"));
    }

    @Test
    public void learnerSeesHisClassesPhotosUngreyed() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            for (JsonObject group : StandIn.store().collection("groups").values()) {
                // Set before the main screen opens, so the list's first load already carries the
                // URLs; group 501 gets a URL ending in 501.png.
                group.addProperty("photoUrl", files.url(group.get("id").getAsString() + ".png"));
            }
            View shown = classList(AppRun.mainScreen("student01", "student123"), "My class");
            // The list's pages answer first: an answer may rebind the cells, whose photos then load again.
            AppRun.settleRequests();
            for (String title : new String[]{"Class 1A", "Class 2B"}) {
                View cell = AppRun.find(shown, title);
                // Climbs from the title's text view through its parents until one contains the
                // photo view, which is the title's cell.
                while (cell.findViewById(R.id.grid_cell_photo) == null) {
                    cell = (View) cell.getParent();
                }
                ImageView photo = cell.findViewById(R.id.grid_cell_photo);
                // Waits until the drawable is a bitmap whose width is not 16, the placeholder's
                // width.
                AppRun.settle(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != 16, 200);
                assertNotEquals(title + " shows its photo, not the 16x16 placeholder", 16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
                // A null color filter means the photo is drawn without greying.
                assertNull(title + "'s photo is greyed", photo.getDrawable().getColorFilter());
            }
        } finally {
            // Stopping in finally ends the file server even when an assertion fails.
            files.stop();
        }
    }

    /** The home screen's class card (with more than one class it opens the list): the list as it shows both classes. */
    private static View classList(Activity main, String card) throws Exception {
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), card));
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still
        // receives it.
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 100);
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(GroupListActivityNew.class, list.getClass());
        View shown = list.getWindow().getDecorView();
        // Waiting for the second title ensures the list has loaded past its first entry before the
        // callers search it.
        AppRun.settle(() -> AppRun.find(shown, "Class 2B") != null, 100);
        return shown;
    }
}
