package com.quanevan.tyty.inst.ui.user.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 64: a teacher opens a student's profile and sees the student the school holds. */
@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> seed.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("realname", "Tom Li"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void profileShowsTheStudent() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        ShowUserInfoActivity.start(main, "10003");
        Activity profile = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.shows(profile.getWindow().getDecorView(), "Tom"), 100);

        assertTrue("the student's name is shown", AppRun.shows(profile.getWindow().getDecorView(), "Tom"));
    }
}
