package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.view.ViewGroup;
import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A course's lesson materials open from the course list's materials button on lesson 1, which shows the
 * book the administrator added to it; picking lesson 2 shows lesson 2's book instead, and a book's lesson picked on its
 * add card joins it under the lesson's title. (Replacing and deleting a material is offered only to a student editing
 * their own lesson from its detail.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditLectureBooksActivityTest {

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
    public void editorShowsEachLessonsBooks() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Store store = StandIn.store();
        JsonObject course = new JsonObject();
        course.addProperty("id", "c1");
        course.addProperty("title", "Phonics Club");
        course.addProperty("lectureType", "offline");
        course.addProperty("instId", "1001");
        course.addProperty("number", 3);
        store.collection("courses").put("c1", course);
        lessonBook(store, "1", "Unit 1 Story");
        lessonBook(store, "2", "Unit 2 Song");
        // The reading area's book Little Red Hen (seed b1) has a unit with one lesson.
        store.collection("chapters").put("C7", new JsonParser().parse("{id:'C7', mediaId:'b1', index:'1', title:'Unit 1'}").getAsJsonObject());
        store.collection("lessons").put("L7", new JsonParser().parse("{id:'L7', mediaId:'b1', chapterId:'C7', number:'1', title:'The hen finds wheat'}").getAsJsonObject());

        // Home card, the course types' offline tile, the course's materials button.
        Activity list = openCourseList(main);
        View listRoot = list.getWindow().getDecorView();
        AppRun.findInRow(listRoot, "Phonics Club", list.getString(R.string.button_b_ji_bian)).performClick();
        AppRun.settle(() -> shadowOf(list).peekNextStartedActivity() != null, 100);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EditLectureBooksActivity.class.getName(), open.getComponent().getClassName());
        Activity editor = AppRun.start(open);
        View root = editor.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Unit 1 Story"), 100);
        assertTrue("lesson 1 shows its book", AppRun.shows(root, "Unit 1 Story"));
        assertTrue("not lesson 2's", !AppRun.shows(root, "Unit 2 Song"));

        AppRun.tapRow(root, "第2节");
        AppRun.settle(() -> AppRun.shows(root, "Unit 2 Song"), 100);
        assertTrue("lesson 2 shows its book", AppRun.shows(root, "Unit 2 Song"));
        assertTrue("and no longer lesson 1's", !AppRun.shows(root, "Unit 1 Story"));

        // Lesson 2's add card: the reading area's book, its first lesson; the lesson joins lesson 2's book under its title.
        AppRun.tap(shown(root, R.id.task_add_iv_container));
        Intent pick = AppRun.waitForNext(editor);
        Activity picker = AppRun.start(pick);
        AppRun.settle(() -> AppRun.find(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)) != null, 100);
        AppRun.tap(AppRun.find(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)));
        AppRun.settle(() -> AppRun.find(picker.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Little Red Hen");
        Intent lessons = AppRun.waitForNext(picker);
        Activity lessonPicker = AppRun.start(lessons);
        View shownLessons = lessonPicker.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shownLessons, "The hen finds wheat") != null, 100);
        AppRun.tapRow(shownLessons, "The hen finds wheat");
        AppRun.tap(AppRun.find(shownLessons, SkinFacade.getSkinString(R.string.button_w_cheng)));
        AppRun.returnResult(lessonPicker, picker, lessons);
        AppRun.settle(picker::isFinishing, 100);
        AppRun.returnResult(picker, editor, pick);
        AppRun.settle(() -> AppRun.shows(root, "The hen finds wheat"), 100);
        assertTrue("the new card shows the lesson: " + AppRun.texts(root), AppRun.shows(root, "The hen finds wheat"));
        assertTrue("beside the lesson's earlier book", AppRun.shows(root, "Unit 2 Song"));
    }

    /** The materials of a course can't be opened (the network is down): the loading spinner goes away. */
    @Test
    public void materialsThatFailToOpenLeaveNoSpinner() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        StandIn.store().collection("courses").put("c1", new JsonParser().parse("{id:'c1', title:'Phonics Club',"
                + " lectureType:'offline', instId:'1001', number:3}").getAsJsonObject());

        Activity list = openCourseList(main);
        View listRoot = list.getWindow().getDecorView();
        AppRun.settleRequests();
        StandIn.stop();
        AppRun.findInRow(listRoot, "Phonics Club", list.getString(R.string.button_b_ji_bian)).performClick();
        AppRun.settleRequests();
        AppRun.settle(() -> AppRun.shownDialog(SpinnerLoadingDialog.class) == null, 100);
        assertNull("the loading spinner stays over the course list", AppRun.shownDialog(SpinnerLoadingDialog.class));
    }

    /** Home card and the course types' offline tile: the offline course list, once it shows Phonics Club. */
    private static Activity openCourseList(Activity main) throws Exception {
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Course management"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View offline = AppRun.find(courses.getWindow().getDecorView(), courses.getString(R.string.button_offline));
        ((View) offline.getParent()).findViewById(R.id.subview_content_item).performClick();
        Activity list = AppRun.start(AppRun.waitForNext(courses));
        AppRun.settle(() -> AppRun.shows(list.getWindow().getDecorView(), "Phonics Club"), 100);
        return list;
    }

    /** The shown view of this id (the list's cards hold hidden ones too). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A book the administrator added to the course's lesson (day) earlier. */
    private static void lessonBook(Store store, String day, String title) {
        JsonObject paper = new JsonObject();
        paper.addProperty("title", title);
        paper.addProperty("contentId", "b" + day);
        paper.addProperty("contentType", "EduBook");
        JsonObject book = new JsonObject();
        book.addProperty("lectureBookId", "lb" + day);
        book.add("papers", paper);
        book.add("creator", store.publicUser(store.findUser("admin01")));
        JsonArray books = new JsonArray();
        books.add(book);
        JsonObject record = new JsonObject();
        record.addProperty("courseId", "c1");
        record.addProperty("day", day);
        record.add("lectureBookArr", books);
        store.collection("lectureBooks").put("c1/" + day, record);
    }
}
