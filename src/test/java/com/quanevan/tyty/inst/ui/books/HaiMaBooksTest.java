/*
 * Robolectric tests of the learner's paid-book module: a catalogue list, a book screen of lessons,
 * and what tapping a lesson starts. setUp turns the module on in the seed and puts one book H1
 * with one lesson HL1 into the Store. One test leaves the book unactivated and expects the
 * exchange-code screen. The other adds an activation record first and expects the player, plus a
 * usage record naming the lesson.
 */
package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HaiMa books - the paid book list, opened from the content centre's HaiMa module, and a book whose lessons stay locked until activated. */
@RunWith(RobolectricTestRunner.class)
public class HaiMaBooksTest {

    @Before
    public void setUp() throws Exception {
        // The school has HaiMa classes for its learners (set on the school's console).
        AppRun.startBackend(seed -> {
            // Both changes are made to the seed before the backend starts, so the student's home
            // screen offers the "HaiMa" module under "Learn".
            AppRun.institution(seed).getAsJsonObject("instExtendConfig").addProperty("hasHaiMaClass", true);
            AppRun.addModule(seed, "student", "haiMaCourse", "HaiMa");
        });
        // The catalogue (content console): one HaiMa book (one catalogue record) of one lesson.
        Store store = StandIn.store();
        // paidBookType marks H1 as a paid book of that type.
        put(store, "books", "H1", "title", "Haima Phonics", "bookType", "book", "bookVersion", "1", "contentType", "EduBook", "paidBookType", "Hmketang_Book");
        put(store, "lessons", "HL1", "mediaId", "H1", "number", "1", "title", "Letters", "lessonVersion", "1", "snapshotUrl", "http://127.0.0.1/cover/HL1.png");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * The fields are read as alternating key and value pairs and all stored as strings. For
     * example, ("title", "Haima Phonics") adds title:"Haima Phonics" next to id. An odd count
     * makes fields[i + 1] throw.
     */
    private static void put(Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void listsThePaidBooksAndOpensOne() throws Exception {
        Activity list = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "HaiMa");
        assertEquals(HaiMaActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        // The list is filled after the screen opens, so the wait comes before any check.
        AppRun.settle(() -> AppRun.find(root, "Phonics") != null, 100);

        // The cell shows the title's two words as title and subtitle.
        assertTrue("the paid book is listed: " + AppRun.texts(root), AppRun.find(root, "Haima") != null && AppRun.find(root, "Phonics") != null);
        AppRun.tap(AppRun.find(root, "Phonics"));
        AppRun.settle(() -> shadowOf(list).peekNextStartedActivity() != null, 100);
        Intent next = shadowOf(list).getNextStartedActivity();

        assertNotNull("opening the book started nothing", next);
        assertEquals(HaiMaBookActivity.class.getName(), next.getComponent().getClassName());
        // The book screen receives the whole Paper under KEY_PAPER; its mediaId must be the
        // catalogue id H1.
        assertEquals("H1", ((Paper) next.getSerializableExtra("KEY_PAPER")).mediaId);
        Activity book = AppRun.start(next);
        AppRun.settle(() -> AppRun.shows(book.getWindow().getDecorView(), "Letters"), 100);
        assertTrue("the book's lessons are shown", AppRun.shows(book.getWindow().getDecorView(), "Letters"));

        // The learner hasn't activated the paid book: its lesson asks for an exchange code.
        AppRun.tap(AppRun.find(book.getWindow().getDecorView(), "Letters"));
        // The intent is read right after the tap with no wait, so the lesson's tap must start the
        // exchange screen at once.
        Intent exchange = shadowOf(book).getNextStartedActivity();
        assertNotNull("the locked lesson opened nothing", exchange);
        assertEquals(ExchangeCodeActivity.class.getName(), exchange.getComponent().getClassName());
    }

    /** A book the learner activated: its lesson opens in the player and becomes the learner's last read of the book. */
    @Test
    public void opensAnActivatedLessonAndRecordsItRead() throws Exception {
        Store store = StandIn.store();
        String userId = store.findUser("student01").get("userId").getAsString();
        // The activation links this learner's userId to content H1, which makes the lesson open in
        // the player instead of asking for a code.
        put(store, "activations", "A1", "userId", userId, "contentId", "H1");
        Activity list = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "HaiMa");
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Phonics") != null, 100);
        AppRun.tap(AppRun.find(list.getWindow().getDecorView(), "Phonics"));
        AppRun.settle(() -> shadowOf(list).peekNextStartedActivity() != null, 100);
        Activity book = AppRun.start(shadowOf(list).getNextStartedActivity());
        AppRun.settle(() -> AppRun.shows(book.getWindow().getDecorView(), "Letters"), 100);

        AppRun.tap(AppRun.find(book.getWindow().getDecorView(), "Letters"));
        Intent player = shadowOf(book).getNextStartedActivity();
        assertNotNull("the unlocked lesson opened nothing", player);
        assertEquals(WebPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The read record is written by a request, so pending requests are settled before the
        // Store is read.
        AppRun.settleRequests();
        // Usage records are keyed by userId and book id joined with "|", one per learner and book,
        // and hold the last lesson read.
        JsonObject read = store.collection("usageRecords").get(userId + "|H1");
        assertNotNull("the lesson is recorded as read", read);
        assertEquals("HL1", read.get("lessonId").getAsString());
    }
}
