package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.ngbook.NGLessonActivity;
import com.sylanix.library.mvp.bookactive.BookActiveActivity;

import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A learner unlocks a paid National Geographic level with the code the school issued to them, from the
 * level's exchange-code button; a code the server doesn't give the learner for it unlocks nothing (the licence check
 * holds). The reading library's locked level is unlocked the same way, with the learner's reading card.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        // The reading library reads the server from the app's settings: the stand-in runs on the configured port.
        AppRun.startBackend(StandIn.configuredPort(), seed -> {
            AppRun.institution(seed).addProperty("showNationalGeographic", true);
            AppRun.addModule(seed, "student", "NGBook", "National Geographic");
            AppRun.institution(seed).addProperty("supportRaz", true);
            AppRun.addModule(seed, "student", "RAZ", "Reading Room");
            // The learner's (10003) reading card for level A (the library's product 1), for 30 days, and one for level B;
            // a classmate's (10004) for level A.
            seed.add("cards", new JsonParser().parse("[{\"code\":\"RAZ-A-0001\",\"product_id\":\"1\",\"days\":30,\"userId\":\"10003\"},"
                    + "{\"code\":\"RAZ-B-0001\",\"product_id\":\"2\",\"days\":30,\"userId\":\"10003\"},"
                    + "{\"code\":\"RAZ-A-0002\",\"product_id\":\"1\",\"days\":30,\"userId\":\"10004\"}]"));
        });
        // A paid level of one lesson (content console) and the learner's (student01, 10003) one code for it, as the
        // school side issues them.
        Store store = StandIn.store();
        put(store, "books", "N1", "title", "Level 1", "bookType", "book", "bookVersion", "1", "contentType", "EduBook", "paidBookType", "NationalGeographic");
        put(store, "lessons", "NL1", "mediaId", "N1", "number", "1", "title", "Animals at night", "lessonVersion", "1");
        put(store, "paidContents", "N1", "contentTitle", "Level 1", "paidBookType", "NationalGeographic");
        put(store, "activeCodes", "GOOD-CODE-1", "contentId", "N1", "userId", "10003");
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

    /** The NG screen from the content centre, its level loaded, and the exchange screen its exchange button opens. */
    private Intent opened;

    private Activity[] exchangeScreen() throws Exception {
        Activity ng = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "National Geographic");
        AppRun.settle(() -> AppRun.find(ng.getWindow().getDecorView(), "Animals at night") != null, 100);
        AppRun.tap(AppRun.find(ng.getWindow().getDecorView(), ng.getString(R.string.dialog_exchangecode_title)));
        Intent next = shadowOf(ng).getNextStartedActivity();
        assertNotNull("the exchange button opened nothing", next);
        assertEquals(ExchangeCodeActivity.class.getName(), next.getComponent().getClassName());
        opened = next;
        Activity exchange = AppRun.start(next);
        AppRun.settle(() -> ((EditText) exchange.findViewById(R.id.redcode_edit)).length() > 0, 100);
        return new Activity[]{ng, exchange};
    }

    /**
     * Taps the exchange button until the app answers. Its click guard (AppHelper.isRapidClick) reads the server clock,
     * which each answer resets to its whole-second Date header while Robolectric's clock runs apart from the wall
     * clock, so a tap may be taken for a double tap; the learner taps again, as on a device.
     */
    public static void confirm(Activity exchange, BooleanSupplier answered) throws Exception {
        for (int i = 0; i < 5 && !answered.getAsBoolean(); i++) {
            exchange.findViewById(R.id.redcode_button).performClick();
            AppRun.settle(answered, 100);
        }
    }

    /** Taps the dialog's button showing this text, once its frame has slid in. */
    private static void tapInDialog(String text) throws Exception {
        AppRun.settle(() -> AppRun.dialogShowing(text) != null, 100);
        Dialog dialog = AppRun.dialogShowing(text);
        assertNotNull("no dialog shows " + text, dialog);
        View button = AppRun.find(dialog.getWindow().getDecorView(), text);
        assertNotNull(AppRun.texts(dialog.getWindow().getDecorView()), button);
        AppRun.tap(button);
    }

    @Test
    public void theLearnersCodeUnlocksTheLevel() throws Exception {
        Activity[] screens = exchangeScreen();
        Activity ng = screens[0];
        Activity exchange = screens[1];
        // The learner's unused code is offered.
        assertEquals("GOOD-CODE-1", ((EditText) exchange.findViewById(R.id.redcode_edit)).getText().toString());

        confirm(exchange, () -> AppRun.dialogShowing(exchange.getString(R.string.button_q_ding)) != null);
        tapInDialog(exchange.getString(R.string.button_q_ding));
        AppRun.settle(() -> !StandIn.store().collection("activations").isEmpty(), 100);
        assertEquals(1, StandIn.store().collection("activations").size());
        tapInDialog(exchange.getString(R.string.iknow));
        assertTrue("the exchange screen closes", exchange.isFinishing());

        // Back on the level, it reloads unlocked: a lesson now opens.
        shadowOf(ng).receiveResult(opened, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        RecyclerView shelf = ng.findViewById(com.quanevan.tyty.inst.R.id.ng_book_rv);
        AppRun.settle(() -> false, 20);
        ViewGroup books = null;
        for (int i = 0; i < shelf.getChildCount() && books == null; i++) {
            books = shelf.getChildAt(i).findViewById(com.quanevan.tyty.inst.R.id.book_parent);
        }
        books.getChildAt(0).performClick();
        Intent lesson = AppRun.waitForNext(ng);
        assertNotNull("the unlocked lesson opened nothing", lesson);
        assertEquals(NGLessonActivity.class.getName(), lesson.getComponent().getClassName());
    }

    /**
     * A book of the reading library's level A beyond its free one is locked: the library's server refuses it; tapped
     * on the shelf, it offers the exchange, whose screen fills in the learner's card; the card unlocks the level and
     * the book opens. His card of another level and a classmate's card are refused.
     */
    @Test
    public void theLearnersReadingCardUnlocksTheLibrarysLevel() throws Exception {
        Activity library = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Reading Room");
        View shelf = library.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shelf, "The Bus") != null, 100);
        Activity refused = AppRun.start(new Intent(library, BookActiveActivity.class).putExtra("bookId", "102"));
        AppRun.settle(() -> "this level is locked".equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals("this level is locked", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.shows(refused.getWindow().getDecorView(), "The Bus"));

        AppRun.tap(AppRun.find(shelf, "The Bus"));
        AppRun.settle(() -> AppRun.dialogShowing("立即兑换") != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("立即兑换").getWindow().getDecorView(), "立即兑换"));
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(ExchangeCodeActivity.class.getName(), open.getComponent().getClassName());
        Activity exchange = AppRun.start(open);
        AppRun.settle(() -> ((EditText) exchange.findViewById(R.id.redcode_edit)).length() > 0, 100);
        assertEquals("the learner's card is offered", "RAZ-A-0001", ((EditText) exchange.findViewById(R.id.redcode_edit)).getText().toString());
        String tip = ((TextView) exchange.findViewById(R.id.ask_code_for_teacher_tv)).getText().toString();
        assertTrue("his two cards, not his classmate's, are offered: " + tip, tip.contains("你有2个"));
        // His level B card and his classmate's card are refused here.
        for (String card : new String[]{"RAZ-B-0001", "RAZ-A-0002"}) {
            ShadowToast.reset();
            ((EditText) exchange.findViewById(R.id.redcode_edit)).setText(card);
            confirm(exchange, () -> "unknown or used card".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(card, "unknown or used card", ShadowToast.getTextOfLatestToast());
        }
        // The arrow lists his cards; he picks his card of this level.
        AppRun.tap(exchange.findViewById(R.id.more_btn));
        View cards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(() -> AppRun.find(cards, "RAZ-A-0001") != null, 100);
        AppRun.tapRow(cards, "RAZ-A-0001");
        assertEquals("RAZ-A-0001", ((EditText) exchange.findViewById(R.id.redcode_edit)).getText().toString());

        confirm(exchange, () -> AppRun.dialogShowing(exchange.getString(R.string.iknow)) != null);
        tapInDialog(exchange.getString(R.string.iknow));
        assertTrue("the exchange screen closes", exchange.isFinishing());
        assertEquals("each attempt and its outcome are logged", 6, StandIn.store().collection("razPurchaseLogs").size());
        shadowOf(library).receiveResult(open, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        AppRun.settle(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // The level is the learner's now: the book opens.
        AppRun.settle(() -> false, 10);
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(shelf, "The Bus"));
        Intent book = AppRun.waitForNext(library);
        assertNotNull("the unlocked book opened nothing", book);
        Activity page = AppRun.start(book);
        AppRun.settle(() -> AppRun.find(page.getWindow().getDecorView(), "The Bus") != null, 100);
        assertNotNull(AppRun.find(page.getWindow().getDecorView(), "The Bus"));
    }

    @Test
    public void aCodeNotIssuedToTheLearnerUnlocksNothing() throws Exception {
        Activity exchange = exchangeScreen()[1];
        ((EditText) exchange.findViewById(R.id.redcode_edit)).setText("WRONG-CODE");
        confirm(exchange, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("invalid"));

        assertEquals("invalid exchange code", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
        assertTrue(StandIn.store().collection("activations").isEmpty());
    }
}
