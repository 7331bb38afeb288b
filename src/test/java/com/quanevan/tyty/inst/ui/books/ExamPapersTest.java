package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: exam papers - the paper picker, opened as a class's exam-paper share opens it, shows the school's exam categories. */
@RunWith(RobolectricTestRunner.class)
public class ExamPapersTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        backend.Store store = backend.StandIn.store();
        category(store, "e1", "Unit tests", "exam_inst", "1");
        category(store, "e2", "Mid-term papers", "exam_inst", "2");
        category(store, "b1", "Story books", null, "3");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void category(backend.Store store, String id, String title, String type, String index) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("instId", "1001");
        o.addProperty("index", index);
        if (type != null) {
            o.addProperty("categoryType", type);
        }
        store.collection("bookCategories").put(id, o);
    }

    @Test
    public void showsTheSchoolsExamCategories() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("teacher01", "teacher123");
        ExamPapersSelectActivity.launch(main, true, null, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamPapersSelectActivity.class.getName(), intent.getComponent().getClassName());
        Activity papers = AppRun.start(intent);
        AppRun.settle(() -> false, 10);

        assertTrue(Rows.has(papers.getWindow().getDecorView(), "Unit tests"));
        assertTrue(Rows.has(papers.getWindow().getDecorView(), "Mid-term papers"));
        assertTrue("only exam categories", !Rows.has(papers.getWindow().getDecorView(), "Story books"));
    }
}
