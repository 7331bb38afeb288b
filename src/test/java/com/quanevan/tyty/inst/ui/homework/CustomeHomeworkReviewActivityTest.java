package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;

import java.net.URLDecoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The teacher opens a learner's handed-in answer from the class's records; the review
 * screen shows that answer (its title, the learner), the teacher's flowers for it are kept for that
 * work, and so is his written comment.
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
        AppRun.stopBackend();
    }

    @Test
    public void theHandedInAnswerIsReviewed() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        String answerId = HomeworkSeed.answerWithText("Hello teacher");

        Activity review = HomeworkSeed.openReview("Read page 1");
        assertEquals(CustomeHomeworkReviewActivity.class, review.getClass());
        View screen = review.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(screen, "My answer") != null, 50);
        assertNotNull("the answer isn't shown: " + AppRun.texts(screen), AppRun.find(screen, "My answer"));
        assertNotNull("the learner isn't named", AppRun.find(screen, "Tom"));
        assertFalse(review.isFinishing());

        // The teacher gives the work 15 flowers: praise -> the flower screen -> "very good".
        AppRun.tap(review.findViewById(R.id.thumb_up_send_flower));
        Intent flowers = AppRun.waitForNext(review);
        assertEquals(SetFlowerActivity.class.getName(), flowers.getComponent().getClassName());
        Activity chooser = AppRun.start(flowers);
        AppRun.tap(chooser.findViewById(R.id.very_good));
        AppRun.returnResult(chooser, review, flowers);
        AppRun.settle(() -> !StandIn.store().collection("flowers").isEmpty(), 50);
        JsonObject given = StandIn.store().collection("flowers").values().iterator().next();
        assertEquals(answerId, given.get("targetId").getAsString());
        assertEquals(15, given.get("point").getAsInt());

        // He scores the work 90, writes a comment in the text review and confirms it: both are kept for that work.
        AppRun.tap(review.findViewById(R.id.teacher_text_review_bt));
        AppRun.settle(() -> AppRun.shownDialog() != null, 10);
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the text review opened no dialog", dialog);
        ((EditText) dialog.findViewById(R.id.review_teacher_score_et)).setText("90");
        ((EditText) dialog.findViewById(R.id.review_text_content)).setText("Well read");
        AppRun.tap(dialog.findViewById(R.id.confirm_review_text));
        AppRun.settle(() -> !StandIn.store().collection("reviews").isEmpty(), 50);
        JsonObject comment = StandIn.store().collection("reviews").values().iterator().next();
        assertEquals(comment.toString(), answerId, comment.get("contentId").getAsString());
        assertEquals("Well read", URLDecoder.decode(comment.get("comment").getAsString(), "UTF-8"));
        assertEquals("a score of 90 is five stars", 5, comment.get("scoreTeacher").getAsInt());
    }
}
