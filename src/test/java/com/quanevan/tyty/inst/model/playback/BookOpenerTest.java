package com.quanevan.tyty.inst.model.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.Rows;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: a book opened as the book launcher opens it (BookOpener.openBook) shows its lessons; reading one opens the photo show with its pages. */
@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The catalogue (content console): a book of two lessons.
        backend.Store store = backend.StandIn.store();
        put(store, "books", "M1", "title", "Fun English 1", "bookType", "book", "bookVersion", "1", "contentType", "EduBook");
        put(store, "lessons", "L1", "mediaId", "M1", "number", "1", "title", "Hello", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/L1.png");
        put(store, "lessons", "L2", "mediaId", "M1", "number", "2", "title", "My family", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/L2.png");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
        if (files != null) {
            files.stop();
        }
    }

    private ContentFiles files;

    private static void put(backend.Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void opensTheBookAndReadsALessonInThePhotoShow() throws Exception {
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

        // Reading the first lesson downloads its pages and opens the photo show.
        files = new ContentFiles();
        JsonObject lesson = backend.StandIn.store().collection("lessons").get("L1");
        JsonArray photos = new JsonArray();
        photos.add(files.url("L1/p1.png"));
        photos.add(files.url("L1/p2.png"));
        lesson.add("photoUrls", photos);
        JsonArray texts = new JsonArray();
        texts.add("Hello!");
        texts.add("Hi, I am Tom.");
        lesson.add("texts", texts);
        RecyclerView lessons = book.findViewById(R.id.lessonlist_lessons_view);
        RecyclerView.ViewHolder row = lessons.getAdapter().createViewHolder(lessons, lessons.getAdapter().getItemViewType(0));
        lessons.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.lesson_read_btn).performClick();
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent show = shadowOf(book).getNextStartedActivity();
        assertNotNull("reading the lesson opened nothing", show);
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        Activity photoShow = AppRun.start(show);
        AppRun.settle(() -> false, 10);
        assertTrue("the photo show stays open", !photoShow.isFinishing());
        ViewPager pages = photoShow.findViewById(R.id.photoshow_imagesViewPager);
        assertEquals("the lesson's two pages", 2, pages.getAdapter().getCount());
    }
}
