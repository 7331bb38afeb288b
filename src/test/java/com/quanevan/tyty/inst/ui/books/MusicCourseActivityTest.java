package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A music school's course library lists the school's coursewares (seed: "Scales Warm-up"). */
@RunWith(RobolectricTestRunner.class)
public class MusicCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("subject", "music"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void schoolCourseLibraryListsTheSchoolsCoursewares() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The school-course module (shown where the subject has a material library: music, not english).
        Activity screen = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Teach"), "School courses");
        assertEquals(MusicCourseActivity.class, screen.getClass());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Scales Warm-up") != null, 60);

        assertTrue(AppRun.texts(root), AppRun.find(root, "Scales Warm-up") != null);
    }
}
