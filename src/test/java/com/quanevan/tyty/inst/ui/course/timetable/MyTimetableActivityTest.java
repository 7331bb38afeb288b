/*
 * Runs the app under Robolectric against a backend that AppRun starts before each test and stops
 * after, leaving its seed data unchanged. The first test logs in as a teacher and puts a lecture
 * straight into the backend's store. It then drives the screens by tapping views found by their
 * text: the course screen's list, the lecture's detail, where an edited title is saved, and the
 * week timetable, which must show that title. The second test starts the timetable with no session
 * and checks where it sends the user.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.widget.EditText;
import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A teacher's timetable of today (the course screen's timetable tab, opened from the home card) lists the
 * lecture they teach; its detail opens and saves an edited title, which the week timetable then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTimetableActivityTest {

    /**
     * The seed callback does nothing, so every account used below, such as teacher01, must already
     * be in the backend's default data.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
    }

    /**
     * Stopping here means each test's startBackend begins from its own seed, and lectures stored
     * by one test are not seen by the next.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void todaysLectureIsListedAndOpensItsDetail() throws Exception {
        // The lecture is stored only after this login, so the course screen has to read it from
        // the backend when its tab is opened.
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Store store = StandIn.store();
        // Late today, so that the lecture is still more than ten minutes off (its detail is editable until then).
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Stored under key "9001", the same as its id, which is the key read back after the save
        // to see the edited title.
        JsonObject lecture = new JsonObject();
        lecture.addProperty("id", 9001);
        lecture.addProperty("title", "Lesson 3");
        lecture.addProperty("courseTitle", "Phonics Club");
        lecture.addProperty("groupName", "Class A");
        // Both times fall on today's date in yyyy-MM-dd form, so the list should render the pair
        // as 今天 23:58-23:59, as the assertion below expects.
        lecture.addProperty("startTime", today + " 23:58:00");
        lecture.addProperty("endTime", today + " 23:59:00");
        lecture.addProperty("lectureType", "offline");
        lecture.addProperty("lectureStatus", "not_start");
        // The teacher is teacher01's public user record from the store, which ties the lecture to
        // the account that is logged in.
        lecture.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put("9001", lecture);

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View root = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, courses.getString(R.string.button_kcb)));
        // The list may fill after the tap returns, so the test waits for the title to appear
        // before asserting on it.
        AppRun.settle(() -> AppRun.shows(root, "Lesson 3"), 100);
        assertTrue("today's lecture is listed: " + AppRun.texts(root), AppRun.shows(root, "Phonics Club") && AppRun.shows(root, "Lesson 3"));
        assertTrue("its time reads as today's: " + AppRun.texts(root), AppRun.shows(root, "今天 23:58-23:59"));

        // The click goes straight to the view, and the started intent is read from the activity's
        // shadow so the target class can be checked before it is started.
        AppRun.find(root, courses.getString(R.string.button_x_qing)).performClick();
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity lesson = AppRun.start(next);
        EditText title = lesson.findViewById(R.id.course_lesson_title);
        AppRun.settle(() -> "Lesson 3".equals(title.getText().toString()), 100);
        assertTrue("the detail shows the lesson", title.isShown() && "Lesson 3".equals(title.getText().toString()));

        title.setText("Lesson 3 review");
        AppRun.find(lesson.getWindow().getDecorView(), lesson.getString(R.string.button_b_cun)).performClick();
        // Waits on the store rather than the screen, so the test passes only once the save has
        // changed the record in the backend.
        AppRun.settle(() -> "Lesson 3 review".equals(Store.str(store.collection("lectures").get("9001"), "title")), 100);
        assertEquals("the edited title reached the server", "Lesson 3 review", Store.str(store.collection("lectures").get("9001"), "title"));

        // The week timetable (the tab's timetable button) lists today's lecture as it now is.
        AppRun.find(root, courses.getString(R.string.button_k_biao)).performClick();
        // The week timetable is opened from the same course screen as the list, not from the
        // detail screen.
        Intent week = AppRun.waitForNext(courses);
        assertEquals(AllMyTimetableActivity.class.getName(), week.getComponent().getClassName());
        View weekRoot = AppRun.start(week).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(weekRoot, "Lesson 3 review"), 100);
        assertTrue("the week timetable shows the edited lecture", AppRun.shows(weekRoot, "Lesson 3 review"));
    }

    /** Without a session the timetable sends the user to the login screen and closes. */
    @Test
    public void withoutSessionOpensLogin() throws Exception {
        Activity splashDone = AppRun.loginScreen();
        Activity screen = AppRun.start(new Intent(splashDone, MyTimetableActivity.class));
        assertTrue(screen.isFinishing());
        assertEquals(UserLoginRegistActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
