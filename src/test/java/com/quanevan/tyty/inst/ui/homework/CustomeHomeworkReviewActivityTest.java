package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.ContentFiles;

import java.net.URLDecoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The teacher opens a learner's handed-in answer from the class's records; the review
 * screen shows that answer (its title, the learner), the teacher's flowers for it are kept for that
 * work, and so is his written comment. The mark he draws on an answer's picture shows on it, to him and to the learner.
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
        AppRun.settle(() -> AppRun.find(screen, "My answer") != null, 100);
        assertNotNull("the answer isn't shown: " + AppRun.texts(screen), AppRun.find(screen, "My answer"));
        assertNotNull("the learner isn't named", AppRun.find(screen, "Tom"));
        assertFalse(review.isFinishing());

        // The teacher gives the work 15 flowers: praise -> the flower screen -> "very good".
        HomeworkSeed.giveFlowers(review);
        AppRun.settle(() -> !StandIn.store().collection("flowers").isEmpty(), 100);
        JsonObject given = StandIn.store().collection("flowers").values().iterator().next();
        assertEquals(answerId, given.get("targetId").getAsString());
        assertEquals(15, given.get("point").getAsInt());

        // He scores the work 90, writes a comment in the text review and confirms it: both are kept for that work.
        AppRun.tap(review.findViewById(R.id.teacher_text_review_bt));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the text review opened no dialog", dialog);
        ((EditText) dialog.findViewById(R.id.review_teacher_score_et)).setText("90");
        ((EditText) dialog.findViewById(R.id.review_text_content)).setText("Well read");
        AppRun.tap(dialog.findViewById(R.id.confirm_review_text));
        AppRun.settle(() -> !StandIn.store().collection("reviews").isEmpty(), 100);
        JsonObject comment = StandIn.store().collection("reviews").values().iterator().next();
        assertEquals(comment.toString(), answerId, comment.get("contentId").getAsString());
        assertEquals("Well read", URLDecoder.decode(comment.get("comment").getAsString(), "UTF-8"));
        assertEquals("a score of 90 is five stars", 5, comment.get("scoreTeacher").getAsInt());
    }

    /** The teacher sends the learner's answer back to redo with his reason: the learner's tasks show it to redo (待重做). */
    @Test
    public void theAnswerSentBackIsToRedo() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.answerWithText("Hello teacher");

        Activity review = HomeworkSeed.openReview("Read page 1");
        AppRun.tap(review.findViewById(R.id.send_to_stu_redo_btn));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        Dialog dialog = AppRun.shownDialog();
        ((EditText) dialog.findViewById(R.id.send_2_redo_reason)).setText("Read it louder");
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> !dialog.isShowing(), 100);
        assertFalse("the dialog stays: the redo failed", dialog.isShowing());

        AppGlobals.logout();
        Activity all = HomeworkSeed.allHomework();
        AppRun.settle(() -> AppRun.rowShowing(all.getWindow().getDecorView(), "Read page 1") != null, 100);
        View row = AppRun.rowShowing(all.getWindow().getDecorView(), "Read page 1");
        assertNotNull("the task isn't to redo: " + AppRun.texts(row), AppRun.findInRow(all.getWindow().getDecorView(), "Read page 1", "待重做"));
    }

    /**
     * The learner's answer is a picture. In his voice review, paused, the teacher marks it (the pen, a stroke across,
     * done): the picture with his mark shows in its place. Once the review is sent, the learner opening his work sees it, and only his own controls, each once
     * (听点评; no 修改 of an answer the teacher checked, no 查看点评 without a text review).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTeachersMarkOnThePictureShows() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            HomeworkSeed.assignToday("Draw page 1");
            InstTestSession.login("student01", "student123");
            HomeworkSeed.answerWithPicture(files.url("answer/page1.png"));
            AppRun.microphone();

            Activity review = HomeworkSeed.openReview("Draw page 1");
            assertTrue("the teacher sees his controls", AppRun.shows(review.getWindow().getDecorView(), "退回重做") && AppRun.shows(review.getWindow().getDecorView(), "语音点评"));
            AppRun.tap(review.findViewById(R.id.teacher_speak_review_btn));
            AppRun.settle(() -> false, 10);
            AppRun.tap(review.findViewById(R.id.review_audio_comment_pause_btn));
            View tools = review.findViewById(R.id.work_review_doodle_container);
            AppRun.tap(tools.findViewById(R.id.user_record_edit_and_cancel));
            ViewGroup picture = review.findViewById(R.id.edit_content_create_pic_container);
            View pen = picture.getChildAt(picture.getChildCount() - 1);
            AppRun.settle(() -> pen.getWidth() > 0, 100);
            assertTrue("the pen is out", pen.isShown());
            AppRun.swipe(pen, 1);
            AppRun.tap(tools.findViewById(R.id.user_record_sure));
            AppRun.settle(() -> shownWidth(review) == pen.getWidth(), 100);
            assertEquals("the picture with his mark shows", pen.getWidth(), shownWidth(review));

            AppRun.tap(review.findViewById(R.id.review_audio_comment_finish_btn));
            AppRun.settle(() -> review.findViewById(R.id.submit_reviewing_btn).isShown(), 100);
            AppRun.tap(review.findViewById(R.id.submit_reviewing_btn));
            AppRun.settle(() -> !StandIn.store().collection("reviews").isEmpty(), 100);
            AppRun.settleRequests();
            AppGlobals.logout();
            Activity all = HomeworkSeed.allHomework();
            AppRun.settle(() -> AppRun.rowShowing(all.getWindow().getDecorView(), "Draw page 1") != null, 100);
            AppRun.tap(AppRun.findInRow(all.getWindow().getDecorView(), "Draw page 1", "查看"));
            Activity mine = AppRun.start(AppRun.waitForNext(all));
            AppRun.settle(() -> shownWidth(mine) > 0, 100);
            assertEquals("the learner sees the marked picture", pen.getWidth(), shownWidth(mine));
            assertEquals("the learner sees only his controls, each once", "听点评 | ",
                    AppRun.texts(mine.findViewById(R.id.review_common_layout)).replaceAll("![^|]*\\| ", ""));
        } finally {
            files.stop();
        }
    }

    /** The width of the picture the screen's review picture shows, 0 while it shows none (or isn't there yet). */
    private static int shownWidth(Activity screen) {
        ImageView shown = screen.findViewById(R.id.edit_content_item_review_doodle);
        Bitmap bitmap = shown != null && shown.isShown() && shown.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) shown.getDrawable()).getBitmap() : null;
        return bitmap != null ? bitmap.getWidth() : 0;
    }
}
