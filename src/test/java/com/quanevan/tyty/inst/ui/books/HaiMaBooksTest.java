package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 41: HaiMa books - the paid book list, as the content centre's HaiMa entry opens it, and opening a book. */
@RunWith(RobolectricTestRunner.class)
public class HaiMaBooksTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The catalogue (content console): one HaiMa book (one catalogue record) of one lesson.
        backend.Store store = backend.StandIn.store();
        put(store, "books", "H1", "title", "Haima Phonics", "bookType", "book", "bookVersion", "1", "contentType", "EduBook", "paidBookType", "Hmketang_Book");
        put(store, "lessons", "HL1", "mediaId", "H1", "number", "1", "title", "Letters", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/HL1.png");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void put(backend.Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    private static GridView grid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsThePaidBooksAndOpensOne() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        HaiMaActivity.launch(main, "", "");
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);

        assertTrue("the paid book is listed", Rows.listed(list.getWindow().getDecorView(), "Phonics"));
        GridView grid = grid(list.getWindow().getDecorView());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.haima_item_container).performClick();
        AppRun.settle(() -> shadowOf(list).peekNextStartedActivity() != null, 100);
        Intent next = shadowOf(list).getNextStartedActivity();

        assertNotNull("opening the book started nothing", next);
        assertEquals(HaiMaBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H1", ((Paper) next.getSerializableExtra("KEY_PAPER")).mediaId);
        Activity book = AppRun.start(next);
        AppRun.settle(() -> false, 10);
        assertTrue("the book's lessons are shown", Rows.listed(book.getWindow().getDecorView(), "Letters"));
    }
}
