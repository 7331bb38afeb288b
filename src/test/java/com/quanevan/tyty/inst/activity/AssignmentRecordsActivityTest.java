package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 52 (the class screen's records): the teacher's records of a class list the learner's
 * handed-in task under its homework, and the row opens the review screen.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class AssignmentRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    /** As AssignmentRecordsActivity.launch builds it from the class's homework list. */
    private static AssignmentRecordsActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentRecordsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).putExtra("groupId", groupId);
        return Robolectric.buildActivity(AssignmentRecordsActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theHandedInTaskIsListedAndOpensTheReview() throws Exception {
        String groupId = HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.handIn("90001");
        InstTestSession.login("teacher01", "teacher123");

        AssignmentRecordsActivity activity = open(groupId);
        View[] row = new View[1];
        InstTestSession.waitUntil(() -> (row[0] = InstTestSession.listRow(activity.getWindow().getDecorView(), "Read page 1")) != null);
        assertNotNull("the handed-in task isn't listed", row[0]);
        assertEquals("Reading week", ((TextView) row[0].findViewById(R.id.assign_record_workcelltitle)).getText().toString());

        row[0].performClick();
        Intent review = InstTestSession.nextStarted(activity);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
    }
}
