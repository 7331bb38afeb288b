/*
 * Drives the prizes screens end to end under Robolectric against an in-process backend seeded
 * fresh for each test. startBackend edits the seed JSON: a store flag, a prizes card for each of
 * three page types, one points reward, a class, decoration products and the prizes passed in.
 * prizes() logs in and opens that card, and each test then taps through the UI, waits on
 * conditions with AppRun.settle and checks both the views and the backend store's collections.
 * Every test must call startBackend before anything else, because tearDown stops the backend after
 * each one.
 */
package com.quanevan.tyty.inst.ui.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandIn;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The school has a store and a prizes card. The manager publishes a prize from the published prizes tab, edits
 * it (its stock stays) and sees the learners' points ranking; a learner with enough points exchanges a prize from his
 * prizes card (stock 1 -> 0, the points spent; his exchange records list it, not another learner's), a sold-out prize is refused, and so is one he is short of points for;
 * the decorations tab shows the mall's decorations.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeExchangeTest {

    /** The store, the prizes cards (manager, teacher, learner), Tom's 8 points from his teacher and the school's prizes (title:points:stock). */
    private static void startBackend(String... prizes) throws Exception {
        // The callback edits the seed before the backend starts, and only the first institution in
        // the seed receives the store flag and the cards.
        AppRun.startBackend(seed -> {
            JsonObject school = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            school.addProperty("hasStore", true);
            // Each page type gets its own card, so the manager, the learner and the teacher all
            // find an entry labelled "Prizes", which is the text prizes() taps; the ids come out
            // as, for example, "studentPage_prize".
            for (String page : new String[]{"managementPage", "studentPage", "teacherPage"}) {
                JsonObject card = new JsonObject();
                card.addProperty("id", page + "_prize");
                card.addProperty("index", 5);
                card.addProperty("itemName", "Prizes");
                card.addProperty("itemActionType", "prize");
                card.addProperty("itemLocation", "top");
                card.addProperty("pageType", page);
                school.getAsJsonObject("appPages").getAsJsonArray("items").add(card);
            }
            // The one reward gives user 10003 eight points from user 10002. The tests read it back
            // as the 8/8 ranking, the teacher's row showing "8" and the learner's "+8" record.
            JsonObject reward = new JsonObject();
            reward.addProperty("id", "7001");
            reward.addProperty("userId", "10003");
            reward.addProperty("point", 8);
            reward.addProperty("fromUserId", "10002");
            PeopleSeed.collection(seed, "rewards").add(reward);
            // Tom is in his teacher's class.
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            // The mall's avatar decorations.
            JsonObject style = new JsonObject();
            // A single style, "hat", which every seeded product below names in its style field.
            style.addProperty("id", "s1");
            style.addProperty("style", "hat");
            style.addProperty("title", "Hats");
            PeopleSeed.collection(seed, "productStyles").add(style);
            // Avatar decorations (kind 1) and a picture frame of another kind: title:points:kind.
            for (String decoration : new String[]{"Party Hat:6:1", "Crown:5:1", "Gold Frame:2:2"}) {
                String[] d = decoration.split(":");
                // The id continues from however many products the collection already holds, so an
                // empty collection yields p1, p2 and p3 in this loop's order.
                String productId = "p" + (PeopleSeed.collection(seed, "products").size() + 1);
                JsonObject product = new JsonObject();
                product.addProperty("id", productId);
                product.addProperty("productId", productId);
                product.addProperty("categoryId", d[2]);
                product.addProperty("style", "hat");
                product.addProperty("title", d[0]);
                product.addProperty("point", Integer.parseInt(d[1]));
                JsonObject price = new JsonObject();
                // Each product gets one 30-day price with the product's own points, and its price
                // id appends "-30", for example "p1-30".
                price.addProperty("productPriceId", productId + "-30");
                price.addProperty("productId", productId);
                price.addProperty("point", Integer.parseInt(d[1]));
                price.addProperty("duration", 30);
                price.addProperty("durationType", "day");
                JsonArray prices = new JsonArray();
                prices.add(price);
                product.add("productPrices", prices);
                PeopleSeed.collection(seed, "products").add(product);
            }
            // Ids are pre-incremented from 7100, so the first prize passed in is "7101" and the
            // second "7102"; the tests that look up "7101" depend on that prize being given first.
            int id = 7100;
            for (String prize : prizes) {
                // The format is title:points:stock, so "Pencil:5:1" costs 5 points and writes
                // stock 1 into both sku.quantity and invt.quantity; the tests read the stock back
                // from invt.
                String[] p = prize.split(":");
                JsonObject mdse = new JsonObject();
                mdse.addProperty("id", String.valueOf(++id));
                // Every prize belongs to institution 1001, the same institution the hand-made
                // orders below carry.
                mdse.addProperty("instId", "1001");
                mdse.addProperty("status", "shelve");
                mdse.addProperty("title", p[0]);
                JsonObject sku = new JsonObject();
                sku.addProperty("points", Integer.parseInt(p[1]));
                sku.addProperty("quantity", Integer.parseInt(p[2]));
                mdse.add("sku", sku);
                JsonObject invt = new JsonObject();
                invt.addProperty("quantity", Integer.parseInt(p[2]));
                mdse.add("invt", invt);
                PeopleSeed.collection(seed, "mdses").add(mdse);
            }
        });
    }

    /**
     * JUnit runs this after every test, whether it passed or failed, so the next test's
     * startBackend never finds the previous backend still running.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The user's prizes card, opened. */
    private static Activity prizes(String account, String password) throws Exception {
        // Robolectric records started activities instead of launching them, so the intent from the
        // card tap is taken with getNextStartedActivity and built with AppRun.start.
        Activity main = AppRun.mainScreen(account, password);
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Prizes"));
        Intent open = shadowOf(main).getNextStartedActivity();
        // Asserting the component first makes a wrong card fail here rather than later in some
        // unrelated view lookup.
        assertEquals(PrizeActivity.class.getName(), open.getComponent().getClassName());
        Activity prizes = AppRun.start(open);
        // Its first tab's requests answered.
        AppRun.settleRequests();
        return prizes;
    }

    @Test
    public void managerPublishesAPrizeAndSeesThePointsRanking() throws Exception {
        // No prizes are seeded, so the mdses collection starts empty and the prize published below
        // is the only one in it.
        startBackend();
        Activity prizes = prizes("admin01", "admin123");
        View root = prizes.getWindow().getDecorView();
        // The points ranking opens first: Tom with all of his 8 points left.
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        // The failure message carries AppRun.texts(root), so a failing run shows everything the
        // screen held at that moment.
        assertTrue("the learner is ranked with his points: " + AppRun.texts(root), AppRun.shows(root, "8/8"));

        // The tab is found by its skin string label; the add image this test waits on belongs to
        // that tab.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_sjjp)));
        // The check requires the add image to be shown and not just present, because a view can
        // exist inside a tab that is not on screen.
        AppRun.settle(() -> prizes.findViewById(R.id.prize_add_imgv) != null && prizes.findViewById(R.id.prize_add_imgv).isShown(), 100);
        // The first page asks for the next one too; the refresh after publishing sent while that is out would find the list locked.
        AppRun.settleRequests();
        // tapRowOf taps the row that holds the add image, which opens the editor.
        AppRun.tapRowOf(prizes.findViewById(R.id.prize_add_imgv));
        Intent open = shadowOf(prizes).getNextStartedActivity();
        assertEquals(EditPrizeActivity.class.getName(), open.getComponent().getClassName());
        Activity editor = AppRun.start(open);
        ((EditText) editor.findViewById(R.id.edit_prize_title_et)).setText("Pencil");
        ((EditText) editor.findViewById(R.id.edit_prize_points_et)).setText("5");
        ((EditText) editor.findViewById(R.id.edit_prize_stock_et)).setText("4");
        AppRun.tap(editor.findViewById(R.id.edit_prize_publish_btn));
        // Publishing finishes the editor once the save returns, so waiting on isFinishing makes
        // sure the store has been written before it is read.
        AppRun.settle(editor::isFinishing, 100);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Taking the first value works only because this prize is the only one in mdses.
        JsonObject prize = StandIn.store().collection("mdses").values().iterator().next();
        assertEquals("Pencil", prize.get("title").getAsString());
        assertEquals(4, prize.getAsJsonObject("invt").get("quantity").getAsInt());
        assertEquals(5, prize.getAsJsonObject("sku").get("points").getAsInt());

        // The result is not delivered by Robolectric on its own; handing the editor's result to
        // the prizes activity is what makes it refresh and show the new prize.
        shadowOf(prizes).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        AppRun.settle(() -> AppRun.find(root, "Pencil") != null, 100);
        assertNotNull("the published prize is shown: " + AppRun.texts(root), AppRun.find(root, "Pencil"));

        // He edits its name and points.
        AppRun.settleRequests();
        // Tapping an existing prize's row opens the same editor, this time filled with that prize.
        AppRun.tapRow(root, "Pencil");
        Intent edit = shadowOf(prizes).getNextStartedActivity();
        Activity edited = AppRun.start(edit);
        // The test waits until the editor shows the loaded title before typing, so the values
        // typed next are not overwritten when the load completes.
        AppRun.settle(() -> "Pencil".equals(((EditText) edited.findViewById(R.id.edit_prize_title_et)).getText().toString()), 100);
        ((EditText) edited.findViewById(R.id.edit_prize_title_et)).setText("Blue Pencil");
        ((EditText) edited.findViewById(R.id.edit_prize_points_et)).setText("6");
        AppRun.tap(edited.findViewById(R.id.edit_prize_publish_btn));
        AppRun.settle(edited::isFinishing, 100);
        shadowOf(prizes).receiveResult(edit, Activity.RESULT_OK, shadowOf(edited).getResultIntent());
        AppRun.settle(() -> AppRun.find(root, "Blue Pencil") != null, 100);
        // findInRow requires the new title and the new points, 6, to appear in the same row, so a
        // stale points value elsewhere cannot pass the check.
        assertNotNull("the edited prize is shown: " + AppRun.texts(root), AppRun.findInRow(root, "Blue Pencil", "6"));
        AppRun.tapRow(root, "Blue Pencil");
        Activity again = AppRun.start(shadowOf(prizes).getNextStartedActivity());
        // The stock field was never edited, so reopening the prize and finding "4" shows that
        // saving a new name and points leaves the stock as it was.
        EditText stock = again.findViewById(R.id.edit_prize_stock_et);
        AppRun.settle(() -> "4".equals(stock.getText().toString()), 100);
        assertEquals("its stock is kept", "4", stock.getText().toString());
    }

    /** A number too long for an int, pasted into a new prize's points, is cut back into the range (0-999999). */
    @Test
    public void aTooLongPointsNumberIsCutBackIntoTheRange() throws Exception {
        startBackend();
        Activity prizes = prizes("admin01", "admin123");
        View root = prizes.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_sjjp)));
        AppRun.settle(() -> prizes.findViewById(R.id.prize_add_imgv) != null && prizes.findViewById(R.id.prize_add_imgv).isShown(), 100);
        AppRun.tapRowOf(prizes.findViewById(R.id.prize_add_imgv));
        Activity editor = AppRun.start(shadowOf(prizes).getNextStartedActivity());
        EditText points = editor.findViewById(R.id.edit_prize_points_et);
        // Eleven digits exceed the largest int, 2147483647. The field keeps "123456", its first
        // six digits, which is as long as a value within 0-999999 can be.
        points.setText("12345678901");
        // The check runs right after setText with no settle, so the test expects the cut to happen
        // as the text is set.
        assertEquals("123456", points.getText().toString());
    }

    @Test
    public void learnerExchangesAPrizeOnceThenItIsSoldOut() throws Exception {
        // One pencil costs 5 of the learner's 8 points and has stock 1, so exactly one exchange
        // can succeed.
        startBackend("Pencil:5:1");
        Activity prizes = prizes("student01", "student123");
        View root = prizes.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Pencil") != null, 100);
        AppRun.tapRow(root, "Pencil");
        Intent open = shadowOf(prizes).getNextStartedActivity();
        assertNotNull("the prize opened nothing", open);
        // The learner's tap opens the same EditPrizeActivity the manager edits with, switched by
        // the "exchange" status extra.
        assertEquals("exchange", open.getStringExtra("status"));
        EditPrizeActivity exchange = (EditPrizeActivity) AppRun.start(open);
        // The exchange button is tapped only once the prize has loaded, so it never acts while the
        // activity still has no prize.
        AppRun.settle(() -> !exchange.isMdseMissing(), 100);
        AppRun.tap(exchange.findViewById(R.id.edit_prize_publish_btn));
        AppRun.settle(exchange::isFinishing, 100);
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        JsonObject prize = StandIn.store().collection("mdses").get("7101");
        // Stock 1 minus the exchanged 1 leaves 0, and exactly one order has been created.
        assertEquals(0, prize.getAsJsonObject("invt").get("quantity").getAsInt());
        assertEquals(1, StandIn.store().collection("orders").size());

        shadowOf(prizes).receiveResult(open, Activity.RESULT_OK, shadowOf(exchange).getResultIntent());
        // After the result comes back, the list shows the prize with the sold-out button label.
        AppRun.settle(() -> AppRun.shows(root, SkinFacade.getSkinString(R.string.button_wkc)), 100);
        assertTrue("the prize shows it has none left: " + AppRun.texts(root), AppRun.shows(root, SkinFacade.getSkinString(R.string.button_wkc)));
        // Tapping the sold-out prize shows a toast rather than opening the exchange, and the order
        // count stays at 1.
        AppRun.tapRow(root, "Pencil");
        assertEquals(SkinFacade.getSkinString(R.string.title_jpmylqdhqt), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.store().collection("orders").size());

        // Another learner of the school, Amy, has exchanged an eraser.
        JsonObject amy = StandIn.store().addUser(new JsonParser().parse("{username:'student02', nickname:'Amy', role:'groupMember', instId:'1001'}").getAsJsonObject());
        // The order belongs to the same institution but to another user, so only the filter on the
        // learner's own records keeps it out of his list; its mdseId need not match any seeded
        // prize.
        StandIn.store().collection("orders").put("7202", new JsonParser().parse("{id:'7202', orderId:'7202', mdseId:'7109', title:'Eraser', points:2,"
                + " quanity:1, userId:'" + amy.get("userId").getAsString() + "', instId:'1001', requestDate:'2026-03-01 10:00:00', orderStatus:'created'}").getAsJsonObject());
        // The records tab is opened, and the test waits for the status label that the pencil's row
        // is expected to carry.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_djjl)));
        AppRun.settle(() -> AppRun.find(root, SkinFacade.getSkinString(R.string.description_wwc)) != null, 100);
        assertNotNull("his exchange records list the prize, not yet delivered: " + AppRun.texts(root),
                AppRun.findInRow(root, "Pencil", SkinFacade.getSkinString(R.string.description_wwc)));
        assertFalse("another learner's exchange isn't among his: " + AppRun.texts(root), AppRun.shows(root, "Eraser"));

        // Of the three products only the two of kind 1 belong on this tab, so the kind-2 frame
        // must not show.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_display_disguise)));
        AppRun.settle(() -> AppRun.find(root, "Party Hat") != null, 100);
        assertNotNull("the decorations are shown with their points: " + AppRun.texts(root), AppRun.findInRow(root, "Party Hat", "6"));
        assertFalse("another kind isn't among the decorations", AppRun.shows(root, "Gold Frame"));
    }

    /** The teacher's 已送积分 list shows Tom's row with the 8 points he gave; its edit button writes the row's remark. */
    @Test
    public void teacherWritesTheRemarkOfPointsHeGave() throws Exception {
        startBackend();
        Activity prizes = prizes("teacher01", "teacher123");
        View root = prizes.getWindow().getDecorView();
        // The tab is found by its label; the seeded reward supplies the "8" in the learner's row.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_ysjf)));
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        assertNotNull("his row shows the points he gave: " + AppRun.texts(root), AppRun.findInRow(root, "Tom", "8"));
        View edit = prizes.findViewById(R.id.cell_list_teacher_points_edit_remark);
        // The button must be shown with a non-zero width, which proves it was laid out visibly and
        // is not just present in the tree.
        assertTrue("the edit button can be seen", edit.isShown() && edit.getWidth() > 0);
        AppRun.tap(edit);
        // The remark dialog is recognised by its confirm button's label.
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        Dialog editor = AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding));
        ((EditText) editor.findViewById(R.id.multil_line_input_content)).setText("Well read");
        // The confirm button is looked up in the dialog's own window, since a dialog's views are
        // not under the activity's decor view.
        AppRun.tap(AppRun.find(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(root, "Well read") != null, 100);
        assertNotNull("the row shows its remark: " + AppRun.texts(root), AppRun.findInRow(root, "Tom", "Well read"));
    }

    /**
     * A learner exchanges a decoration for 6 of his 8 points: the store shows it his, his decorations hold it, and one
     * he is short of points for is refused; he wears it and takes it off; his points record lists the points given to him and those he spent.
     */
    @Test
    public void learnerExchangesADecorationForPoints() throws Exception {
        startBackend();
        Activity prizes = prizes("student01", "student123");
        View root = prizes.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_display_disguise)));
        // The decorations tab's rows are loaded before the exchange buttons are looked up.
        AppRun.settle(() -> AppRun.find(root, "Party Hat") != null, 100);
        // The decorations' outstanding requests are let finish before the exchange is started.
        AppRun.settleRequests();
        // The exchange button is taken from the hat's row, and the exchange goes through only
        // after the confirm dialog's button is tapped.
        AppRun.tap(AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_d_huan)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(root, SkinFacade.getSkinString(R.string.button_changed_yet)) != null, 100);
        assertNotNull("the hat is his: " + AppRun.texts(root), AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_changed_yet)));
        // One exchange leaves one userProducts entry.
        assertEquals(1, StandIn.store().collection("userProducts").size());

        // After the 6-point hat, 8 − 6 = 2 points remain, which is short of the crown's 5, so the
        // second exchange is refused with a toast and userProducts stays at one.
        AppRun.tap(AppRun.findInRow(root, "Crown", SkinFacade.getSkinString(R.string.button_d_huan)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> SkinFacade.getSkinString(R.string.message_tst_point_not_enouch_to_exchange).equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals(SkinFacade.getSkinString(R.string.message_tst_point_not_enouch_to_exchange), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.store().collection("userProducts").size());

        // The learner's own decorations tab must list the hat and must not list the refused crown.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_my_disguise)));
        AppRun.settle(() -> AppRun.shows(root, "Party Hat") && !AppRun.shows(root, "Crown"), 100);
        assertTrue("his decorations hold the hat alone: " + AppRun.texts(root), AppRun.shows(root, "Party Hat") && !AppRun.shows(root, "Crown"));

        // He wears the hat: his avatar's decoration is the hat's until he takes it off.
        AppRun.settleRequests();
        // Wearing the hat goes through a confirm dialog, after which the row's button becomes the
        // take-off label and the session profile holds a head pendant.
        AppRun.tap(AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_use)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_discharge)) != null, 100);
        assertNotNull("the hat is worn: " + AppRun.texts(root), AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_discharge)));
        assertNotNull("his avatar wears it", AppGlobals.userSession.profile.dress.headPendant);
        // The pending requests are let finish again before taking the hat off.
        AppRun.settleRequests();
        AppRun.tap(AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_discharge)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_use)) != null, 100);
        assertNotNull("the hat is taken off: " + AppRun.texts(root), AppRun.findInRow(root, "Party Hat", SkinFacade.getSkinString(R.string.button_use)));
        // Taking the hat off leaves the whole dress null, not only its head pendant.
        assertNull("his avatar wears nothing", AppGlobals.userSession.profile.dress);

        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_jfjl)));
        // scrollTo is used because the "+8" row may lie below the visible part of the list; that
        // row must also name the giver.
        AppRun.settle(() -> AppRun.scrollTo(root, "+8") != null, 100);
        assertNotNull("the points given to him: " + AppRun.texts(root), AppRun.findInRow(root, "+8", "Teacher Zhao"));
        // The decrease filter lists spent points, where the hat's row shows "-6".
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_record_points_decrease)));
        AppRun.settle(() -> AppRun.find(root, "-6") != null, 100);
        assertNotNull("the points he spent: " + AppRun.texts(root), AppRun.findInRow(root, "-6", "Party Hat"));
    }

    @Test
    public void aLearnerShortOfPointsIsRefused() throws Exception {
        // The ruler costs 20 points against the learner's 8, so the exchange is refused.
        startBackend("Ruler:20:3");
        Activity prizes = prizes("student01", "student123");
        View root = prizes.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Ruler") != null, 100);
        AppRun.tapRow(root, "Ruler");
        EditPrizeActivity exchange = (EditPrizeActivity) AppRun.start(shadowOf(prizes).getNextStartedActivity());
        AppRun.settle(() -> !exchange.isMdseMissing(), 100);
        AppRun.tap(exchange.findViewById(R.id.edit_prize_publish_btn));
        // The test waits for that toast in particular; the page must stay open afterwards and no
        // order may be created.
        AppRun.settle(() -> SkinFacade.getSkinString(R.string.message_tst_insufficient_points).equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals(SkinFacade.getSkinString(R.string.message_tst_insufficient_points), ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
        assertEquals(0, StandIn.store().collection("orders").size());
    }

    /** The prize sells out on the server while the learner's page still shows it in stock: the refused order keeps the page open. */
    @Test
    public void aRefusedExchangeKeepsThePageOpen() throws Exception {
        startBackend("Pencil:5:1");
        Activity prizes = prizes("student01", "student123");
        View root = prizes.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Pencil") != null, 100);
        AppRun.tapRow(root, "Pencil");
        EditPrizeActivity exchange = (EditPrizeActivity) AppRun.start(shadowOf(prizes).getNextStartedActivity());
        AppRun.settle(() -> !exchange.isMdseMissing(), 100);
        // Another learner takes the last one.
        StandIn.store().collection("mdses").get("7101").getAsJsonObject("invt").addProperty("quantity", 0);
        // Counting toasts first lets the wait below detect a new toast, since the latest toast
        // could be an older one.
        int toasts = ShadowToast.shownToastCount();
        AppRun.tap(exchange.findViewById(R.id.edit_prize_publish_btn));
        AppRun.settle(() -> ShadowToast.shownToastCount() > toasts, 100);
        // The remaining requests are let finish before the check, so a late close of the page
        // would still be caught.
        AppRun.settleRequests();
        assertFalse("the page stays open, not closed as exchanged", exchange.isFinishing());
        assertEquals(0, StandIn.store().collection("orders").size());
    }

    /** In the published prizes' sort mode, a position too long for an int is refused like other non-numbers. */
    @Test
    public void aTooLongSortPositionIsRefused() throws Exception {
        // Two prizes are seeded, so the list holds a row other than the one being moved.
        startBackend("Pencil:5:4", "Ruler:3:2");
        Activity prizes = prizes("admin01", "admin123");
        View root = prizes.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_sjjp)));
        AppRun.settle(() -> AppRun.find(root, "Ruler") != null, 100);
        // This button switches the published list into sort mode, in which tapping a row opens a
        // position dialog rather than the editor.
        AppRun.tap(prizes.findViewById(R.id.btn_right_2));
        AppRun.tapRow(root, "Ruler");
        Dialog input = AppRun.shownDialog();
        assertNotNull("the sort dialog opens", input);
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText("99999999999");
        AppRun.tap(input.findViewById(R.id.dialog_input_accept));
        // The toast is checked right after the tap, and the prize must still be listed afterwards.
        assertEquals(SkinFacade.getSkinString(R.string.message_tst_input_num), ShadowToast.getTextOfLatestToast());
        assertNotNull("the prize is still listed: " + AppRun.texts(root), AppRun.find(root, "Ruler"));
    }

    /** A teacher sends points (发送积分) from the page of an activated learner of his class; his tab of sent points, so headed, lists them. */
    @Test
    public void teacherSendsPointsFromALearnersPage() throws Exception {
        startBackend();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The in-memory chat store outlives a test: a message from Tom that another test sent would open his page on the chat.
        EMChatManager.getInstance().clearConversation("student01");
        Activity page = tomsPage(main);
        AppRun.settle(() -> AppRun.find(page.getWindow().getDecorView(), "student01") != null, 100);
        // The encourage button on the learner's page opens the points dialog, which the test
        // confirms without typing an amount.
        AppRun.tap(page.findViewById(R.id.baseinfo_point_encourage));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_jljf)) != null, 100);
        Dialog give = AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_jljf));
        assertNotNull("the points dialog opens: " + ShadowToast.getTextOfLatestToast(), give);
        AppRun.tap(AppRun.find(give.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        // The test waits for the dialog to close before going back to the main screen.
        AppRun.settle(() -> !give.isShowing(), 100);

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Prizes"));
        // waitForNext waits for the prizes activity to be started rather than reading it
        // immediately.
        Activity prizes = AppRun.start(AppRun.waitForNext(main));
        View root = prizes.getWindow().getDecorView();
        // The sent-points tab is tapped only once its label is on screen.
        AppRun.settle(() -> AppRun.find(root, SkinFacade.getSkinString(R.string.button_ysjf)) != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_ysjf)));
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        // The header's text is checked against a fixed string rather than a skin string.
        assertEquals("已送积分", ((TextView) prizes.findViewById(R.id.header_tv)).getText().toString());
        assertNotNull("his sent points list them: " + AppRun.texts(root), AppRun.findInRow(root, "Tom", "10"));
    }

    /** The teacher's class 1A's member list opens Tom's page. */
    private static Activity tomsPage(Activity main) throws Exception {
        // The path to the learner's page is: the Classes entry, the class manage button, the
        // member list, then the learner's row. Each step waits for the next activity to be started
        // before building it.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Classes"));
        Activity group = AppRun.start(AppRun.waitForNext(main));
        AppRun.tap(group.findViewById(R.id.class_manage_btn));
        Activity members = AppRun.start(AppRun.waitForNext(group));
        AppRun.settle(() -> AppRun.find(members.getWindow().getDecorView(), "Tom") != null, 100);
        AppRun.tapRow(members.getWindow().getDecorView(), "Tom");
        return AppRun.start(AppRun.waitForNext(members));
    }

    /** With a message from Tom unread, his page opens on the chat; his 学员信息 tab brings his info back, whose 发送积分 opens. */
    @Test
    public void aLearnersPageOpenedOnHisUnreadChatShowsHisInfoAgain() throws Exception {
        startBackend();
        // Tom's message to his teacher, from Tom's chat.
        PeopleSeed.sendChat("student01", "student123", "teacher01", "Hello teacher");
        Activity page = tomsPage(AppRun.mainScreen("teacher01", "teacher123"));
        View root = page.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Hello teacher"), 100);
        assertTrue("his page opens on the chat: " + AppRun.texts(root), AppRun.shows(root, "Hello teacher"));
        // The close label is searched for inside the chat close button only, not anywhere on the
        // page.
        assertNotNull("the chat's close button says so", AppRun.find(page.findViewById(R.id.user_chat_close_btn), SkinFacade.getSkinString(R.string.button_g_bi)));

        // The info tab's button brings back the learner's details, recognised by the account name
        // "student01".
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_xyxx)));
        AppRun.settle(() -> AppRun.find(root, "student01") != null, 100);
        assertNotNull("his info is back: " + AppRun.texts(root), AppRun.find(root, "student01"));
        // Once the info is back, the encourage button must open the points dialog again.
        AppRun.tap(page.findViewById(R.id.baseinfo_point_encourage));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_jljf)) != null, 100);
        assertNotNull("the points dialog opens", AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_jljf)));
    }

    /** The manager delivers a learner's exchanged prize from the exchange records (发货, confirming the learner's address). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's lines are broken as drawn
    public void managerDeliversALearnersPrize() throws Exception {
        startBackend("Pencil:5:1");
        // The order is created directly in the store for prize 7101 and user 10003 with status
        // "created", so the records list has one undelivered order to act on.
        JsonObject order = new JsonParser().parse("{id:'7201', orderId:'7201', mdseId:'7101', title:'Pencil', points:5, quanity:1,"
                + " userId:'10003', instId:'1001', requestDate:'2026-03-01 10:00:00', orderStatus:'created'}").getAsJsonObject();
        StandIn.store().collection("orders").put("7201", order);
        Activity prizes = prizes("admin01", "admin123");
        View root = prizes.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_djjl)));
        // The deliver button opens a popup whose delivery row opens the confirm dialog.
        AppRun.settle(() -> prizes.findViewById(R.id.teacher_award_deliver) != null, 100);
        AppRun.tap(prizes.findViewById(R.id.teacher_award_deliver));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_f_huo));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_qdfh)) != null, 100);
        Dialog deliver = AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_qdfh));
        // Each of the three address lines must lay out on exactly one line, which only drawing
        // with native graphics can check.
        for (int id : new int[]{R.id.receiver_address_title_tv, R.id.receiver_address_name_tv, R.id.receiver_address_mobile_tv}) {
            TextView line = deliver.findViewById(id);
            assertEquals("the dialog is wide enough for \"" + line.getText() + "\" on one line", 1, line.getLineCount());
        }
        AppRun.tap(deliver.findViewById(R.id.receiver_addres_ok_btn));
        // The test waits until the order's status becomes "done" before asserting it.
        AppRun.settle(() -> "done".equals(order.get("orderStatus").getAsString()), 100);

        assertEquals("done", order.get("orderStatus").getAsString());
    }

    /** The learner cancels his exchange while the manager's deliver dialog is open: each save is refused, and the dialog stays for another try. */
    @Test
    public void aRefusedDeliveryCanBeSavedAgain() throws Exception {
        startBackend("Pencil:5:1");
        JsonObject order = new JsonParser().parse("{id:'7201', orderId:'7201', mdseId:'7101', title:'Pencil', points:5, quanity:1,"
                + " userId:'10003', instId:'1001', requestDate:'2026-03-01 10:00:00', orderStatus:'created'}").getAsJsonObject();
        StandIn.store().collection("orders").put("7201", order);
        Activity prizes = prizes("admin01", "admin123");
        View root = prizes.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_djjl)));
        AppRun.settle(() -> prizes.findViewById(R.id.teacher_award_deliver) != null, 100);
        AppRun.tap(prizes.findViewById(R.id.teacher_award_deliver));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_f_huo));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_qdfh)) != null, 100);
        Dialog deliver = AppRun.dialogShowing(SkinFacade.getSkinString(R.string.title_qdfh));
        // The order is cancelled after the dialog has opened, so each save below meets an order
        // that is no longer open.
        order.addProperty("orderStatus", "cancel");
        // Saving twice shows that the dialog survives repeated refusals and not just the first
        // one.
        for (int save = 1; save <= 2; save++) {
            // Counting toasts before each save lets the wait detect that save's own toast.
            int toasts = ShadowToast.shownToastCount();
            AppRun.tap(deliver.findViewById(R.id.receiver_addres_ok_btn));
            AppRun.settle(() -> ShadowToast.shownToastCount() > toasts, 100);
            AppRun.settleRequests();
            // The refusal text is the one the backend sends, and the dialog must still be showing
            // afterwards.
            assertEquals("save " + save + " is refused", "no such open order to handle", ShadowToast.getTextOfLatestToast());
            assertTrue("the dialog stays after save " + save, deliver.isShowing());
        }
    }
}
