package com.quanevan.tyty.inst.ui.books;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.activity.ExchangeCodeActivityTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.thread.DcpApiThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Materials, public books and shared books against the stand-in's books (seed: school books "Little Red Hen" and
 * "The Big Carrot" of institution 1001, the free category "Free Readers" with "Ocean Friends", the
 * paid "Champion Series").
 */
@RunWith(RobolectricTestRunner.class)
public class BooksAndMaterialsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            AppRun.addModule(seed, "student", "readArea", "Reading room");
            // "Little Red Hen" has one lesson (content console).
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", "r1");
            lesson.addProperty("mediaId", "b1");
            lesson.addProperty("number", "1");
            lesson.addProperty("title", "The hen finds wheat");
            lesson.addProperty("lessonVersion", "1");
            PeopleSeed.collection(seed, "lessons").add(lesson);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The screen open() started last. */
    private static Activity opened;

    /** The screen the main screen opens through the given starter, settled until its lists hold the title (null: briefly). */
    private static View open(Activity main, Runnable starter, String text) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        starter.run();
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        opened = screen;
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> text != null && AppRun.find(root, text) != null, text != null ? 100 : 10);
        return root;
    }

    /** The session's user shares a content through the app's share call (as SelectBookShareToGroup / ToFriend do). */
    private static void share(String mediaId, ShareOption.eShareType type, String destId) throws Exception {
        BaseResponse shared = call(cb -> Services.shareService.shareMedia(
                ShareOption.createShareOptionNotToReadingArea(mediaId, type, eContentType.EduBook, destId), cb));
        assertTrue(shared.isSucess());
    }

    /** Another user shares a content; then the session's token is back. */
    private static void sharedBy(String username, String password, String mediaId, ShareOption.eShareType type, String destId) throws Exception {
        String token = ServiceLocator.appContext.userConfig.token;
        AuthResponse other = call(cb -> Services.userService.login(true, username, password, cb));
        ServiceLocator.appContext.userConfig.token = other.token;
        share(mediaId, type, destId);
        ServiceLocator.appContext.userConfig.token = token;
    }

    /** All materials (as the manager's content module opens it) lists the institution's own books, not another category's. */
    @Test
    public void allMaterialsListsTheSchoolsBooks() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View root = open(main, () -> AllMetrialsActivity.launch((BaseActivity) main), "Little Red Hen");

        assertTrue(AppRun.texts(root), AppRun.find(root, "Little Red Hen") != null);
        assertTrue(AppRun.find(root, "The Big Carrot") != null);
        assertFalse(AppRun.shows(root, "Ocean Friends"));
    }

    /** All materials' 管理 -> 添加 opens on the manager's self-made contents (自制内容), which list the content he made. */
    @Test
    public void allMaterialsAddListsTheManagersOwnContents() throws Exception {
        StandIn.store().collection("contents").put("905", new JsonParser().parse("{id:'905', title:'Wang Reads Colours',"
                + " contentType:'EduBook', bookType:'book', ownerId:'10001', date:'2026-03-01 10:00:00'}").getAsJsonObject());
        Activity all = AppRun.openModule(AppRun.mainScreen("admin01", "admin123"), "Contents", "All materials");
        View root = all.getWindow().getDecorView();

        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_g_li)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_t_jia));
        View picker = AppRun.start(AppRun.waitForNext(all)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(picker, "Wang Reads Colours") != null, 100);
        AppRun.settleRequests();
        assertTrue(AppRun.texts(picker), AppRun.find(picker, "Wang Reads Colours") != null);
    }

    /** In the school's books, 管理 -> 添加 lists the whole library; the book picked there and confirmed is put into the category, which lists it. */
    @Test
    public void aBookPickedFromTheLibraryIsPutIntoTheCategory() throws Exception {
        JsonObject book = new JsonObject();
        book.addProperty("id", "b9");
        book.addProperty("title", "Sunny Farm");
        book.addProperty("contentType", "EduBook");
        book.addProperty("instId", "1001");
        StandIn.store().collection("books").put("b9", book);
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View root = open(main, () -> main.startActivity(new Intent(main, BooksActivity.class)), "Little Red Hen");
        Activity books = opened;
        assertFalse(AppRun.shows(root, "Sunny Farm"));

        AppRun.tap(root.findViewById(R.id.books_manager_btn));
        AppRun.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 100);
        AppRun.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), SkinFacade.getSkinString(R.string.button_t_jia));
        View picker = AppRun.start(AppRun.waitForNext(books)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(picker, "Sunny Farm") != null, 100);
        // The first page asks for the next one too; a reload sent while that is out would find the list locked.
        AppRun.settleRequests();
        AppRun.tapRow(picker, "Sunny Farm");
        AppRun.tap(AppRun.find(picker, SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(root, "Sunny Farm") != null, 100);
        assertTrue(AppRun.texts(root), AppRun.find(root, "Sunny Farm") != null);
        assertTrue(AppRun.find(root, "Little Red Hen") != null);
    }

    /** A learner's reading room lists the school's books; its search (the dialog's name, 搜索) keeps the one named. */
    @Test
    public void learnersReadingRoomSearchesItsBooksByName() throws Exception {
        Activity books = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Reading room");
        View root = books.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Little Red Hen") != null, 100);
        AppRun.settleRequests();

        AppRun.tap(AppRun.find(root, books.getString(R.string.button_s_suo)));
        Dialog search = AppRun.shownDialog();
        ((EditText) search.findViewById(R.id.dialog_input_edit)).setText("Carrot");
        search.findViewById(R.id.dialog_input_accept).performClick();
        AppRun.settle(() -> AppRun.find(root, "Little Red Hen") == null && AppRun.find(root, "The Big Carrot") != null, 100);
        assertTrue(AppRun.texts(root), AppRun.find(root, "The Big Carrot") != null);
        assertFalse(AppRun.shows(root, "Little Red Hen"));
    }

    /**
     * The public books module shows the free categories (not the paid one) and the first category's books;
     * the paid (Champion) list shows its book, but a tap doesn't bind or open it for a teacher who hasn't activated it.
     * The book's locked lesson offers the exchange, where the teacher's code activates the book: the success dialog
     * names it and the exchange screen hands the book the success.
     * (Class materials are ContentManagerActivityTest's module.)
     */
    @Test
    public void publicBooksShowTheFreeCategoriesAndTheirBooks() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Activity books = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Teach"), "Public books");
        View root = books.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Little Red Hen") != null, 100);

        assertTrue(AppRun.shows(root, "School Picture Books"));
        assertTrue(AppRun.shows(root, "Free Readers"));
        assertFalse(AppRun.shows(root, "Champion Series"));
        assertTrue(AppRun.texts(root), AppRun.find(root, "Little Red Hen") != null);
        assertFalse("only the selected category's books", AppRun.shows(root, "Ocean Friends"));

        // The paid book has a lesson; the school issued the teacher (10002) a code for the book.
        Store store = StandIn.store();
        store.collection("lessons").put("c1", new JsonParser().parse("{id:'c1', mediaId:'b5', number:'1', title:'Meet the champions', lessonVersion:'1'}").getAsJsonObject());
        store.collection("paidContents").put("b5", new JsonParser().parse("{id:'b5', contentTitle:'Champion Reader 1', paidBookType:'Champion_Book'}").getAsJsonObject());
        store.collection("activeCodes").put("CHAMP-0001", new JsonParser().parse("{id:'CHAMP-0001', contentId:'b5', userId:'10002'}").getAsJsonObject());
        View paid = open(main, () -> PublicMetrialActivity.start((BaseActivity) main, true, ePaidBookType.Champion_Book, eBindType.Champion_Book), "Champion Reader 1");
        AppRun.tapRow(paid, "Champion Reader 1");
        AppRun.settle(() -> opened.isFinishing(), 100);
        assertTrue("the screen gives up on the locked book", opened.isFinishing());
        assertTrue("nothing bound", StandIn.store().collection("bookBindings").isEmpty());

        // The book it opened offers the locked lesson's exchange; the teacher's code activates the book.
        Activity bookView = AppRun.start(shadowOf(opened).getNextStartedActivity());
        View book = bookView.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(book, "Meet the champions") != null, 100);
        AppRun.tap(AppRun.find(book, "Meet the champions"));
        String toExchange = main.getString(R.string.message_dig_exchange_code);
        AppRun.settle(() -> AppRun.dialogShowing(toExchange) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(toExchange).getWindow().getDecorView(), toExchange));
        AppRun.settle(() -> shadowOf(bookView).peekNextStartedActivity() != null, 100);
        Activity exchange = AppRun.start(shadowOf(bookView).getNextStartedActivity());
        AppRun.settle(() -> ((EditText) exchange.findViewById(R.id.redcode_edit)).length() > 0, 100);
        String sure = main.getString(R.string.button_q_ding);
        ExchangeCodeActivityTest.confirm(exchange, () -> AppRun.dialogShowing(sure) != null);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(sure).getWindow().getDecorView(), sure));
        String done = String.format(main.getString(R.string.description_champion_book_exchange_ng_code_success), "Champion Reader 1");
        AppRun.settle(() -> AppRun.dialogShowing(done) != null, 100);
        assertNotNull("the success dialog says what was activated", AppRun.dialogShowing(done));
        AppRun.tap(AppRun.find(AppRun.dialogShowing(done).getWindow().getDecorView(), main.getString(R.string.iknow)));
        assertTrue("the exchange screen closes", exchange.isFinishing());
        assertEquals("the book is told of the success", 200, shadowOf(exchange).getResultCode());
    }

    /**
     * What a colleague shared shows among the friends' shares (the teacher's own modules); a public book
     * collected from the public books is in the school's coursewares and opens from there.
     */
    @Test
    public void othersSharesListWhatAFriendSharedAndACollectedBookIsInTheCoursewares() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        sharedBy("admin01", "admin123", "b1", ShareOption.eShareType.friend, "10002");
        Activity centre = ContentManagerActivityTest.fromHomeCard(main, "Teach");
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), main.getString(R.string.title_mine)) != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), main.getString(R.string.title_mine)));
        View shares = ContentManagerActivityTest.module(centre, main.getString(R.string.description_friend_share_content)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shares, "Little Red Hen") != null, 100);
        assertTrue(AppRun.texts(shares), AppRun.find(shares, "Little Red Hen") != null);

        // Collecting (the public books' collect mode, confirmed in its dialog) puts the book among the coursewares.
        centre.finish();
        Activity teach = ContentManagerActivityTest.fromHomeCard(main, "Teach");
        Activity books = ContentManagerActivityTest.module(teach, "Public books");
        View root = books.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Little Red Hen") != null, 100);
        AppRun.tap(AppRun.find(root, main.getString(R.string.button_s_cang)));
        AppRun.tapRow(root, "Little Red Hen");
        AppRun.settle(() -> AppRun.dialogShowing(main.getString(R.string.button_q_ding)) != null, 100);
        Dialog dialog = AppRun.dialogShowing(main.getString(R.string.button_q_ding));
        AppRun.find(dialog.getWindow().getDecorView(), main.getString(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> false, 20);
        Activity coursewares = ContentManagerActivityTest.module(teach, "Coursewares");
        View store = coursewares.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(store, "Little Red Hen") != null, 100);
        assertTrue(AppRun.texts(store), AppRun.find(store, "Little Red Hen") != null);
        // The collected copy opens as the book it was collected from, with its lessons.
        AppRun.tap(AppRun.find(store, "Little Red Hen"));
        AppRun.settle(() -> shadowOf(coursewares).peekNextStartedActivity() != null, 100);
        Intent open = shadowOf(coursewares).getNextStartedActivity();
        assertNotNull("the collected book opened nothing: " + ShadowToast.getTextOfLatestToast(), open);
        View book = AppRun.start(open).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(book, "The hen finds wheat") != null, 100);
        assertTrue(AppRun.texts(book), AppRun.find(book, "The hen finds wheat") != null);
    }

    /** The book grid of the mathematical subject lists that subject's paid categories. */
    @Test
    public void theMathematicalBookGridListsItsCategories() throws Exception {
        StandIn.store().collection("bookCategories").put("205", new JsonParser().parse(
                "{id:'205', title:'Number Fun', paidBookType:'Child_Mathematical', index:5}").getAsJsonObject());
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Intent intent = new Intent(main, BookGridActivity.class);
        intent.putExtra("bookType", eMainItemActionType.Mathematical);
        View root = open(main, () -> main.startActivity(intent), "Number Fun");

        assertTrue(AppRun.texts(root), AppRun.find(root, "Number Fun") != null);
        assertFalse("only that subject's categories", AppRun.shows(root, "Champion Series"));
    }

    /** In the school's books' sort mode a category's index button asks for its place, and the place is accepted. */
    private static void sortTo(View root, String category, String place) throws Exception {
        tapTabButton(root, category, R.id.index_btn);
        Dialog dialog = AppRun.shownDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_edit)).setText(place);
        AppRun.tap(dialog.findViewById(R.id.dialog_input_accept));
    }

    /** Taps the given button (its index or its pen) of the category tab that shows the category. */
    static void tapTabButton(View root, String category, int button) {
        View tab = AppRun.find(root, category);
        while (tab.findViewById(button) == null) {
            tab = (View) tab.getParent();
        }
        AppRun.tap(tab.findViewById(button));
    }

    /** Opens the manage menu of the school's books (its manage button, or its cancel while a mode is on) and picks the item. */
    static void manage(View root, int item) throws Exception {
        if (AppRun.find(root, SkinFacade.getSkinString(R.string.button_flgl)) == null) {
            AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_q_xiao)));
        }
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_flgl)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(item));
    }

    /** The manager sorts a category of the school's books and the network goes down before the list is reloaded: the screen stays with its tab. */
    @Test
    public void aSortWhoseListFailsToReloadKeepsTheScreen() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View root = open(main, () -> main.startActivity(new Intent(main, BooksActivity.class)), "Little Red Hen");
        Activity books = opened;
        manage(root, R.string.button_flpx);
        AppRun.settleRequests();

        sortTo(root, "School Picture Books", "1");
        // The sort is answered; the network goes down before its answer reaches the screen.
        for (int i = 0; i < 500 && StandIn.store().collection("bookCategories").get("201").get("index").getAsInt() != 0; i++) {
            Thread.sleep(20);
        }
        while (DcpApiThreadPool.getInstance().getActiveCount() > 0 || !DcpApiThreadPool.getInstance().getQueue().isEmpty()) {
            Thread.sleep(20);
        }
        StandIn.stop();
        AppRun.settle(() -> false, 20);

        assertFalse("the screen stays open", books.isFinishing());
        View tabs = books.findViewById(R.id.scrollview);
        assertTrue("the category's tab stays: " + AppRun.texts(tabs), AppRun.find(tabs, "School Picture Books") != null);
    }

    /**
     * The manager moves the second category first, renames it, and then moves the other category first: the other
     * category is the one that moves.
     */
    @Test
    public void afterASortAndARenameEachIndexButtonMovesItsOwnCategory() throws Exception {
        StandIn.store().collection("bookCategories").put("204", new JsonParser().parse(
                "{id:'204', title:'Story Time', instId:'1001', index:2}").getAsJsonObject());
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View root = open(main, () -> main.startActivity(new Intent(main, BooksActivity.class)), "Story Time");
        manage(root, R.string.button_flpx);
        sortTo(root, "Story Time", "1");
        AppRun.settle(() -> StandIn.store().collection("bookCategories").get("204").get("index").getAsInt() == 0, 100);
        AppRun.settleRequests();

        manage(root, R.string.button_xglm);
        tapTabButton(root, "Story Time", R.id.edit_title_btn);
        Dialog name = AppRun.shownDialog();
        ((EditText) name.findViewById(R.id.dialog_input_edit)).setText("Tall Tales");
        AppRun.tap(name.findViewById(R.id.dialog_input_accept));
        AppRun.settle(() -> AppRun.find(root, "Tall Tales") != null, 100);
        AppRun.settleRequests();

        manage(root, R.string.button_flpx);
        sortTo(root, "School Picture Books", "1");
        AppRun.settle(() -> StandIn.store().collection("bookCategories").get("201").get("index").getAsInt() == 0, 100);

        assertEquals("School Picture Books is first", 0, StandIn.store().collection("bookCategories").get("201").get("index").getAsInt());
        assertEquals("Tall Tales is second", 1, StandIn.store().collection("bookCategories").get("204").get("index").getAsInt());
    }

    /** The friends' works screen (a share list with its own header) closes from that header's back button. */
    @Test
    public void friendsWorksScreenClosesFromItsHeadersBackButton() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        main.startActivity(new Intent(main, OtherSharesAgcActivity.class));
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());

        screen.findViewById(R.id.title_left_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
