/*
 * Drives the institution app under Robolectric through its homework screens after one learner
 * hands in one of two seeded tasks, and checks what the teacher and the learners see. Each test
 * seeds homework and a hand-in against the backend that setUp starts. It then moves between
 * screens by tapping a view found by its text, takes the Intent that screen fires with
 * AppRun.waitForNext, and starts it with AppRun.start. Assertions look up texts in the resulting
 * decor view, either as a single text or as two texts sharing one row.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.quanevan.service.common.ServiceRunnableTest.call;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;
import backend.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.tyty.common.app.AppGlobals;

import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkStatusActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import com.quanevan.tyty.common.ui.group.homework.GroupHomeworkStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The class screen's records: the teacher taps "review" on his class's homework tab; the records list the
 * learner's handed-in task (not the other one) with its learner and homework, and the row opens the review screen; the
 * learners' completion of the home screen's homework card counts the homework undone. The
 * learner taps the homework on the same tab: its status lists him with one of its two tasks done and his classmate with
 * none, and his row lists the handed-in task once, under the done ones. The teacher taps the homework on that tab: its
 * status table lists the learner with one of two tasks done, the handed-in one to check, and "check" opens its review.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class AssignmentRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test seeds its homework and users into a backend of its
        // own.
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with setUp; as an @After method it runs whether the test passed or failed.
        AppRun.stopBackend();
    }

    @Test
    public void theHandedInTaskIsListedAndOpensTheReview() throws Exception {
        // Two tasks are seeded so that handing in one of them yields the 1/2 and 0% figures
        // asserted later. Logging in as student01 before handIn makes the hand-in Tom's.
        HomeworkSeed.assignToday("Read page 1", "Read page 2");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.handIn("90001");

        // Opens the teacher's class homework tab and taps the header control labelled
        // R.string.button_d_ping, which must land on AssignmentRecordsActivity.
        Activity records = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_d_ping);
        assertEquals(AssignmentRecordsActivity.class, records.getClass());
        View screen = records.getWindow().getDecorView();
        // Waits on the same lookup the next assertion makes, so the check runs after the row
        // appears rather than against a list that has not filled yet.
        AppRun.settle(() -> AppRun.find(screen, "Read page 1") != null, 100);
        assertNotNull("the handed-in task isn't listed: " + AppRun.texts(screen), AppRun.find(screen, "Read page 1"));
        assertNotNull("the row names its homework", AppRun.findInRow(screen, "Read page 1", "Reading week"));
        assertNotNull("the row names its learner", AppRun.findInRow(screen, "Read page 1", "Tom"));
        // This absence check is only meaningful because settle has already seen the list filled;
        // it cannot pass just because nothing had loaded.
        assertNull("the task he has not handed in is not listed", AppRun.find(screen, "Read page 2"));

        AppRun.tapRow(screen, "Read page 1");
        // Only the Intent is inspected and the review screen is never started, so this checks
        // where the row navigates, not what the review shows.
        Intent review = AppRun.waitForNext(records);
        assertNotNull("the row opened nothing", review);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());

        // The home screen's homework card, its learners' completion: one of his two tasks answered leaves the homework undone.
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity assign = AppRun.start(AppRun.waitForNext(main));
        // Waits for the button_xywcd label before tapping it, since tapping a find result that is
        // still null would fail.
        AppRun.settle(() -> AppRun.find(assign.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xywcd)) != null, 100);
        AppRun.tap(AppRun.find(assign.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xywcd)));
        View completion = assign.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(completion, "Tom") != null, 100);
        assertNotNull("his completion: " + AppRun.texts(completion), AppRun.findInRow(completion, "Tom", "0%"));
    }

    @Test
    public void theTeacherChecksTheHomeworkFromItsStatusTable() throws Exception {
        HomeworkSeed.assignToday("Read page 1", "Read page 2");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.handIn("90001");

        // Tapping the homework row itself, rather than the header used in the first test, leads to
        // CheckHomeworkStatusActivity.
        Activity home = HomeworkSeed.teachersClassHomework();
        AppRun.settle(() -> AppRun.find(home.getWindow().getDecorView(), "Reading week") != null, 100);
        AppRun.tapRow(home.getWindow().getDecorView(), "Reading week");
        Activity check = AppRun.start(AppRun.waitForNext(home));
        assertEquals(CheckHomeworkStatusActivity.class, check.getClass());
        View screen = check.getWindow().getDecorView();
        // The button_j_cha label is awaited as the sign that the status table has loaded, before
        // the 1/2, description_djc and description_wtj checks run.
        AppRun.settle(() -> AppRun.find(screen, SkinFacade.getSkinString(R.string.button_j_cha)) != null, 100);
        assertNotNull("he has done one of the two tasks: " + AppRun.texts(screen), AppRun.findInRow(screen, "Tom", "1/2"));
        assertNotNull("his handed-in task waits for checking", AppRun.find(screen, SkinFacade.getSkinString(R.string.description_djc)));
        assertNotNull("the other is not handed in", AppRun.find(screen, SkinFacade.getSkinString(R.string.description_wtj)));

        // Tapping button_j_cha must fire an Intent for CustomeHomeworkReviewActivity; as in the
        // first test, only the Intent is checked.
        AppRun.tap(AppRun.find(screen, SkinFacade.getSkinString(R.string.button_j_cha)));
        Intent review = AppRun.waitForNext(check);
        assertNotNull("checking opened nothing", review);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void theLearnerSeesTheClasssStatusAndHisTasks() throws Exception {
        // The group id returned by assignToday is kept so a second member can be added to the same
        // class.
        String groupId = HomeworkSeed.assignToday("Read page 1", "Read page 2");
        // Gson's string parse is lenient, so this literal with single quotes and unquoted keys is
        // accepted.
        JsonObject amy = new JsonParser().parse("{username:'student02', password:'student234', nickname:'Amy', role:'groupMember',"
                + " instId:'1001'}").getAsJsonObject();
        StandIn.store().addUser(amy);
        // The literal has no userId field, so this read relies on addUser having written one into
        // the same JsonObject. call turns the callback-style service into a returned response.
        JoinClassResponse joined = call(cb -> Services.socialMemberService.addUserToClass(groupId, amy.get("userId").getAsString(), cb));
        // Stops the test if the join did not return code 0, since Amy's 0/2 row below needs her in
        // the class.
        assertEquals(0, joined.code);
        InstTestSession.login("student01", "student123");
        HomeworkSeed.handIn("90001");
        // Logs out so mainScreen below starts from the main screen and signs in itself.
        AppGlobals.logout();

        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity classes = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(classes.getWindow().getDecorView(), "Class A") != null, 100);
        AppRun.tapRow(classes.getWindow().getDecorView(), "Class A");
        Activity home = AppRun.start(AppRun.waitForNext(classes));
        // Tapping button_z_ye must bring up the Reading week row that is awaited next.
        AppRun.settle(() -> AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_ye)) != null, 100);
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_ye)));
        AppRun.settle(() -> AppRun.find(home.getWindow().getDecorView(), "Reading week") != null, 100);
        AppRun.tapRow(home.getWindow().getDecorView(), "Reading week");
        Activity status = AppRun.start(AppRun.waitForNext(home));
        assertEquals(GroupHomeworkStatusActivity.class, status.getClass());
        View screen = status.getWindow().getDecorView();
        // Waits for Amy, the member added through the service, before both rows are checked.
        AppRun.settle(() -> AppRun.find(screen, "Amy") != null, 100);
        assertNotNull("he has done one of the two tasks: " + AppRun.texts(screen), AppRun.findInRow(screen, "Tom", "1/2"));
        assertNotNull("she is listed with none done", AppRun.findInRow(screen, "Amy", "0/2"));

        AppRun.tapRow(screen, "Tom");
        Activity detail = AppRun.start(AppRun.waitForNext(status));
        AppRun.settle(() -> AppRun.find(detail.getWindow().getDecorView(), "Read page 1") != null, 100);
        // Counting with shown instead of find catches the task appearing twice, for example under
        // both done and not-done groups; hidden copies are not counted.
        assertEquals("the task is listed once: " + AppRun.texts(detail.getWindow().getDecorView()), 1,
                shown(detail.getWindow().getDecorView(), "Read page 1"));
    }

    /** How many shown views display exactly this text. */
    private static int shown(View view, String text) {
        // A view counts only if it is visible on screen, where isShown also requires every
        // ancestor to be visible, and is a TextView whose text matches exactly.
        int count = view.isShown() && view instanceof TextView
                && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        // Recurses into each child of a ViewGroup, while a leaf view skips the loop. For a root
        // holding two visible matching TextViews and one GONE, the result is 2.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }
}
