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

/** Job 64: a teacher opens a student's profile and sees the student the school holds, and the details of his study today. */
@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("realname", "Tom Li");
            // What the student's app reported today: ten minutes reading a book.
            com.google.gson.JsonObject usage = new com.google.gson.JsonObject();
            usage.addProperty("id", "10003|today|b1");
            usage.addProperty("userId", "10003");
            usage.addProperty("date", java.time.LocalDate.now().toString());
            usage.addProperty("contentId", "b1");
            usage.addProperty("contentType", "EduBook");
            usage.addProperty("readDur", 600);
            com.quanevan.tyty.inst.ui.PeopleSeed.collection(seed, "usages").add(usage);
        });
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

        // As the study tab's "today" row opens the details.
        com.quanevan.tyty.inst.ui.user.info.study.StudyDetailActivity.start(profile, "10003", com.quanevan.service.social.model.eQueryUsageParam.day);
        Activity detail = AppRun.start(shadowOf(profile).getNextStartedActivity());
        AppRun.settle(() -> com.quanevan.tyty.inst.ui.PeopleSeed.listWith(detail.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        assertTrue("today's reading is detailed", com.quanevan.tyty.inst.ui.PeopleSeed.listWith(detail.getWindow().getDecorView(), "Little Red Hen") != null);
    }
}
