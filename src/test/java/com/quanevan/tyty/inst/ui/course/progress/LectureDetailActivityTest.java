package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: a lecture's attendance lists the class's students; the teacher records one on leave with
 * the periods consumed, then "sign in all" marks them attended.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void member(backend.Store store, String id, String username, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("groupId", "g1");
        m.addProperty("userId", backend.Store.str(store.findUser(username), "userId"));
        m.addProperty("role", role);
        store.collection("groupMembers").put(id, m);
    }

    @Test
    public void signInAllMarksTheStudentsAttended() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        backend.Store store = backend.StandIn.store();
        JsonObject group = new JsonObject();
        group.addProperty("id", "g1");
        group.addProperty("title", "Class A");
        group.addProperty("instId", "1001");
        store.collection("groups").put("g1", group);
        member(store, "m1", "student01", "groupMember");
        member(store, "m2", "teacher01", "groupTeacher");
        JsonObject lecture = new JsonObject();
        lecture.addProperty("id", 9002);
        lecture.addProperty("title", "Lesson 1");
        lecture.addProperty("groupId", "g1");
        lecture.addProperty("startTime", "2026-01-05 09:00:00");
        lecture.addProperty("endTime", "2026-01-05 09:45:00");
        lecture.addProperty("lectureType", "offline");
        lecture.addProperty("lectureStatus", "not_start");
        lecture.addProperty("classPeriod", "1.5");
        lecture.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put("9002", lecture);

        // As the course's lecture list opens a lecture.
        LectureDetailActivity.start(main, "g1", 9002, eLectureType.offline, null, "2026-01-05 09:00:00", "2026-01-05 09:45:00");
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        TextView total = screen.findViewById(R.id.bottom_detail_total);
        TextView done = screen.findViewById(R.id.bottom_detail_done);
        AppRun.settle(() -> "1".equals(total.getText().toString()), 50);
        assertEquals("one student in the class", "1", total.getText().toString());
        assertEquals("0", done.getText().toString());
        assertEquals(eLectureStatus.not_start, studentRow(screen).getLectureStatus());

        // The student's row, as the list draws it: its detail button opens the status dialog; leave, confirm.
        android.view.View drawn = InstTestSession.listRow(screen.getWindow().getDecorView(), "Tom");
        assertTrue("the student's row draws", drawn != null);
        AppRun.tap(InstTestSession.findTextIn(drawn, screen.getString(R.string.button_d_ming)));
        android.app.Dialog dialog = AppRun.shownDialog();
        dialog.findViewById(R.id.status_leave).performClick();
        AppRun.find(dialog.getWindow().getDecorView(), screen.getString(R.string.button_q_ding)).performClick();
        TextView leave = screen.findViewById(R.id.bottom_detail_leave);
        AppRun.settle(() -> "1".equals(leave.getText().toString()), 50);
        assertEquals("the student is counted on leave", "1", leave.getText().toString());
        assertEquals(eLectureStatus.leave, studentRow(screen).getLectureStatus());
        assertEquals("1.50", studentRow(screen).getConsumedPeriod().setScale(2).toString());
        assertEquals("Teacher Zhao", studentRow(screen).getOperatorUser().nickname);

        screen.findViewById(R.id.bottom_lecture_signin_all).performClick();
        AppRun.settle(() -> "1".equals(done.getText().toString()), 50);
        assertEquals("the student is counted as attended", "1", done.getText().toString());
        assertEquals(eLectureStatus.done, studentRow(screen).getLectureStatus());
        assertTrue("done".equals(backend.Store.str(store.collection("lectures").get("9002"), "lectureStatus")));
    }

    private static SUserLecture studentRow(Activity screen) {
        SUserLecture row = row(screen.getWindow().getDecorView());
        if (row == null) {
            throw new AssertionError("no student row");
        }
        return row;
    }

    private static SUserLecture row(android.view.View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof SUserLecture) {
                    return (SUserLecture) list.getAdapter().getItem(i);
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SUserLecture found = row(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
