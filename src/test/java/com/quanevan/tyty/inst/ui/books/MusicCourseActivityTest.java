package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 32: a music school's course library lists the school's coursewares (seed: "Scales Warm-up"). */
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
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        // As the school-course module does (BookSectionMenu.addSchoolCourse, not the mine-only list).
        MusicCourseActivity.launchWithUpload((BaseActivity) main, new String[]{"School courses"}, false, false);
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> Listed.titles(root).contains("Scales Warm-up"), 60);

        assertTrue(Listed.titles(root).toString(), Listed.titles(root).contains("Scales Warm-up"));
    }
}
