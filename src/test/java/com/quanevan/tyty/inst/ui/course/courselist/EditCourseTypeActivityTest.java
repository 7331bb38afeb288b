package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.course.CourseTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: the course screen shows the school's live time left (600 minutes bought in the seed); an administrator
 * creates an offline course from the course list, which then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCourseTypeActivityTest {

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
    public void createdCourseIsStoredAndListed() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // As the home screen's course card opens it.
        Activity courses = AppRun.start(new Intent(main, com.quanevan.tyty.inst.ui.course.CourseActivity.class));
        android.widget.TextView left = courses.findViewById(R.id.surplus_live_time_long_tv);
        String tenHours = String.format(courses.getString(R.string.description_surplus_live_hour), 10)
                + String.format(courses.getString(R.string.description_surplus_live_minute), 0);
        AppRun.settle(() -> tenHours.equals(left.getText().toString()), 50);
        assertEquals(tenHours, left.getText().toString());

        // As the course screen's offline tile opens the course list.
        CourseTypeActivity.start((BaseActivity) main, null, eLectureType.offline);
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = list.getWindow().getDecorView();
        AppRun.settle(() -> false, 10);

        AppRun.find(root, list.getString(R.string.button_c_jian)).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditCourseTypeActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = AppRun.start(edit);
        ((EditText) editor.findViewById(R.id.create_course_title)).setText("Phonics Club");
        ((EditText) editor.findViewById(R.id.course_nummber_et)).setText("12");
        editor.findViewById(R.id.save_course_model).performClick();
        AppRun.settle(editor::isFinishing, 100);
        assertTrue("the editor closes after saving", editor.isFinishing());

        JsonObject stored = null;
        for (JsonObject course : backend.StandIn.store().collection("courses").values()) {
            stored = "Phonics Club".equals(backend.Store.str(course, "title")) ? course : stored;
        }
        assertNotNull("the course reached the server", stored);
        assertEquals("12", backend.Store.str(stored, "number"));
        assertEquals("offline", backend.Store.str(stored, "lectureType"));

        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        AppRun.settle(() -> listed(root, "Phonics Club"), 50);
        assertTrue("the course list holds the new course", listed(root, "Phonics Club"));
    }

    /** Whether a list under the view holds a course of this title (rows need not be laid out). */
    static boolean listed(View view, String title) {
        if (view instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof com.quanevan.service.social.model.course.SCourseArgu
                        && title.equals(((com.quanevan.service.social.model.course.SCourseArgu) item).title)) {
                    return true;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (listed(((android.view.ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
