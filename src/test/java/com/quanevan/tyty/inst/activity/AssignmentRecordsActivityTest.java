package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 52 (the class screen's records): the teacher taps "review" on his class's homework tab; the records list the
 * learner's handed-in task with its learner and homework, and the row opens the review screen.
 */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowTIMManager.class)
@RunWith(RobolectricTestRunner.class)
public class AssignmentRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void theHandedInTaskIsListedAndOpensTheReview() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.handIn("90001");

        Activity records = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_d_ping);
        assertEquals(AssignmentRecordsActivity.class, records.getClass());
        View screen = records.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(screen, "Read page 1") != null, 50);
        assertNotNull("the handed-in task isn't listed: " + AppRun.texts(screen), AppRun.find(screen, "Read page 1"));
        assertNotNull("the row names its homework", AppRun.findInRow(screen, "Read page 1", "Reading week"));
        assertNotNull("the row names its learner", AppRun.findInRow(screen, "Read page 1", "Tom"));

        AppRun.tapRow(screen, "Read page 1");
        Intent review = AppRun.waitForNext(records);
        assertNotNull("the row opened nothing", review);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
    }
}
