package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A music school's course library lists the school's coursewares (seed: "Scales Warm-up"). */
@RunWith(RobolectricTestRunner.class)
public class MusicCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("subject", "music"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void schoolCourseLibraryListsTheSchoolsCoursewares() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The school-course module (shown where the subject has a material library: music, not english).
        Activity screen = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Teach"), "School courses");
        assertEquals(MusicCourseActivity.class, screen.getClass());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Scales Warm-up") != null, 100);

        assertTrue(AppRun.texts(root), AppRun.find(root, "Scales Warm-up") != null);
    }

    /**
     * The school's course library: a teacher makes a course collection under 管理 (the stand-in keeps it
     * as a school collection), puts the school's courseware second in the library (排序) and takes the collection
     * out again (删除).
     */
    @Test
    public void aTeacherMakesSortsAndDeletesASchoolCollection() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Activity screen = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Teach"), "School courses");
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Scales Warm-up") != null, 100);
        // The first page asks for the next one too; a reload sent while that is out would find the list locked.
        AppRun.settleRequests();

        manage(screen, "新建课程集合");
        AppRun.settle(() -> AppRun.dialogShowing("确定") != null, 100);
        Dialog dialog = AppRun.dialogShowing("确定");
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Warm-ups");
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> AppRun.find(root, "Warm-ups") != null, 100);
        assertTrue(AppRun.texts(root), firstOf(root, "Scales Warm-up", "Warm-ups"));
        assertEquals("schoolFolder", StandIn.store().collection("coursewareGroups").values().iterator().next().get("coursewareGroupType").getAsString());
        AppRun.settleRequests();

        manage(screen, "排序");
        AppRun.tapRow(root, "Scales Warm-up");
        AppRun.settle(() -> AppRun.dialogShowing("确定") != null, 100);
        dialog = AppRun.dialogShowing("确定");
        ((EditText) dialog.findViewById(R.id.dialog_input_edit)).setText("2");
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> firstOf(root, "Warm-ups", "Scales Warm-up"), 100);
        assertTrue(AppRun.texts(root), firstOf(root, "Warm-ups", "Scales Warm-up"));
        AppRun.settleRequests();

        AppRun.tap(AppRun.find(root, "取消"));
        manage(screen, "删除");
        AppRun.tapRow(root, "Warm-ups");
        AppRun.settle(() -> AppRun.find(root, "Warm-ups") == null && AppRun.find(root, "Scales Warm-up") != null, 100);
        assertTrue(AppRun.texts(root), AppRun.find(root, "Warm-ups") == null && AppRun.find(root, "Scales Warm-up") != null);
    }

    private static void manage(Activity screen, String item) throws InterruptedException {
        AppRun.tap(AppRun.find(screen.getWindow().getDecorView(), "管理"));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        View menu = AppRun.shownPopup().getContentView();
        AppRun.tapRow(menu, item);
        // The menu closes as its item is taken.
        AppRun.settle(() -> !menu.isShown(), 100);
    }

    /** Both are listed, the first before the second. */
    private static boolean firstOf(View root, String first, String second) {
        String texts = AppRun.texts(root);
        return texts.contains("| " + first + " |") && texts.indexOf("| " + first + " |") < texts.indexOf("| " + second + " |");
    }
}
