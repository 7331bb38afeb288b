package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An administrator schedules a series course from the offline course list: its scheduling button opens the
 * class picker (the class's teaching schedule is checked), the picked class opens the scheduling, which arranges a
 * start date, one weekly time and two lessons; the course's progress shows the first lecture under its lesson's title.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleToCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        // The class id "501" is the value the first test later expects in each lecture's groupId.
        // Its two members are written as an id and a role joined by a colon.
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "501", "Class A", "10001:groupAdmin", "10003:groupMember"));
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After whether the test passed or failed, so every test starts from its own
        // setUp seed.
        AppRun.stopBackend();
    }

    @Test
    public void scheduledCourseBecomesLectures() throws Exception {
        // Logs in with the administrator's credentials and returns the main activity that the
        // navigation starts from.
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Store store = StandIn.store();
        // The record is keyed "c1", the same as its id, because lecturesOf later matches lectures
        // by the courseId "c1". Its number of 2 matches the two lessons of the book below.
        JsonObject course = new JsonObject();
        course.addProperty("id", "c1");
        course.addProperty("title", "Phonics Club");
        course.addProperty("lectureType", "offline");
        course.addProperty("instId", "1001");
        course.addProperty("number", 2);
        course.addProperty("openType", "seriesCourses");
        store.collection("courses").put("c1", course);
        // Gson's JsonParser reads leniently, so unquoted keys and single quotes are accepted. The
        // book holds one unit with lessonIndex 1 and 2, and the final check expects the first
        // lecture to carry lessonIndex 1's title.
        store.collection("courseBooks").put("c1", new JsonParser().parse("{units:[{title:'Unit 1', courseLessons:["
                + "{id:'cl1', title:'Letters A-M', lessonIndex:1}, {id:'cl2', title:'Letters N-Z', lessonIndex:2}]}]}").getAsJsonObject());

        // Home card, the course types' offline tile, the course's scheduling button.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Course management"));
        // Every hop pairs waitForNext on the current activity with start on the intent it returns;
        // the course screen stays alive beneath, which the progress check at the end relies on.
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        // The tile's label and its clickable item are siblings, so the click goes to the
        // subview_content_item under the label's parent.
        View offline = AppRun.find(courses.getWindow().getDecorView(), courses.getString(R.string.button_offline));
        ((View) offline.getParent()).findViewById(R.id.subview_content_item).performClick();
        Activity list = AppRun.start(AppRun.waitForNext(courses));
        View listRoot = list.getWindow().getDecorView();
        // The list loads the course from the store asynchronously, so the row must be shown before
        // the scheduling button in it can be found.
        AppRun.settle(() -> AppRun.shows(listRoot, "Phonics Club"), 100);
        // findInRow restricts the search to the row showing the course title, so the same button
        // in other rows is not hit.
        AppRun.findInRow(listRoot, "Phonics Club", list.getString(R.string.description_p_ke)).performClick();
        Intent pick = AppRun.waitForNext(list);
        // Checking the target before starting it pins the failure to the right hop if the
        // scheduling button opens another screen.
        assertEquals(SelectMyClassActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppRun.start(pick);
        AppRun.settle(() -> AppRun.shows(picker.getWindow().getDecorView(), "Class A"), 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Class A");
        Intent next = AppRun.waitForNext(picker);
        assertEquals(ScheduleToCourseActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = AppRun.start(next);
        View root = screen.getWindow().getDecorView();
        // The screen fetches both the course and the class; it waits for both names before
        // asserting, so the assertion fails with its message if either never arrives.
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club") && AppRun.shows(root, "Class A"), 100);
        assertTrue("the scheduling names the course and the class", AppRun.shows(root, "Phonics Club") && AppRun.shows(root, "Class A"));

        // weeklyTab climbs from the live time grid, because the start-date and lesson fields below
        // are looked up inside that panel only.
        View regular = weeklyTab(root);
        ((EditText) regular.findViewById(R.id.schedule_course_lesson_total)).setText("2");
        regular.findViewById(R.id.schedule_course_start_date_tv).performClick();
        // Accepts the date dialog's preset date; idling the main looper then runs the posted work
        // so the date reaches the panel before the next tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row opens a time dialog whose default is accepted the same way, giving the one
        // weekly time.
        AppRun.tapRow(regular, screen.getString(R.string.button_djtjgdsksj));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming submits the scheduling; the results are read from the store rather than from
        // the screen.
        AppRun.find(root, screen.getString(R.string.button_q_ding)).performClick();

        // Both conditions are awaited together, because the lectures can be stored before the
        // screen finishes.
        AppRun.settle(() -> lecturesOf(store, "c1").size() == 2 && screen.isFinishing(), 100);
        assertEquals("two lectures were arranged", 2, lecturesOf(store, "c1").size());
        // The whole scheduling yields one arrangement record, however many lectures it produces.
        assertEquals(1, store.collection("arrangements").size());
        // lecturesOf sorts by startTime, so index 0 is the earliest lecture, the one the progress
        // check opens.
        JsonObject lecture = lecturesOf(store, "c1").get(0);
        assertEquals("501", Store.str(lecture, "groupId"));
        assertEquals("offline", Store.str(lecture, "lectureType"));
        // The strict less-than requires the two lectures to have distinct start times, with the
        // first one earlier.
        assertTrue(Store.str(lecture, "startTime").compareTo(Store.str(lecturesOf(store, "c1").get(1), "startTime")) < 0);
        assertTrue("the screen closes after scheduling", screen.isFinishing());

        // The course's progress: its first lecture's edit button shows the lecture under its lesson's title.
        View coursesRoot = courses.getWindow().getDecorView();
        // Returns to the course screen that is still under the stack and switches to its progress
        // tab, which lists the arranged course.
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_skjd)));
        AppRun.settle(() -> AppRun.shows(coursesRoot, "Phonics Club"), 100);
        AppRun.tapRow(coursesRoot, "Phonics Club");
        Activity progress = AppRun.start(AppRun.waitForNext(courses));
        View progressRoot = progress.getWindow().getDecorView();
        // "1" is the first lecture's number in the progress list; the edit button is then taken
        // from that row.
        AppRun.settle(() -> AppRun.find(progressRoot, "1") != null, 100);
        AppRun.findInRow(progressRoot, "1", progress.getString(R.string.button_b_ji_bian)).performClick();
        Activity first = AppRun.start(AppRun.waitForNext(progress));
        // The lecture screen fills in the lesson title after loading, so it waits before
        // asserting; the message dumps the shown texts for diagnosis.
        AppRun.settle(() -> AppRun.shows(first.getWindow().getDecorView(), "Letters A-M"), 100);
        assertTrue("the first lecture takes the first lesson's title: " + AppRun.texts(first.getWindow().getDecorView()),
                AppRun.shows(first.getWindow().getDecorView(), "Letters A-M"));
    }

    /**
     * The lesson picker of the weekly scheduling: one lesson of the first unit is taken out, then the whole second
     * unit; the first unit's other lesson stays picked and is the one handed back.
     */
    @Test
    public void unitTapKeepsTheOtherUnitsPicks() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Store store = StandIn.store();
        JsonObject course = new JsonObject();
        course.addProperty("id", "c1");
        course.addProperty("title", "Phonics Club");
        course.addProperty("lectureType", "offline");
        course.addProperty("instId", "1001");
        // number is 3 here, one per lesson across the two units of the book below.
        course.addProperty("number", 3);
        course.addProperty("openType", "seriesCourses");
        store.collection("courses").put("c1", course);
        // Unit 1 holds cl1 and cl2, and Unit 2 holds cl3; only cl1 is expected back once cl2 and
        // the whole of Unit 2 are unpicked.
        store.collection("courseBooks").put("c1", new JsonParser().parse("{units:[{title:'Unit 1', courseLessons:["
                + "{id:'cl1', title:'Letters A-M', lessonIndex:1}, {id:'cl2', title:'Letters N-Z', lessonIndex:2}]},"
                + "{title:'Unit 2', courseLessons:[{id:'cl3', title:'Numbers', lessonIndex:3}]}]}").getAsJsonObject());

        Activity screen = openScheduling(main);
        View regular = weeklyTab(screen.getWindow().getDecorView());
        // This button opens the lesson picker, and the started intent is checked to be
        // ArrangeByLessonActivity before it starts.
        regular.findViewById(R.id.iv_select_lesson).performClick();
        Intent pick = AppRun.waitForNext(screen);
        assertEquals(ArrangeByLessonActivity.class.getName(), pick.getComponent().getClassName());
        Activity lessons = AppRun.start(pick);
        View lessonsRoot = lessons.getWindow().getDecorView();
        // Waits for the last unit's title, so the unit list has loaded before Unit 1 is expanded.
        AppRun.settle(() -> AppRun.shows(lessonsRoot, "Unit 2"), 100);
        // The first unit's row opens its lessons.
        AppRun.tap(AppRun.find(lessonsRoot, "Unit 1"));
        // Runs the main looper so the expanded lesson rows exist before rowOf searches for them.
        shadowOf(Looper.getMainLooper()).idle();

        // Toggles cl2 off; the expected result shows the lessons start out picked, because cl1
        // comes back without being tapped.
        rowOf(lessonsRoot, "Letters N-Z").findViewById(R.id.iv_lesson_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unit selector acts on the whole of Unit 2; the assertion checks that it leaves Unit
        // 1's remaining pick alone.
        rowOf(lessonsRoot, "Unit 2").findViewById(R.id.iv_unit_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lessons.findViewById(R.id.btn_confirm).performClick();

        assertTrue("the picker closes with the picked lesson", lessons.isFinishing());
        // Reads the picker's result intent directly; the "lectureIds" extra must be exactly the
        // list [cl1].
        assertEquals(Collections.singletonList("cl1"), shadowOf(lessons).getResultIntent().getStringArrayListExtra("lectureIds"));
        // Hands the picker's result back to the scheduling screen as the answer to pick, which the
        // screen needs in order to update its fields.
        AppRun.returnResult(lessons, screen, pick);
        // The lesson total follows the number of picked lessons: one.
        assertEquals("1", ((EditText) regular.findViewById(R.id.schedule_course_lesson_total)).getText().toString());
    }

    /** The lessons of a weekly scheduling can't be loaded (the network is down): the loading spinner goes away. */
    @Test
    public void aLessonBookThatFailsToLoadLeavesNoSpinner() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // No courseBooks record is written, so the lesson book is left for the request that the
        // outage makes fail.
        JsonObject course = new JsonParser().parse("{id:'c1', title:'Phonics Club', lectureType:'offline', instId:'1001',"
                + " number:2, openType:'seriesCourses'}").getAsJsonObject();
        StandIn.store().collection("courses").put("c1", course);

        Activity screen = openScheduling(main);
        // Lets the screen's opening requests finish while the backend is still up, so only the
        // lesson load meets the outage.
        AppRun.settleRequests();

        StandIn.stop();
        View regular = weeklyTab(screen.getWindow().getDecorView());
        // Tapping lesson selection starts the lesson load that will fail.
        regular.findViewById(R.id.iv_select_lesson).performClick();
        AppRun.settleRequests();
        // The check passes only if the failed load dismissed the spinner it put up.
        AppRun.settle(() -> AppRun.shownDialog(SpinnerLoadingDialog.class) == null, 100);
        assertNull("the loading spinner stays over the scheduling", AppRun.shownDialog(SpinnerLoadingDialog.class));
    }

    /** Home card, the offline tile, Phonics Club's scheduling button and Class A: the scheduling screen, once it names both. */
    private static Activity openScheduling(Activity main) throws Exception {
        // Same route as the first test's opening, without the intent-class checks.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Course management"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View offline = AppRun.find(courses.getWindow().getDecorView(), courses.getString(R.string.button_offline));
        ((View) offline.getParent()).findViewById(R.id.subview_content_item).performClick();
        Activity list = AppRun.start(AppRun.waitForNext(courses));
        View listRoot = list.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(listRoot, "Phonics Club"), 100);
        AppRun.findInRow(listRoot, "Phonics Club", list.getString(R.string.description_p_ke)).performClick();
        Activity picker = AppRun.start(AppRun.waitForNext(list));
        AppRun.settle(() -> AppRun.shows(picker.getWindow().getDecorView(), "Class A"), 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Class A");
        Activity screen = AppRun.start(AppRun.waitForNext(picker));
        View root = screen.getWindow().getDecorView();
        // Returns only once the screen shows both the course title and the class name, which means
        // both of its loads have arrived.
        AppRun.settle(() -> AppRun.shows(root, "Phonics Club") && AppRun.shows(root, "Class A"), 100);
        return screen;
    }

    /** The regular (weekly) tab: the one whose grid lists the picked times. */
    private static View weeklyTab(View root) {
        // Starts from the shown grid and climbs its ancestors. The first one that contains the
        // start-date field is taken as the weekly panel.
        View regular = timeGrid(root);
        while (regular.findViewById(R.id.schedule_course_start_date_tv) == null) {
            regular = (View) regular.getParent();
        }
        return regular;
    }

    /** The recycler row (a unit's or a lesson's) whose title ends with this text. */
    private static View rowOf(View root, String title) {
        // The search is depth-first, and the first shown match wins.
        View found = titled(root, title);
        assertTrue("no row shows " + title + ": " + AppRun.texts(root), found != null);
        // Climbs to the direct child of the RecyclerView, which is the whole row, so selectors
        // beside the title can be found by id.
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View titled(View view, String title) {
        // endsWith, not equals, so a title drawn with text before it still matches; hidden views
        // are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().endsWith(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> lecturesOf(Store store, String courseId) {
        List<JsonObject> out = new ArrayList<>();
        // Scans every stored lecture and keeps those whose courseId equals the given one; the
        // result is empty if there are none.
        for (JsonObject lecture : store.collection("lectures").values()) {
            if (courseId.equals(Store.str(lecture, "courseId"))) {
                out.add(lecture);
            }
        }
        // The comparison is a plain string comparison, which follows time order as long as every
        // startTime uses one fixed-width format.
        out.sort((a, b) -> Store.str(a, "startTime").compareTo(Store.str(b, "startTime")));
        return out;
    }

    /** The shown grid of picked times (the screen's base layout holds an unused grid of the same id). */
    private static GridView timeGrid(View view) {
        // Only a shown grid with an adapter set qualifies. The method returns the GridView wrapped
        // inside PullToRefreshGridView, not the wrapper itself.
        if (view instanceof PullToRefreshGridView && view.isShown() && ((PullToRefreshGridView) view).getRefreshableView().getAdapter() != null) {
            return ((PullToRefreshGridView) view).getRefreshableView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = timeGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
