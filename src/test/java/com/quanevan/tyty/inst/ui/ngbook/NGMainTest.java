package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The NG books screen, opened from the content centre's NG module on a first visit, shows the first level's
 * lessons; the level is paid and the learner hasn't activated it, so a lesson opens the exchange-code screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NGMainTest {

    @Before
    public void setUp() throws Exception {
        // The school shows National Geographic to its learners (set on the school's console).
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("showNationalGeographic", true);
            AppRun.addModule(seed, "student", "NGBook", "National Geographic");
        });
        // The catalogue (content console): two NG levels (one catalogue record each), the first with two lessons.
        Store store = StandIn.store();
        put(store, "books", "N1", "title", "Level 1", "bookType", "book", "bookVersion", "1", "contentType", "EduBook", "paidBookType", "NationalGeographic");
        put(store, "lessons", "NL1", "mediaId", "N1", "number", "1", "title", "Animals at night", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/NL1.png");
        put(store, "lessons", "NL2", "mediaId", "N1", "number", "2", "title", "Ocean giants", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/NL2.png");
        put(store, "books", "N2", "title", "Level 2", "bookType", "book", "bookVersion", "1", "contentType", "EduBook", "paidBookType", "NationalGeographic");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void put(Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void showsTheFirstLevelsLessonsLockedUntilActivated() throws Exception {
        Activity ng = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "National Geographic");
        assertEquals(NGMainActivity.class, ng.getClass());
        RecyclerView shelf = ng.findViewById(R.id.ng_book_rv);
        AppRun.settle(() -> AppRun.shows(shelf, "Ocean giants"), 100);

        assertTrue("the level's lessons are on the shelf", AppRun.shows(shelf, "Animals at night") && AppRun.shows(shelf, "Ocean giants"));
        // Both levels sit side by side in the level row.
        RecyclerView levels = ng.findViewById(R.id.ng_level_rv);
        View second = AppRun.find(levels, "2");
        assertNotNull("the second level shows: " + AppRun.texts(levels), second);
        assertTrue("the second level is in the row", second.getHeight() > 0 && ((View) second.getParent()).getRight() <= levels.getWidth());

        // Tapping the first lesson of the locked level asks for an exchange code.
        ViewGroup books = null;
        for (int i = 0; i < shelf.getChildCount() && books == null; i++) {
            books = shelf.getChildAt(i).findViewById(R.id.book_parent);
        }
        assertEquals("the lesson shows its lock", View.VISIBLE, books.getChildAt(0).findViewById(R.id.ng_lock).getVisibility());
        books.getChildAt(0).performClick();
        Intent next = shadowOf(ng).getNextStartedActivity();
        assertNotNull("the locked lesson opened nothing", next);
        assertEquals(ExchangeCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
