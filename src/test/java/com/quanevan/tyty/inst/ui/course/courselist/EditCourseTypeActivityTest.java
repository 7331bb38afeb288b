package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.widget.TextView;
import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The course screen (the home screen's course card) shows the school's live time left (600 minutes bought
 * in the seed); an administrator opens the offline courses from its tile, creates a course there, which the list
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCourseTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        // An empty seed callback keeps the backend's default data only.
        AppRun.startBackend(seed -> {
        });
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each one starts from a fresh backend.
        AppRun.stopBackend();
    }

    @Test
    public void createdCourseIsStoredAndListed() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Course management"));
        Intent open = AppRun.waitForNext(main);
        assertEquals(CourseActivity.class.getName(), open.getComponent().getClassName());
        Activity courses = AppRun.start(open);
        TextView left = courses.findViewById(R.id.surplus_live_time_long_tv);
        // Builds the expected text from the two format resources: 600 minutes gives 10 for the
        // hour part and 0 for the minute part, concatenated with the hour part first.
        String tenHours = String.format(courses.getString(R.string.description_surplus_live_hour), 10)
                + String.format(courses.getString(R.string.description_surplus_live_minute), 0);
        // The time left arrives by request, so it waits until the text matches before asserting.
        AppRun.settle(() -> tenHours.equals(left.getText().toString()), 100);
        assertEquals(tenHours, left.getText().toString());
        assertTrue(left.isShown());

        // The offline tile of the course types.
        View offline = AppRun.find(courses.getWindow().getDecorView(), courses.getString(R.string.button_offline));
        ((View) offline.getParent()).findViewById(R.id.subview_content_item).performClick();
        Intent typeList = AppRun.waitForNext(courses);
        assertEquals(CourseTypeActivity.class.getName(), typeList.getComponent().getClassName());
        Activity list = AppRun.start(typeList);
        View root = list.getWindow().getDecorView();
        // The condition never holds, so this just lets the list run for settle's full count before
        // its create button is used.
        AppRun.settle(() -> false, 10);

        AppRun.find(root, list.getString(R.string.button_c_jian)).performClick();
        // The editor is started for a result. The recorded intent is kept so that receiveResult
        // can later answer that exact request.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditCourseTypeActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = AppRun.start(edit);
        // The editor shows the course type's name, written here exactly as the screen displays it.
        assertTrue("the editor names the course type", AppRun.shows(editor.getWindow().getDecorView(), "线下课"));
        ((EditText) editor.findViewById(R.id.create_course_title)).setText("Phonics Club");
        ((EditText) editor.findViewById(R.id.course_nummber_et)).setText("12");
        editor.findViewById(R.id.save_course_model).performClick();
        // Saving goes to the server first; the editor finishing is the sign that the save was
        // accepted.
        AppRun.settle(editor::isFinishing, 100);
        assertTrue("the editor closes after saving", editor.isFinishing());

        // Keeps the last stored course titled "Phonics Club", or null if there is none.
        JsonObject stored = null;
        for (JsonObject course : StandIn.store().collection("courses").values()) {
            stored = "Phonics Club".equals(Store.str(course, "title")) ? course : stored;
        }
        assertNotNull("the course reached the server", stored);
        // Store.str reads the field as text, so the entered count is compared as the string "12".
        assertEquals("12", Store.str(stored, "number"));
        assertEquals("offline", Store.str(stored, "lectureType"));

        // Delivers the editor's result code and intent back to the list as the answer to edit,
        // which Robolectric does not do between activities by itself.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The list reloads on that result and should then show the new title.
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club"), 100);
        assertTrue("the course list shows the new course", AppRun.shows(root, "Phonics Club"));
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheEditorOpen() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        JsonObject course = new JsonObject();
        course.addProperty("id", "c1");
        course.addProperty("title", "Phonics Club");
        course.addProperty("lectureType", "offline");
        course.addProperty("instId", "1001");
        // number 3 is the stored lesson count that the editor loads before the title is changed.
        course.addProperty("number", 3);
        StandIn.store().collection("courses").put("c1", course);

        // The course list of the offline tile: the course's operations, 修改课程.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Course management"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View offline = AppRun.find(courses.getWindow().getDecorView(), courses.getString(R.string.button_offline));
        ((View) offline.getParent()).findViewById(R.id.subview_content_item).performClick();
        Activity list = AppRun.start(AppRun.waitForNext(courses));
        View root = list.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club"), 100);
        // Opens the row's operations popup through the skin's string for that button; the popup
        // appears asynchronously, hence the wait.
        AppRun.findInRow(root, "Phonics Club", SkinFacade.getSkinString(R.string.description_c_zuo_cao)).performClick();
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        // Taps the row in the popup's content that carries the skin's edit-course label.
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_xgkc));
        Activity editor = AppRun.start(AppRun.waitForNext(list));

        // Meanwhile another administrator deletes the course, so the server refuses the change.
        StandIn.store().collection("courses").remove("c1");
        ((EditText) editor.findViewById(R.id.create_course_title)).setText("Phonics Club Two");
        // Saves a changed title for a course that is no longer in the store.
        editor.findViewById(R.id.save_course_model).performClick();
        // Lets the save request complete, so the editor has its answer before the assertion.
        AppRun.settleRequests();
        assertFalse("the editor stays open with the new title", editor.isFinishing());
    }

    @Test
    public void pastedLessonCountPastTheCapIsCutBack() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // Starts the editor for creating an offline course straight from the main screen, which
        // must be a BaseActivity; the third argument is null.
        EditCourseTypeActivity.launchCreate((BaseActivity) main, eLectureType.offline, null);
        Activity editor = AppRun.start(shadowOf(main).getNextStartedActivityForResult().intent);
        EditText count = editor.findViewById(R.id.course_nummber_et);
        // An eleven-digit count is set in a single call, the way a paste arrives.
        count.setText("12345678901");

        // The field keeps only the first three characters of the input.
        assertEquals("123", count.getText().toString());
    }
}
