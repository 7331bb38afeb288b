package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.TaskViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 50: a learner's homework of today - assigned to the class by the teacher - is listed on the
 * learner's homework screen; its "to do" button opens the task screen, which shows that task.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class AllTasksActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void todaysHomeworkIsListedAndOpens() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllTasksActivity.start(host, AppGlobals.userSession.profile.toSUser());
        AllTasksActivity activity = Robolectric.buildActivity(AllTasksActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        View[] row = new View[1];
        InstTestSession.waitUntil(() -> (row[0] = InstTestSession.listRow(activity.getWindow().getDecorView(), "Read page 1")) != null);
        assertNotNull("today's homework isn't listed", row[0]);

        View todo = row[0].findViewById(R.id.homework_detail_checkhomework);
        todo.performClick();
        Intent opened = InstTestSession.nextStarted(activity);
        assertEquals(TaskViewActivity.class.getName(), opened.getComponent().getClassName());
        TaskViewActivity task = Robolectric.buildActivity(TaskViewActivity.class, opened).setup().visible().get();
        InstTestSession.waitUntil(() -> InstTestSession.findTextIn(task.getWindow().getDecorView(), "Read page 1") != null);
        assertNotNull("the task screen doesn't show the task", InstTestSession.findTextIn(task.getWindow().getDecorView(), "Read page 1"));
    }
}
