/*
 * Checks that a comment saved as a template from the review dialog comes back through the template
 * screen. It runs in a landscape 1280x800dp configuration. The homework is assigned, answered by
 * student01 and opened for review. In the text-review dialog the comment is saved as a template,
 * waiting until the scoreTips collection is non-empty. The field is cleared and the template
 * screen opened; the saved comment is touched there and the result handed back. The dialog's field
 * must then hold the comment again.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reviewing a learner's work: a comment the teacher saved as a template from the review
 * dialog is offered on the template screen, decoded, and picking it puts it back into the dialog's comment.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class CommentTemplateActivityTest {

    @Before
    public void setUp() throws Exception {
        // The session helper starts the backend without seed edits; the test stops it through
        // AppRun.
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void aSavedCommentIsOfferedAndPickedBack() throws Exception {
        // Assigning comes before the login, and the answer after it, since answering is done as
        // the logged-in student.
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.answerWithText("Hello teacher");
        Activity review = HomeworkSeed.openReview("Read page 1");

        AppRun.tap(review.findViewById(R.id.teacher_text_review_bt));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the text review opened no dialog", dialog);
        EditText comment = dialog.findViewById(R.id.review_text_content);
        comment.setText("Well read, mind the vowels");
        AppRun.tap(dialog.findViewById(R.id.save_comment_template));
        // The wait is on the store, so the template exists before the template screen loads its
        // list.
        AppRun.settle(() -> !StandIn.store().collection("scoreTips").isEmpty(), 100);
        // Clearing the field proves the later text comes from the pick, not from what was typed
        // here.
        comment.setText("");

        AppRun.tap(dialog.findViewById(R.id.comment_templete_btn));
        Intent templates = AppRun.waitForNext(review);
        assertNotNull("the template button opened nothing", templates);
        assertEquals(CommentTemplateActivity.class.getName(), templates.getComponent().getClassName());
        Activity activity = AppRun.start(templates);
        View screen = activity.getWindow().getDecorView();
        // The list loads after the screen starts, so the test waits for the row before touching
        // it.
        AppRun.settle(() -> AppRun.find(screen, "Well read, mind the vowels") != null, 100);
        assertNotNull("the saved comment isn't offered: " + AppRun.texts(screen), AppRun.find(screen, "Well read, mind the vowels"));

        AppRun.touch(screen, "Well read, mind the vowels");
        // The template screen's result is delivered to the review screen for this intent, which
        // fills the dialog's field.
        AppRun.returnResult(activity, review, templates);
        assertEquals("Well read, mind the vowels", comment.getText().toString());
    }
}
