/*
 * Covers a lecture's attendance, the course progress list, adding a lecture from a calendar, and a
 * class's course list. All of them use one arrangement with one lecture, which arrange writes into
 * the store. setUp seeds class g1 with a teacher and a member, plus a second learner who belongs
 * to no class. Tests log in as the teacher or the administrator, reach each screen by starting the
 * intent the previous one launched, and wait with settle or settleRequests. They then check shown
 * texts through recursive view counters and stored records through lecturesOn.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseCalendarDialog;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleTimePickerDialog;

import com.quanevan.tyty.inst.ui.PeopleSeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A course's progress (the course screen's progress tab) lists the arranged course; its lecture's
 * attendance lists the class's students; the teacher records one on leave with the periods consumed, then
 * "sign in all" marks them attended; the course screen's learner courses then show the student's progress in it.
 * A new lecture added on the course's progress is held on the day tapped on its calendar. A class of two learners
 * lists the course once on its 课程进度's 全部.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // The ids tie into the checks: 10002 is the teacher expected as operatorId, and 10003
            // the student whose attendance is keyed "9002/10003".
            PeopleSeed.addClass(seed, "g1", "Class A", "10002:groupTeacher", "10003:groupMember");
            // Lily (10004), a learner of the school, in no class yet.
            seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'student02', password:'student456', nickname:'Lily', role:'groupMember', instId:'1001'}"));
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void signInAllMarksTheStudentsAttended() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Store store = StandIn.store();
        // Writes the arrangement and its lecture before any screen opens, so the progress tab
        // loads them.
        arrange(store);

        Activity courses = progress(main);
        View coursesRoot = courses.getWindow().getDecorView();
        assertTrue("the progress lists the course with its class", AppRun.shows(coursesRoot, "Class A"));
        AppRun.tapRow(coursesRoot, "Phonics Club");
        Activity course = AppRun.start(AppRun.waitForNext(courses));
        View courseRoot = course.getWindow().getDecorView();
        // Waits for the course screen's lecture list to load before tapping the lecture's row "1".
        AppRun.settle(() -> AppRun.shows(courseRoot, "-"), 100);
        AppRun.tapRow(courseRoot, "1");
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is read once here
        // and then started.
        Intent open = shadowOf(course).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = AppRun.start(open);
        View root = screen.getWindow().getDecorView();
        TextView total = screen.findViewById(R.id.bottom_detail_total);
        TextView done = screen.findViewById(R.id.bottom_detail_done);
        // The total counts the class's members and excludes the teacher, so 1 for the single
        // student.
        AppRun.settle(() -> "1".equals(total.getText().toString()), 100);
        assertEquals("one student in the class", "1", total.getText().toString());
        assertEquals("0", done.getText().toString());
        assertNotNull("the student's row shows not yet attended", AppRun.findInRow(root, "Tom", screen.getString(R.string.description_wbj)));

        // The first page asks for the next one too; the reload after the leave would find the list locked while that is out.
        AppRun.settleRequests();
        // The student's row: its roll-call button opens the status dialog; leave, confirm.
        AppRun.findInRow(root, "Tom", screen.getString(R.string.button_d_ming)).performClick();
        // shownDialog without a class returns whatever dialog is up, here the status dialog the
        // roll-call button opened.
        Dialog dialog = AppRun.shownDialog();
        dialog.findViewById(R.id.status_leave).performClick();
        AppRun.find(dialog.getWindow().getDecorView(), screen.getString(R.string.button_q_ding)).performClick();
        TextView leave = screen.findViewById(R.id.bottom_detail_leave);
        // The leave counter updates only after the request comes back, so it waits for it before
        // letting the remaining requests settle.
        AppRun.settle(() -> "1".equals(leave.getText().toString()), 100);
        AppRun.settleRequests();
        assertEquals("the student is counted on leave", "1", leave.getText().toString());
        assertNotNull("the row shows the leave", AppRun.findInRow(root, "Tom", screen.getString(R.string.description_q_jia)));
        // 1.5 is the classPeriod that arrange gives the lecture, shown as the periods consumed.
        assertNotNull("the row shows the periods consumed", AppRun.findInRow(root, "Tom", "1.5"));
        // Attendance is stored under the lecture id and the student id joined by a slash.
        JsonObject recorded = store.collection("lectureAttendance").get("9002/10003");
        assertEquals("the teacher is the one who recorded it", "10002", Store.str(recorded, "operatorId"));

        // Signing everyone in moves the student from leave to attended and marks the lecture done
        // in the store.
        screen.findViewById(R.id.bottom_lecture_signin_all).performClick();
        AppRun.settle(() -> "1".equals(done.getText().toString()), 100);
        AppRun.settleRequests();
        assertEquals("the student is counted as attended", "1", done.getText().toString());
        assertNotNull(AppRun.findInRow(root, "Tom", screen.getString(R.string.description_c_qin)));
        // Starts as not_start in arrange; the sign-in changes it to done.
        assertEquals("done", Store.str(store.collection("lectures").get("9002"), "lectureStatus"));

        // Back on the course screen: the learners' class hours, its learner courses tab.
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_stu_course_lesson)));
        // The condition never holds, so this only lets the tab load for settle's full count before
        // switching to the next tab.
        AppRun.settle(() -> false, 5);
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.title_xykc)));
        // 1/1 is one lesson attended out of the arrangement's number "1".
        AppRun.settle(() -> AppRun.find(coursesRoot, "1/1") != null, 100);
        assertNotNull("the student's course shows his lesson attended: " + AppRun.texts(coursesRoot), AppRun.findInRow(coursesRoot, "Tom", "1/1"));
        assertNotNull(AppRun.findInRow(coursesRoot, "Tom", "Phonics Club"));
        assertNotNull("and the periods it consumed", AppRun.findInRow(coursesRoot, "Tom", "1.5"));
    }

    @Test
    public void anEmptiedPeriodCountsOnFromOne() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        arrange(StandIn.store());
        Activity courses = progress(main);
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tapRow(coursesRoot, "Phonics Club");
        Activity course = AppRun.start(AppRun.waitForNext(courses));
        View courseRoot = course.getWindow().getDecorView();
        // Same wait as the first test: the lecture list must have loaded before row "1" is tapped.
        AppRun.settle(() -> AppRun.shows(courseRoot, "-"), 100);
        AppRun.tapRow(courseRoot, "1");
        Activity screen = AppRun.start(shadowOf(course).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Tom"), 100);

        // The roll-call dialog: the teacher empties the periods box, then taps its plus.
        AppRun.findInRow(root, "Tom", screen.getString(R.string.button_d_ming)).performClick();
        Dialog dialog = AppRun.shownDialog();
        TextView period = dialog.findViewById(R.id.dialog_consumedPeriod_edit);
        // Empties the periods box before pressing plus.
        period.setText("");
        dialog.findViewById(R.id.consume_course_add_btn).performClick();
        // The empty box is treated as 1 and the plus adds one, giving 2.
        assertEquals("an empty box counts on from one", "2", period.getText().toString());
    }

    @Test
    public void newLectureTakesTheDayTappedOnTheCalendar() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Store store = StandIn.store();
        arrange(store);
        Activity courses = progress(main);
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tapRow(coursesRoot, "Phonics Club");
        Activity course = AppRun.start(AppRun.waitForNext(courses));
        View courseRoot = course.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(courseRoot, "-"), 100);

        // 新增, the date field: the calendar opens on this month; a finger taps the day in row 2 (of 0-5), column 3.
        AppRun.find(courseRoot, course.getString(R.string.button_x_zeng)).performClick();
        // Tapping the add button shows a ScheduleTimePickerDialog; its date field opens the
        // calendar dialog.
        Dialog adding = AppRun.shownDialog(ScheduleTimePickerDialog.class);
        adding.findViewById(R.id.dialog_edit_date).performClick();
        Dialog calendar = AppRun.shownDialog(ScheduleCourseCalendarDialog.class);
        // Runs the main looper so the calendar's pager creates its current month page.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) ((ViewGroup) calendar.findViewById(R.id.study_clock_calendarview)).getChildAt(0);
        // Each month page is tagged with its pager position, so the current item's tag finds the
        // page on screen.
        View month = pager.findViewWithTag(pager.getCurrentItem());
        // The month's days are laid on its grid as it is drawn, which Robolectric does not do by itself.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        float week = ViewUtils.dpToPx(66); // the week bar, as high as the calendar has it by default
        // The centre of column 3 of 7; with a 700-pixel-wide page that is 700 / 7 * 3.5 = 350.
        float x = month.getWidth() / 7f * 3.5f;
        // The centre of row 2 of the six rows below the week bar: the bar's height plus 2.5 sixths
        // of the height that remains.
        float y = week + (month.getHeight() - week) / 6f * 2.5f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on that day.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back from the 1st to the Sunday that starts the grid, then forward 2 weeks and 3
        // days. If the 1st is a Wednesday (offset 3), it adds 14 + 3 - 3 = 14, landing on the
        // 15th.
        day.add(Calendar.DAY_OF_MONTH, 2 * 7 + 3 - (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // Formats only the day, matching the day prefix of the stored startTime.
        String tapped = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        calendar.findViewById(R.id.common_dialog_save).performClick();

        // A time from the picker, then 确定.
        adding.findViewById(R.id.dialog_edit_time).performClick();
        // Accepts the time dialog's preset time; idling the main looper applies it before
        // confirming.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.find(adding.getWindow().getDecorView(), course.getString(R.string.button_q_ding)).performClick();
        // Waits until exactly one of the arrangement's lectures falls on the tapped day; the
        // message shows the latest toast if it does not happen.
        AppRun.settle(() -> lecturesOn(store, tapped) == 1, 100);
        assertEquals("the course has a lecture on the tapped day: " + ShadowToast.getTextOfLatestToast(), 1, lecturesOn(store, tapped));
    }

    @Test
    public void aClassListsItsCourseOnce() throws Exception {
        Store store = StandIn.store();
        arrange(store);
        // Lily joins the class (it has two learners), and the manager manages it.
        for (String joined : new String[]{"10004:groupMember", "10001:groupAdmin"}) {
            JsonObject member = PeopleSeed.member("g1", joined);
            store.collection("groupMembers").put(member.get("id").getAsString(), member);
        }

        // The manager opens his class, its 课程进度 and 全部.
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Class management"));
        Activity home = AppRun.start(AppRun.waitForNext(main));
        View root = home.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, home.getString(R.string.button_kcjd)));
        AppRun.settle(() -> AppRun.find(root, home.getString(R.string.button_q_bu)) != null, 100);
        AppRun.tap(AppRun.find(root, home.getString(R.string.button_q_bu)));
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club"), 100);
        // Lets every list request finish, so a second copy of the course, if one were added, would
        // be counted.
        AppRun.settleRequests();
        // shown counts the views showing exactly the title; a single course must appear once.
        assertEquals("the class's courses list the course once: " + AppRun.texts(root), 1, shown(root, "Phonics Club"));
    }

    /** How many shown views display exactly this text. */
    private static int shown(View view, String text) {
        // The view counts itself when it is shown and its text equals the given text exactly; the
        // loop then adds its children's counts, and non-groups skip the loop.
        int count = view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    /** The timetable's progress tab, as it lists the arranged course. */
    private static Activity progress(Activity main) throws Exception {
        // The timetable card opens the course screen, and its progress tab lists the arrangement
        // once loaded.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_skjd)));
        AppRun.settle(() -> AppRun.shows(coursesRoot, "Phonics Club"), 100);
        return courses;
    }

    private static int lecturesOn(Store store, String date) {
        int count = 0;
        for (JsonObject lecture : store.collection("lectures").values()) {
            // Counts lectures of arrangement "700" whose startTime begins with the given day; the
            // seeded lecture counts only if its day is the tapped one.
            count += "700".equals(Store.str(lecture, "arrangementId")) && Store.str(lecture, "startTime").startsWith(date) ? 1 : 0;
        }
        return count;
    }

    /** The course as the school arranged it for the class: one lecture. */
    private static void arrange(Store store) {
        JsonObject arrangement = new JsonObject();
        // The arrangement's id is a number, while its store key and the lecture's arrangementId
        // are the string "700".
        arrangement.addProperty("id", 700);
        arrangement.addProperty("courseId", "c1");
        arrangement.addProperty("title", "Phonics Club");
        // number "1" is the lesson count behind the "1/1" progress.
        arrangement.addProperty("number", "1");
        arrangement.addProperty("status", "doing");
        arrangement.addProperty("lectureType", "offline");
        arrangement.addProperty("instId", "1001");
        arrangement.add("teacher", store.publicUser(store.findUser("teacher01")));
        JsonArray groups = new JsonArray();
        groups.add("g1");
        arrangement.add("groupIds", groups);
        store.collection("arrangements").put("700", arrangement);
        JsonObject lecture = new JsonObject();
        // 9002 is the lecture id that the attendance key and the status check use.
        lecture.addProperty("id", 9002);
        lecture.addProperty("arrangementId", "700");
        lecture.addProperty("title", "Lesson 1");
        lecture.addProperty("groupId", "g1");
        lecture.addProperty("startTime", "2026-01-05 09:00:00");
        lecture.addProperty("endTime", "2026-01-05 09:45:00");
        lecture.addProperty("lectureType", "offline");
        // not_start is the status that the sign-in of everyone turns into done.
        lecture.addProperty("lectureStatus", "not_start");
        // classPeriod 1.5 is the period count shown once attendance is recorded.
        lecture.addProperty("classPeriod", "1.5");
        lecture.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put("9002", lecture);
    }
}
