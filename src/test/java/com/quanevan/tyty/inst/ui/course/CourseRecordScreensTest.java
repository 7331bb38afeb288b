package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.TextView;
import backend.StandIn;
import backend.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A student's attendance record of an arranged course lists his recorded lessons with the counts,
 * and the live-charge notes open with their texts (their layouts once held plain views where the screens set text).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRecordScreensTest {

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
    public void attendanceRecordAndChargeNotesOpen() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // The course's arrangement, its first lesson, and the student's leave that his teacher recorded for it.
        Store store = StandIn.store();
        store.collection("arrangements").put("1", new Gson().fromJson("{\"id\":1,\"instId\":\"1001\",\"title\":\"Phonics Club\"}", JsonObject.class));
        store.collection("lectures").put("9101", new Gson().fromJson("{\"id\":9101,\"arrangementId\":\"1\",\"title\":\"Lesson 1\","
                + "\"startTime\":\"2026-01-05 09:00:00\",\"endTime\":\"2026-01-05 09:45:00\",\"lectureStatus\":\"done\"}", JsonObject.class));
        store.collection("lectureAttendance").put("9101/10003", new Gson().fromJson("{\"lectureId\":\"9101\",\"userId\":\"10003\","
                + "\"lectureStatus\":\"leave\",\"consumedPeriod\":\"0.5\",\"comment\":\"ill\",\"operatorId\":\"10002\"}", JsonObject.class));
        SArrangedCourse course = new Gson().fromJson("{\"id\":1,\"title\":\"Phonics Club\",\"number\":\"2\",\"courseId\":\"c1\","
                + "\"lectureType\":\"offline\",\"assignType\":\"group\"}", SArrangedCourse.class);

        // As the course's student list opens one student's record.
        AttendenceRecordActivity.start(main, course, "10003", false);
        Activity record = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertFalse(record.isFinishing());
        assertTrue(AppRun.shows(record.getWindow().getDecorView(), record.getString(R.string.description_h_ke_sub)));
        TextView leave = record.findViewById(R.id.leave_count_tv);
        AppRun.settle(() -> "1".equals(leave.getText().toString()), 100);
        AppRun.settleRequests();
        assertEquals("one lesson on leave", "1", leave.getText().toString());
        assertEquals("0.5", ((TextView) record.findViewById(R.id.consuming_count_tv)).getText().toString());
        assertTrue("the lesson is listed", AppRun.find(record.getWindow().getDecorView(), "0.5") != null);

        // As the course screen's charge-record button opens it.
        Activity charge = AppRun.start(new Intent(main, CourseChargeActivity.class));
        assertTrue(AppRun.shows(charge.getWindow().getDecorView(), charge.getString(R.string.description_timing_introduction_detail)));
    }
}
