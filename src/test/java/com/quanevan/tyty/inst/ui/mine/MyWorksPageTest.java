package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/**
 * A user who has works sees them listed when the works tab of the user centre and its creation tab open;
 * the study records tab counts today, when the learner's app reported study, as a study day of the month; his exam
 * result is listed in his papers and his exercises.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksPageTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            JsonObject work = new JsonObject();
            work.addProperty("id", "901");
            work.addProperty("title", "My Spring Story");
            work.addProperty("contentType", "EduStory");
            work.addProperty("ownerId", "10003");
            PeopleSeed.collection(seed, "contents").add(work);
            JsonObject made = new JsonObject();
            made.addProperty("id", "902");
            made.addProperty("title", "My Farm Courseware");
            made.addProperty("contentType", "Agc");
            made.addProperty("ownerId", "10003");
            PeopleSeed.collection(seed, "contents").add(made);
            JsonObject usage = new JsonObject();
            usage.addProperty("id", "10003|today|b1");
            usage.addProperty("userId", "10003");
            usage.addProperty("date", LocalDate.now().toString());
            usage.addProperty("contentId", "b1");
            usage.addProperty("readDur", 600);
            PeopleSeed.collection(seed, "usages").add(usage);
            // A result the exam pages recorded for him.
            JsonObject result = new JsonObject();
            result.addProperty("id", "e1");
            result.addProperty("userId", "10003");
            result.addProperty("title", "Unit 1 Test");
            result.addProperty("lessonTitle", "Colours");
            result.addProperty("contentType", "ExaminationPaper");
            result.addProperty("channel", "exercises");
            result.addProperty("rightAnswerCounts", 8);
            result.addProperty("questionCounts", 10);
            result.addProperty("score", 80);
            result.addProperty("date", "2026-03-02 10:00:00");
            PeopleSeed.collection(seed, "examResults").add(result);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void theUsersWorkIsListedWhenTheTabOpens() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // The user's name on the home screen opens his centre; its works tab loads the first page when it opens.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        View tab = AppRun.find(root, g.c(R.string.button_wdzp_work));
        assertNotNull("the user centre has a works tab", tab);
        AppRun.tap(tab);
        AppRun.settle(() -> AppRun.find(root, "My Spring Story") != null, 100);
        assertNotNull("the work is listed: " + AppRun.texts(root), AppRun.find(root, "My Spring Story"));

        // Recording works come first; the creation works tab lists what the user made.
        AppRun.tap(AppRun.find(root, g.c(R.string.title_czzp)));
        AppRun.settle(() -> AppRun.find(root, "My Farm Courseware") != null, 100);
        assertNotNull("the made work is listed: " + AppRun.texts(root), AppRun.find(root, "My Farm Courseware"));

        View records = AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_xxcj));
        assertNotNull("the user centre has a study records tab", records);
        AppRun.tap(records);
        AppRun.settle(() -> centre.findViewById(R.id.study_days_tv) != null
                && "1".equals(((TextView) centre.findViewById(R.id.study_days_tv)).getText().toString()), 100);
        assertEquals("one study day this month", "1", ((TextView) centre.findViewById(R.id.study_days_tv)).getText().toString());

        AppRun.tap(AppRun.find(root, g.c(R.string.title_my_paper)));
        AppRun.settle(() -> AppRun.find(root, "Unit 1 Test") != null, 100);
        assertNotNull("the paper's result is listed: " + AppRun.texts(root), AppRun.findInRow(root, "Unit 1 Test", "8/10"));
        assertNotNull(AppRun.findInRow(root, "Unit 1 Test", "80"));
        AppRun.tap(AppRun.find(root, g.c(R.string.button_to_my_exercises)));
        AppRun.settle(() -> AppRun.find(root, "Colours") != null, 100);
        assertNotNull("the exercises list it by its lesson: " + AppRun.texts(root), AppRun.findInRow(root, "Colours", "8/10"));
    }
}
