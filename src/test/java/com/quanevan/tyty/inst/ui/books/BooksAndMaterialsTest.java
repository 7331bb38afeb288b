package com.quanevan.tyty.inst.ui.books;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 29, 30, 31 and 34 against the stand-in's books (seed: school books "Little Red Hen" and
 * "The Big Carrot" of institution 1001, the free category "Free Readers" with "Ocean Friends", the
 * paid "Champion Series"), class 1A of teacher01 and student01.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksAndMaterialsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember"));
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
        AppRun.settle(() -> text != null && Listed.titles(root).contains(text), text != null ? 60 : 10);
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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Job 29: all materials lists the institution's own books, not another category's. */
    @Test
    public void allMaterialsListsTheSchoolsBooks() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View root = open(main, () -> AllMetrialsActivity.launch((BaseActivity) main), "Little Red Hen");

        assertTrue(Listed.titles(root).contains("Little Red Hen"));
        assertTrue(Listed.titles(root).contains("The Big Carrot"));
        assertFalse(Listed.titles(root).contains("Ocean Friends"));
    }

    /** Job 30: a book the teacher shared with the class is in the class's materials. */
    @Test
    public void classMaterialsListWhatWasSharedWithTheClass() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        share("b2", ShareOption.eShareType.group, "g1");
        SGroupInfo group = new SGroupInfo();
        group.id = "g1";
        group.title = "Class 1A";
        View root = open(main, () -> ClassMetrialActivity.start((BaseActivity) main, group), "The Big Carrot");

        assertTrue(Listed.titles(root).contains("The Big Carrot"));
        assertFalse(Listed.titles(root).contains("Little Red Hen"));
    }

    /**
     * Job 31: public books show the free categories (not the paid one) and the first category's books; the paid
     * (Champion) list shows its book, but a tap doesn't bind or open it for a teacher who hasn't activated it.
     */
    @Test
    public void publicBooksShowTheFreeCategoriesAndTheirBooks() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        View root = open(main, () -> PublicMetrialActivity.start((BaseActivity) main, false, null, eBindType.Public_Book), "Little Red Hen");

        assertTrue(AppRun.shows(root, "School Picture Books"));
        assertTrue(AppRun.shows(root, "Free Readers"));
        assertFalse(AppRun.shows(root, "Champion Series"));
        assertTrue(Listed.titles(root).contains("Little Red Hen"));
        assertFalse("only the selected category's books", Listed.titles(root).contains("Ocean Friends"));

        View paid = open(main, () -> PublicMetrialActivity.start((BaseActivity) main, true, ePaidBookType.Champion_Book, eBindType.Champion_Book), "Champion Reader 1");
        Listed.tap(paid, "Champion Reader 1");
        AppRun.settle(() -> opened.isFinishing(), 100);
        assertTrue("the screen gives up on the locked book", opened.isFinishing());
        assertTrue("nothing bound", backend.StandIn.store().collection("bookBindings").isEmpty());
    }

    /** Job 34: what a colleague shared shows among the shared contents; collected, it is in the courseware store. */
    @Test
    public void othersSharesListWhatAFriendShared() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        sharedBy("admin01", "admin123", "b1", ShareOption.eShareType.friend, "10002");
        View root = open(main, () -> main.startActivity(new Intent(main, OthersSharesActivity.class)), null);
        // The list loads as the user scrolls it.
        PullToRefreshGridView grid = find(root, PullToRefreshGridView.class);
        grid.onScrollStateChanged(grid.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle(() -> Listed.titles(root).contains("Little Red Hen"), 60);

        assertTrue(Listed.titles(root).contains("Little Red Hen"));
        SShare share = (SShare) Listed.items(root).get(0);
        assertEquals("Manager Wang", share.user.nickname);

        // Collecting it (the books panels' collect action, confirmed in its dialog) puts it in the courseware store.
        boolean[] collected = new boolean[1];
        new BookActionHelper((BaseActivity) opened).addToCollection(share, ok -> collected[0] = ok);
        Dialog dialog = AppRun.shownDialog();
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(dialog.getWindow().getDecorView(), main.getString(R.string.button_q_ding)) != null, 20);
        AppRun.find(dialog.getWindow().getDecorView(), main.getString(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> collected[0], 50);
        View store = open(main, () -> AllCoursewareCollectionActivity.start((BaseActivity) main), "Little Red Hen");
        assertTrue(Listed.titles(store).contains("Little Red Hen"));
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
