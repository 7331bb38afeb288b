package com.quanevan.tyty.inst.model.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: a book opened as the book launcher opens it (BookOpener.openBook) shows its lessons in the book view. */
@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The catalogue (content console): a book of two lessons.
        backend.Store store = backend.StandIn.store();
        put(store, "media", "M1", "title", "Fun English 1", "bookType", "book", "bookVersion", "1", "contentType", "EduBook");
        put(store, "lessons", "L1", "mediaId", "M1", "number", "1", "title", "Hello", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/L1.png");
        put(store, "lessons", "L2", "mediaId", "M1", "number", "2", "title", "My family", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/L2.png");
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

    @Test
    public void opensTheBookViewWithItsLessons() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        BookOpener.openBook(main, "M1", 2, eLoadStoryType.storyRecord, eBVShowType.Play, eOpenType.play, null);
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(main).getNextStartedActivity();

        assertNotNull("opening the book started nothing", next);
        assertEquals(BookViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1", next.getStringExtra("mediaId"));
        Activity book = AppRun.start(next);
        AppRun.settle(() -> false, 10);
        assertTrue("the lessons are listed", Rows.listed(book.getWindow().getDecorView(), "My family"));
    }
}
