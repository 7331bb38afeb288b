package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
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

/** Job 20: a teacher's timetable of today lists the lecture they teach; its detail opens and saves an edited title. */
@RunWith(RobolectricTestRunner.class)
public class MyTimetableActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void todaysLectureIsListedAndOpensItsDetail() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        backend.Store store = backend.StandIn.store();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject lecture = new JsonObject();
        lecture.addProperty("id", 9001);
        lecture.addProperty("title", "Lesson 3");
        lecture.addProperty("courseTitle", "Phonics Club");
        lecture.addProperty("groupName", "Class A");
        lecture.addProperty("startTime", today + " 23:00:00");
        lecture.addProperty("endTime", today + " 23:45:00");
        lecture.addProperty("lectureType", "offline");
        lecture.addProperty("lectureStatus", "not_start");
        lecture.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put("9001", lecture);

        // As the course screen's "today's course" button opens it.
        MyTimetableActivity.start(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity screen = AppRun.start(open);
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club"), 100);
        assertTrue("today's lecture is listed", AppRun.shows(root, "Phonics Club"));
        assertTrue(AppRun.shows(root, "Lesson 3"));

        View detail = AppRun.find(root, screen.getString(R.string.button_x_qing));
        assertNotNull("the lecture has a detail button", detail);
        detail.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity lesson = AppRun.start(next);
        AppRun.settle(() -> AppRun.shows(lesson.getWindow().getDecorView(), "Lesson 3"), 50);
        assertTrue("the detail shows the lesson", AppRun.shows(lesson.getWindow().getDecorView(), "Lesson 3"));

        ((android.widget.EditText) lesson.findViewById(R.id.course_lesson_title)).setText("Lesson 3 review");
        AppRun.find(lesson.getWindow().getDecorView(), lesson.getString(R.string.button_b_cun)).performClick();
        AppRun.settle(() -> "Lesson 3 review".equals(backend.Store.str(store.collection("lectures").get("9001"), "title")), 50);
        assertEquals("the edited title reached the server", "Lesson 3 review", backend.Store.str(store.collection("lectures").get("9001"), "title"));
    }

    /** Without a session the timetable sends the user to the login screen and closes. */
    @Test
    public void withoutSessionOpensLogin() throws Exception {
        Activity splashDone = AppRun.loginScreen();
        Activity screen = AppRun.start(new Intent(splashDone, MyTimetableActivity.class));
        assertTrue(screen.isFinishing());
        assertEquals(com.quanevan.inst.kids.activity.UserLoginRegistActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
