package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.b.g;

/**
 * Job 33 (making a courseware): "create" on the teacher's works opens the editor on a new, empty
 * courseware; saving it before a page with a picture is there is refused and nothing is sent. A saved one is among his
 * works.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class CreateAgcActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void anEmptyCoursewareIsNotSaved() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        BaseActivity works = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // As the teacher's works list starts it.
        CreateAgcActivity.startCreateAgc(works, null, null, null, false, null);
        Intent intent = shadowOf(works).getNextStartedActivity();
        CreateAgcActivity editor = Robolectric.buildActivity(CreateAgcActivity.class, intent).setup().visible().get();
        InstTestSession.waitUntil(() -> InstTestSession.findText(editor.getWindow().getDecorView(), g.c(R.string.button_b_cun)) != null);
        View save = InstTestSession.findText(editor.getWindow().getDecorView(), g.c(R.string.button_b_cun));
        assertNotNull("the editor has no save button", save);

        int stored = backend.StandIn.store().collection("contents").size();
        save.performClick();
        InstTestSession.waitUntil(() -> g.c(R.string.message_tst_please_add_the_picture_first).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(g.c(R.string.message_tst_please_add_the_picture_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(stored, backend.StandIn.store().collection("contents").size());
    }

    /**
     * The teacher's first courseware, made from the content centre's "create courseware" (no works yet: the mode
     * picker, the drawing board) and saved under a name, is among his works the next time he taps it.
     */
    @Test
    public void aSavedCoursewareIsAmongTheTeachersWorks() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "我的"));
        AppRun.settle(() -> false, 5);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.description_creation_courseware)));
        AppRun.settle(() -> AppRun.shownDialog() != null, 50);
        AppRun.settle(() -> false, 2);
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), "画板"));
        Intent opened = AppRun.waitForNext(centre);
        Activity board = AppRun.start(opened);
        AppRun.touch(board.findViewById(R.id.slate_handwrite));
        AppRun.tap(board.findViewById(R.id.finish));
        AppRun.settle(board::isFinishing, 50);
        AppRun.returnResult(board, centre, opened);
        Activity editor = AppRun.start(AppRun.waitForNext(centre));
        AppRun.tap(AppRun.find(editor.getWindow().getDecorView(), g.c(R.string.button_b_cun)));
        AppRun.settle(() -> AppRun.shownDialog() != null, 20);
        Dialog name = AppRun.shownDialog();
        ((EditText) name.findViewById(R.id.dialog_input_edit)).setText("Weather Words");
        AppRun.tap(AppRun.find(name.getWindow().getDecorView(), g.c(R.string.button_q_ding)));
        AppRun.settle(editor::isFinishing, 150);
        while (shadowOf(centre).getNextStartedActivity() != null) {
            // the flowers the saving earned
        }

        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.description_creation_courseware)));
        Intent works = AppRun.waitForNext(centre);
        assertNotNull("the works list did not open (the mode picker again?)", works);
        Activity list = AppRun.start(works);
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Weather Words") != null, 50);
        assertNotNull("the works list shows it: " + AppRun.texts(list.getWindow().getDecorView()), AppRun.find(list.getWindow().getDecorView(), "Weather Words"));
    }
}
