package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.StandIn;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;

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
 * Making a courseware: "create" on the teacher's works opens the editor on a new, empty
 * courseware; saving it before a page with a picture is there is refused and nothing is sent.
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
        InstTestSession.stopBackend();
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

        int stored = StandIn.store().collection("contents").size();
        save.performClick();
        InstTestSession.waitUntil(() -> g.c(R.string.message_tst_please_add_the_picture_first).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(g.c(R.string.message_tst_please_add_the_picture_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(stored, StandIn.store().collection("contents").size());
    }
}
