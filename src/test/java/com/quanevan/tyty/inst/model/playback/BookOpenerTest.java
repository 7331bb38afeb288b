package com.quanevan.tyty.inst.model.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A learner opens a book from the public books (the content centre's module): the book shows its lessons;
 * tapping one reads it in the photo show with its pages; opened again, the book marks that lesson to continue.
 */
@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

    private ContentFiles files;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The catalogue (content console): the school book "Little Red Hen" (seed) in two lessons of two pages.
        files = new ContentFiles();
        Store store = StandIn.store();
        store.collection("books").get("b1").addProperty("bookType", "book");
        store.collection("books").get("b1").addProperty("bookVersion", "1");
        lesson(store, "701", "1", "Hello");
        lesson(store, "702", "2", "My family");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
        files.stop();
    }

    private void lesson(Store store, String id, String number, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("mediaId", "b1");
        o.addProperty("number", number);
        o.addProperty("title", title);
        o.addProperty("lessonVersion", "1");
        o.addProperty("snapshotUrl", files.url(id + "/cover.png"));
        JsonArray photos = new JsonArray();
        photos.add(files.url(id + "/p1.png"));
        photos.add(files.url(id + "/p2.png"));
        o.add("photoUrls", photos);
        JsonArray texts = new JsonArray();
        texts.add("Hello!");
        texts.add("Hi, I am Tom.");
        o.add("texts", texts);
        store.collection("lessons").put(id, o);
    }

    @Test
    public void opensABookFromThePublicBooksAndReadsALessonInThePhotoShow() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Learn"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Public books") != null, 30);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "Public books"));
        Activity books = AppRun.start(AppRun.waitForNext(centre));
        View shelf = books.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shelf, "Little Red Hen") != null, 60);

        AppRun.tapRow(shelf, "Little Red Hen");
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(books).getNextStartedActivity();
        assertNotNull("opening the book started nothing", next);
        assertEquals(BookViewActivity.class.getName(), next.getComponent().getClassName());
        Activity book = AppRun.start(next);
        View lessons = book.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(lessons, "My family") != null, 30);
        assertTrue(AppRun.texts(lessons), AppRun.find(lessons, "Hello") != null && AppRun.find(lessons, "My family") != null);

        // Tapping the first lesson downloads its pages and opens the photo show.
        AppRun.tap(AppRun.find(lessons, "Hello"));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent show = shadowOf(book).getNextStartedActivity();
        assertNotNull("reading the lesson opened nothing", show);
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        Activity photoShow = AppRun.start(show);
        AppRun.settle(() -> false, 10);
        assertTrue("the photo show stays open", !photoShow.isFinishing());
        ViewPager pages = photoShow.findViewById(R.id.photoshow_imagesViewPager);
        assertEquals("the lesson's two pages", 2, pages.getAdapter().getCount());
        assertTrue(AppRun.texts(photoShow.getWindow().getDecorView()), AppRun.shows(photoShow.getWindow().getDecorView(), "1/2"));

        // Out of the book and in again: the lesson read last is marked to continue.
        photoShow.finish();
        book.onBackPressed();
        AppRun.settle(() -> false, 10);
        AppRun.tapRow(shelf, "Little Red Hen");
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        View again = AppRun.start(shadowOf(books).getNextStartedActivity()).getWindow().getDecorView();
        AppRun.settle(() -> continued(again, "Hello"), 50);
        assertTrue("the lesson read last is marked to continue", continued(again, "Hello") && !continued(again, "My family"));
    }

    /** Whether the lesson row titled so shows its continue mark. */
    private static boolean continued(View screen, String title) {
        View row = AppRun.find(screen, title);
        while (row != null && row.findViewById(R.id.lesson_read_continue) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row != null && row.findViewById(R.id.lesson_read_continue).isShown();
    }
}
