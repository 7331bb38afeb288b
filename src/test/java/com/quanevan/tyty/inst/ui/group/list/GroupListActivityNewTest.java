package com.quanevan.tyty.inst.ui.group.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A teacher's class list (the home screen's class card) shows the classes he teaches, and only those. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityNewTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "502", "Class 2B", "10002:groupTeacher");
            PeopleSeed.addClass(seed, "503", "Class 3C", "10001:groupAdmin");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherSeesTheClassesHeTeaches() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The home screen's class card opens the list when the teacher has more than one class.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Classes"));
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 50);
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(GroupListActivityNew.class, list.getClass());
        View shown = list.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, "Class 2B") != null, 100);

        assertNotNull(AppRun.texts(shown), AppRun.find(shown, "Class 1A"));
        assertNotNull(AppRun.find(shown, "Class 2B"));
        assertNull(AppRun.find(shown, "Class 3C"));
    }
}
