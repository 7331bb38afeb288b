package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 21 and 23: a student's attendance record of an arranged course and the live-charge notes open with their
 * texts (their layouts once held plain views where the screens set text).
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
        SArrangedCourse course = new Gson().fromJson("{\"id\":1,\"title\":\"Phonics Club\",\"number\":\"2\",\"courseId\":\"c1\","
                + "\"lectureType\":\"offline\",\"assignType\":\"group\"}", SArrangedCourse.class);

        // As the course's student list opens one student's record.
        AttendenceRecordActivity.start(main, course, "1", false);
        Activity record = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertFalse(record.isFinishing());
        assertTrue(AppRun.shows(record.getWindow().getDecorView(), record.getString(R.string.description_h_ke_sub)));

        // As the course screen's charge-record button opens it.
        Activity charge = AppRun.start(new android.content.Intent(main, com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity.class));
        assertTrue(AppRun.shows(charge.getWindow().getDecorView(), charge.getString(R.string.description_timing_introduction_detail)));
    }
}
