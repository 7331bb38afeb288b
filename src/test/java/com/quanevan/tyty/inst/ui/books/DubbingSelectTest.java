package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: video dubbing - the dubbing screen, opened as the content centre's dubbing entry opens it, shows the school's dubbing categories. */
@RunWith(RobolectricTestRunner.class)
public class DubbingSelectTest {

    @Before
    public void setUp() throws Exception {
        // The institution has dubbing and dubbing categories switched on (institution console).
        AppRun.startBackend(seed -> {
            JsonObject inst = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            inst.addProperty("hasDubbing", true);
            inst.addProperty("hasDubbingCategory", true);
        });
        backend.Store store = backend.StandIn.store();
        put(store, "bookCategories", "c1", "title", "Cartoon dubbing", "instId", "1001", "isDubbing", "true", "index", "1");
        put(store, "bookCategories", "c2", "title", "Movie lines", "instId", "1001", "isDubbing", "true", "index", "2", "categoryType", "dubbing_inst");
        put(store, "bookCategories", "c3", "title", "Plain books", "instId", "1001", "index", "3");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void put(backend.Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            if ("true".equals(fields[i + 1])) {
                o.addProperty(fields[i], true);
            } else {
                o.addProperty(fields[i], fields[i + 1]);
            }
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void showsTheDubbingCategories() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        Activity dubbing = AppRun.start(new Intent(main, VideoDebbingSelectActivity.class));
        AppRun.settle(() -> false, 10);
        View root = dubbing.getWindow().getDecorView();

        assertTrue("the dubbing categories are the tabs", Rows.has(root, "Cartoon dubbing"));
        assertTrue("the institution's dubbing-type categories follow", Rows.has(root, "Movie lines"));
        assertFalse("no book categories", Rows.has(root, "Plain books"));
    }
}
