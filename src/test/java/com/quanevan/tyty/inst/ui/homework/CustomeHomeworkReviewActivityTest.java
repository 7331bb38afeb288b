package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;
import com.quanevan.tyty.inst.activity.AssignmentRecordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 51: the teacher opens a learner's handed-in answer from the class's records; the review
 * screen loads that answer (its title, the learner, its one page), and the teacher's flowers for it
 * are kept for that work.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class CustomeHomeworkReviewActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void theHandedInAnswerIsShownForReview() throws Exception {
        String groupId = HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        String answerId = HomeworkSeed.answerWithText("Hello teacher");
        InstTestSession.login("teacher01", "teacher123");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentRecordsActivity.class).putExtra("groupId", groupId);
        AssignmentRecordsActivity records = Robolectric.buildActivity(AssignmentRecordsActivity.class, intent).setup().visible().get();
        View[] row = new View[1];
        InstTestSession.waitUntil(() -> (row[0] = InstTestSession.listRow(records.getWindow().getDecorView(), "Read page 1")) != null);
        row[0].performClick();
        Intent opened = InstTestSession.nextStarted(records);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), opened.getComponent().getClassName());

        CustomeHomeworkReviewActivity review = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, opened).setup().visible().get();
        View screen = review.getWindow().getDecorView();
        InstTestSession.waitUntil(() -> InstTestSession.findTextIn(screen, "My answer") != null);
        assertNotNull("the answer isn't shown", InstTestSession.findTextIn(screen, "My answer"));
        assertNotNull("the learner isn't named", InstTestSession.findTextIn(screen, "Tom"));
        assertNotNull("the answer's one page isn't counted", InstTestSession.findTextIn(screen, "1/1"));
        assertFalse(review.isFinishing());

        // The teacher gives the work 15 flowers: praise -> the flower screen -> "very good".
        review.findViewById(R.id.thumb_up_send_flower).performClick();
        Intent flowers = InstTestSession.nextStarted(review);
        assertEquals(SetFlowerActivity.class.getName(), flowers.getComponent().getClassName());
        SetFlowerActivity chooser = Robolectric.buildActivity(SetFlowerActivity.class, flowers).setup().get();
        chooser.findViewById(R.id.very_good).performClick();
        shadowOf(review).receiveResult(flowers, shadowOf(chooser).getResultCode(), null);
        InstTestSession.waitUntil(() -> !backend.StandIn.store().collection("flowers").isEmpty());
        JsonObject given = backend.StandIn.store().collection("flowers").values().iterator().next();
        assertEquals(answerId, given.get("targetId").getAsString());
        assertEquals(15, given.get("point").getAsInt());
    }
}
