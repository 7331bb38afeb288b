/*
 * Drives the Word Garden screens end to end under Robolectric, from the content centre's module
 * entry through the book picker and the gate map to the word list, the gate's question page and
 * its share card. setUp seeds the school flags and the module, then one school word book (id 5)
 * with two gates of 3 crowns each, three words, and a pass of the first gate worth 2 crowns dated
 * two days ago; tearDown stops the backend after every test. Each test logs in as student01, opens
 * the module, and moves between screens by starting the intent the previous screen fired. Before
 * asserting on a screen, each test waits on it with AppRun.settle.
 */
package com.quanevan.tyty.inst.ui.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.service.media.model.SGate;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.ui.common.GameJsBridge;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.books.SelectWordBookActivity;
import com.quanevan.tyty.inst.ui.word.view.LevelsViewGroup;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/**
 * Memorising words - a learner opens Word Garden from the content centre, picks the school's word book, sees
 * its gates with the learner's progress and opens the current gate.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberWordsTest {

    @Before
    public void setUp() throws Exception {
        // The school offers Word Garden to its learners (set on the school's console).
        AppRun.startBackend(seed -> {
            // Both institution flags and the "reciteWord" module for the student role are set
            // before the app starts, so the module is listed under the label "Word Garden" that
            // every test opens.
            AppRun.institution(seed).addProperty("supportRememberWord", true);
            AppRun.institution(seed).addProperty("hasUgc", true);
            AppRun.addModule(seed, "student", "reciteWord", "Word Garden");
        });
        // The word book catalogue (made outside the app) and the learner's pass of its first gate (written by the gate's question page).
        Store store = StandIn.store();
        // The book's typeId is "school", which is why the picker lists it without a category being
        // chosen.
        put(store, "wordBooks", "5", "typeId", "school", "title", "Starter Words");
        // Gates 51 and 52 each allow 3 crowns, so the book's total is 6; with the 2 crowns of the
        // pass seeded below, the gate map reads "2/6".
        put(store, "wordGates", "51", "bookId", "5", "order", "1", "maxCrowns", "3", "wordQuestionUrl", "http://127.0.0.1/q/51");
        put(store, "wordGates", "52", "bookId", "5", "order", "2", "maxCrowns", "3", "wordQuestionUrl", "http://127.0.0.1/q/52");
        // Gate 51 holds two words (apple, pear) and gate 52 holds one (plum); the share card's
        // counts in the first test are built from these.
        put(store, "words", "501", "gateId", "51", "word", "apple");
        put(store, "words", "502", "gateId", "51", "word", "pear");
        put(store, "words", "503", "gateId", "52", "word", "plum");
        // The pass key joins the learner id and the gate id with "@". Its date is two days back,
        // which gives the share card its span of learning days.
        put(store, "wordGatePasses", "10003@51", "crowns", "2", "date", LocalDate.now().minusDays(2).toString());
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * Builds one record from alternating name/value pairs, so fields must have even length; an odd
     * count throws ArrayIndexOutOfBoundsException at fields[i + 1]. Every value is stored as a
     * JSON string, numbers included, and the record repeats its own id.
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
    public void showsTheBooksProgressAndOpensTheCurrentGate() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // Learning no word book yet, the learner is offered the school's word books.
        Activity books = AppRun.openModule(main, "Learn", "Word Garden");
        assertEquals(SelectWordBookActivity.class, books.getClass());
        View root = books.getWindow().getDecorView();
        // The book list loads asynchronously, so the test waits until the "Starter Words" row
        // exists before tapping it.
        AppRun.settle(() -> AppRun.find(root, "Starter Words") != null, 100);
        AppRun.tapRow(root, "Starter Words");
        // waitForNext hands back the intent the picker started, and the next line asserts that it
        // is not null.
        Intent opened = AppRun.waitForNext(books);
        assertNotNull("choosing the book opened nothing", opened);
        assertEquals(RememberWordsActivity.class.getName(), opened.getComponent().getClassName());
        Activity gates = AppRun.start(opened);
        // The crown count is filled in only after the book's gates and passes arrive, so the test
        // waits for "2/6" itself rather than for the view to exist.
        AppRun.settle(() -> "2/6".equals(((TextView) gates.findViewById(R.id.words_crown_num)).getText().toString()), 100);

        assertEquals("Starter Words", ((TextView) gates.findViewById(R.id.words_title)).getText().toString());
        assertEquals("2/6", ((TextView) gates.findViewById(R.id.words_crown_num)).getText().toString());
        // Only checks that a "2" appears somewhere in the counts text, not that the text matches a
        // whole phrase.
        assertTrue(((TextView) gates.findViewById(R.id.words_counts)).getText().toString().contains("2"));

        // The second gate is the current one (the first is passed): it opens.
        View gate = ((LevelsViewGroup) gates.findViewById(R.id.level_view)).getLevelsView().getChildView(1);
        // Child index 1 is the second gate (order 2, id 52); it is the current gate because gate
        // 51 already has a pass.
        gate.findViewById(R.id.gate_imgv).performClick();
        Intent next = AppRun.waitForNext(gates);

        assertNotNull("the gate opened nothing", next);
        assertEquals(LearningWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("kWordBookId", 0));
        // kCurGate is zero-based: the second gate gives 1. kTotalGates carries both of the book's
        // gates, so its size is 2.
        assertEquals(1, next.getIntExtra("kCurGate", -1));
        assertEquals(2, ((List<SGate>) next.getSerializableExtra("kTotalGates")).size());

        // The gate's words are listed and the first is shown; its start button opens the gate's questions.
        Activity learning = AppRun.start(next);
        // Gate 52's only word is "plum", so it is both the list's content and the word shown
        // first.
        AppRun.settle(() -> AppRun.shows(learning.findViewById(R.id.wordlist_rv), "plum"), 100);
        assertTrue(AppRun.shows(learning.findViewById(R.id.wordlist_rv), "plum"));
        assertEquals("plum", ((TextView) learning.findViewById(R.id.word_tv)).getText().toString());
        learning.findViewById(R.id.words_start_gate).performClick();
        // Robolectric's getNextStartedActivity removes the intent from the queue, so a second call
        // would not return it again.
        Intent gateQuestions = shadowOf(learning).getNextStartedActivity();
        assertEquals(GateActivity.class.getName(), gateQuestions.getComponent().getClassName());
        assertEquals("the gate's own questions", "http://127.0.0.1/q/52", ((GateActivity.Parameter) gateQuestions.getSerializableExtra("KParameter")).url);
        Activity gatePage = AppRun.start(gateQuestions);

        // The learner passes this gate today (the page writes the pass) and shares from the page: the card sums the passes.
        put(StandIn.store(), "wordGatePasses", "10003@52", "crowns", "3");
        WebView page = (WebView) ((X5WebView) gatePage.findViewById(R.id.gate_webview)).getView();
        ((GameJsBridge) shadowOf(page).getJavascriptInterface("exercise")).onShare("52");
        // The dialog appears asynchronously, so the test waits until a ShareGateDialog is among
        // the dialogs shown; the next line's get() relies on that wait.
        AppRun.settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareGateDialog), 100);
        View card = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShareGateDialog).findFirst().get().getWindow().getDecorView();
        assertEquals("Tom", ((TextView) card.findViewById(R.id.dialog_username_tv)).getText().toString());
        // The card's date is today's ISO date with "-" replaced by "/".
        assertEquals(LocalDate.now().toString().replace("-", "/"), ((TextView) card.findViewById(R.id.dialog_time_tv)).getText().toString());
        // Today's count is 1: only gate 52, with its single word, was passed today.
        assertEquals("今日已练单词1个", ((TextView) card.findViewById(R.id.dialog_word_count_tv)).getText().toString());
        // The first pass is two days old and the second is today, so learning began 3 days ago
        // counting today, and the learner learned on 2 of those days.
        assertEquals("开始学习3天，坚持学习2天", ((TextView) card.findViewById(R.id.dialog_des_learn_days_tv)).getText().toString());
        // The total mastered is 3: two words from gate 51 plus one from gate 52.
        assertEquals("累计掌握3个单词", ((TextView) card.findViewById(R.id.dialog_institutions_name_tv)).getText().toString());
    }

    /** The learner passes the book's last gate (the page's "next"), then starts it once more: the last gate's questions open again. */
    @Test
    public void theLastGatePassedStartsAgain() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity books = AppRun.openModule(main, "Learn", "Word Garden");
        AppRun.settle(() -> AppRun.find(books.getWindow().getDecorView(), "Starter Words") != null, 100);
        AppRun.tapRow(books.getWindow().getDecorView(), "Starter Words");
        Activity gates = AppRun.start(AppRun.waitForNext(books));
        AppRun.settle(() -> "2/6".equals(((TextView) gates.findViewById(R.id.words_crown_num)).getText().toString()), 100);
        View gate = ((LevelsViewGroup) gates.findViewById(R.id.level_view)).getLevelsView().getChildView(1);
        gate.findViewById(R.id.gate_imgv).performClick();
        Activity learning = AppRun.start(AppRun.waitForNext(gates));
        AppRun.settle(() -> AppRun.shows(learning.findViewById(R.id.wordlist_rv), "plum"), 100);

        learning.findViewById(R.id.words_start_gate).performClick();
        Intent gateQuestions = shadowOf(learning).getNextStartedActivity();
        Activity gatePage = AppRun.start(gateQuestions);
        WebView page = (WebView) ((X5WebView) gatePage.findViewById(R.id.gate_webview)).getView();
        ((GameJsBridge) shadowOf(page).getJavascriptInterface("exercise")).onNext("52", "3", "-1");
        // The result can only be delivered once the page is finishing, so returnResult waits for
        // that.
        AppRun.settle(gatePage::isFinishing, 100);
        AppRun.returnResult(gatePage, learning, gateQuestions);
        // The condition is never true, so this only lets 10 settle rounds pass while the word
        // screen handles the result.
        AppRun.settle(() -> false, 10);

        learning.findViewById(R.id.words_start_gate).performClick();
        Intent again = shadowOf(learning).getNextStartedActivity();
        // With no gate after 52, the start button must still open something: the same gate's
        // questions.
        assertNotNull("the start button opened nothing", again);
        assertEquals("the last gate's questions", "http://127.0.0.1/q/52", ((GateActivity.Parameter) again.getSerializableExtra("KParameter")).url);
    }

    /** A word book type with categories: the grid shows the word books of the category picked (the first at first). */
    @Test
    public void aCategorisedTypeListsTheWordBooksOfItsCategory() throws Exception {
        // wordBookCategory "true" makes the "Graded" type show categories; its two categories each
        // hold one book.
        put(StandIn.store(), "wordBookTypes", "graded", "wordBookType", "graded", "title", "Graded", "wordBookCategory", "true");
        put(StandIn.store(), "wordBookCategories", "7", "wordBookType", "graded", "title", "Level A");
        put(StandIn.store(), "wordBookCategories", "8", "wordBookType", "graded", "title", "Level B");
        put(StandIn.store(), "wordBooks", "6", "typeId", "graded", "categoryId", "7", "title", "Animals A");
        put(StandIn.store(), "wordBooks", "9", "typeId", "graded", "categoryId", "8", "title", "Plants B");
        Activity main = AppRun.mainScreen("student01", "student123");
        View root = AppRun.openModule(main, "Learn", "Word Garden").getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Animals A") != null, 100);

        // AppRun.texts(root) is the failure message, listing what the screen showed. "Animals A"
        // belongs to Level A, the category picked at first; "Plants B" belongs to Level B and must
        // not be listed.
        assertTrue(AppRun.texts(root), AppRun.find(root, "Animals A") != null && AppRun.find(root, "Plants B") == null);
    }

    /** The network goes down and the learner picks another category: its books fail to load, and the first category's books go. */
    @Test
    public void aCategoryWhoseBooksFailToLoadNoLongerListsTheOtherCategorysBooks() throws Exception {
        put(StandIn.store(), "wordBookTypes", "graded", "wordBookType", "graded", "title", "Graded", "wordBookCategory", "true");
        put(StandIn.store(), "wordBookCategories", "7", "wordBookType", "graded", "title", "Level A");
        put(StandIn.store(), "wordBookCategories", "8", "wordBookType", "graded", "title", "Level B");
        put(StandIn.store(), "wordBooks", "6", "typeId", "graded", "categoryId", "7", "title", "Animals A");
        put(StandIn.store(), "wordBooks", "9", "typeId", "graded", "categoryId", "8", "title", "Plants B");
        Activity main = AppRun.mainScreen("student01", "student123");
        View root = AppRun.openModule(main, "Learn", "Word Garden").getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Animals A") != null, 100);

        // With the backend stopped, the request for Level B's books fails.
        StandIn.stop();
        // Tapping the type's label opens the category popup that the following lines wait for and
        // tap in.
        AppRun.touch(AppRun.find(root, "Graded"));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), "Level B");
        // Lets the failed request finish before the test checks the grid.
        AppRun.settleRequests();
        AppRun.settle(() -> AppRun.find(root, "Animals A") == null, 20);

        // The failure to load must clear the grid: Level A's "Animals A" no longer shows once
        // Level B is picked.
        assertNull(AppRun.texts(root), AppRun.find(root, "Animals A"));
    }
}
