/*
 * Runs the user centre's friends, chats and friend-request flows under Robolectric against a
 * backend seeded by school(). That seed turns friends on for the first institution, adds a friend
 * pair and a second student, and puts all three users in one class. Each test logs in through
 * AppRun, reaches screens by tapping views found by their text, and starts the next activity from
 * the current one's shadow. It waits with AppRun.settle before asserting, and the chat tests also
 * read EMChatManager's conversations directly. Accounts are switched by logging out, through
 * AppGlobals or the logout dialog, before the next mainScreen call.
 */
package com.quanevan.tyty.inst.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The friends tab of the user centre lists the user's friends; a tap opens the friend's page, whose message
 * button opens a one-to-one chat with him. A classmate's friend request shows on 好友请求, and accepting it puts
 * each on the other's friends tab. Messages that came while the user was away put their sender on 交流, with a dot
 * counting them until they are read.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPagerFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh backend built from the default seed as changed by school.
        AppRun.startBackend(FriendPagerFragmentTest::school);
    }

    /** A school with friends: Tom (10003) is Teacher Zhao's friend; Lily (10004) is in their class, no one's friend. */
    private static void school(JsonObject seed) {
        // get(0) throws if the seed's institutions array is empty, so the default seed must hold
        // at least one institution.
        seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("hasFriend", true);
        JsonObject pair = new JsonObject();
        // The id joins the two user ids with "|", a first, and a single record stands for the
        // friendship of both users.
        pair.addProperty("id", "10002|10003");
        pair.addProperty("a", "10002");
        pair.addProperty("b", "10003");
        PeopleSeed.collection(seed, "friends").add(pair);
        // The JSON uses unquoted keys and single quotes, which Gson's JsonParser accepts;
        // hxUsername matches her username, so her chat account has the same name.
        seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'student02', password:'student456', nickname:'Lily',"
                + " gender:'0', role:'groupMember', instId:'1001', hxUsername:'student02'}"));
        // Members are passed as "userId:role" strings, so this class holds the teacher and both
        // students.
        PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember", "10004:groupMember");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void friendsTabListsTheFriendWhosePageOpensAChat() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // The home screen's avatar opens the user centre.
        main.findViewById(R.id.mian_user_head).findViewById(R.id.source_iv).performClick();
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        // The label is read through SkinFacade so that it matches the text the skinned view shows.
        View tab = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_wdpy));
        assertNotNull("the user centre has a friends tab", tab);
        AppRun.tap(tab);
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Teacher Zhao") != null, 100);

        AppRun.tapRow(centre.getWindow().getDecorView(), "Teacher Zhao");
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertNotNull("tapping the friend opened nothing", open);
        assertEquals(ShowUserInfoActivity.class.getName(), open.getComponent().getClassName());

        // His page offers a message; the chat it opens sends to him.
        Activity page = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(page.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_fxx)) != null, 100);
        View message = AppRun.find(page.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_fxx));
        assertNotNull("his page offers a message: " + AppRun.texts(page.getWindow().getDecorView()), message);
        // A friend's page must offer the message button but not button_jwhy, which the request
        // test uses to ask a non-friend.
        assertNull("a friend is not offered as a new friend", AppRun.find(page.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_jwhy)));
        message.performClick();
        // The chat's views are looked up on page itself, so the chat must be shown inside that
        // activity's window.
        AppRun.settle(() -> page.findViewById(com.easemob.chatui.R.id.name) != null
                && "Teacher Zhao".equals(((TextView) page.findViewById(com.easemob.chatui.R.id.name)).getText().toString()), 100);
        assertEquals("Teacher Zhao", ((TextView) page.findViewById(com.easemob.chatui.R.id.name)).getText().toString());
        EditText input = page.findViewById(com.easemob.chatui.R.id.et_sendmessage);
        assertNotNull("the chat shows its input", input);
        input.setText("Hello teacher");
        // The condition is never true, so settle simply runs its full bound of 2, letting pending
        // work proceed before send is clicked.
        AppRun.settle(() -> false, 2);
        page.findViewById(com.easemob.chatui.R.id.btn_send).performClick();
        AppRun.settle(() -> AppRun.shows(page.findViewById(com.easemob.chatui.R.id.list), "Hello teacher"), 100);
        assertTrue("the chat list shows the message", AppRun.shows(page.findViewById(com.easemob.chatui.R.id.list), "Hello teacher"));
        // The conversation is keyed by the teacher's chat name teacher01, and its last message
        // must be the one just sent.
        EMMessage sent = EMChatManager.getInstance().getConversation("teacher01").getLastMessage();
        assertNotNull("the message is in the conversation with him", sent);
        assertEquals("Hello teacher", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.Chat, sent.getChatType());
        assertEquals("the message was sent", EMMessage.Status.SUCCESS, sent.status);
    }

    /**
     * The teacher's two messages, sent while the learner was away, put him on her 交流 with the last and a dot; his row
     * opens them both, and the dot goes. After a logout the next account's 交流 lists only its own chatters.
     */
    @Test
    public void chatsListTheTeacherWhoseMessagesCameWhileAway() throws Exception {
        // The teacher sends both messages, and the chat client is logged out afterwards, so the
        // student's login below receives them as messages that came while away.
        PeopleSeed.sendChat("teacher01", "teacher123", "student01", "Hello Tom", "Read page two");
        EMChatManager.getInstance().logout();

        Activity centre = friendsTab("student01", "student123");
        View root = centre.getWindow().getDecorView();
        // Opening the friends tab shows a popup, and 交流 is chosen from that popup's content rather
        // than from the window.
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_j_liu));
        AppRun.settle(() -> AppRun.find(root, "Teacher Zhao") != null, 100);
        View row = AppRun.rowShowing(root, "Teacher Zhao");
        assertNotNull("交流 lists the teacher: " + AppRun.texts(root), row);
        assertTrue("with his last message: " + AppRun.texts(row), AppRun.shows(row, "Read page two"));
        TextView dot = row.findViewById(R.id.chat_history_photo_reddot);
        // When the dot is hidden, the compared value becomes "hidden", so a failure reads as a
        // missing dot rather than as a wrong count.
        assertEquals("his row's dot counts both", "2", dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : "hidden");

        AppRun.tapRow(root, "Teacher Zhao");
        Activity chat = AppRun.start(AppRun.waitForNext(centre));
        View page = chat.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(page, "Read page two"), 100);
        assertTrue("the chat shows both: " + AppRun.texts(page), AppRun.shows(page, "Hello Tom") && AppRun.shows(page, "Read page two"));
        // dot is the same view found before the chat opened, so this checks that reading the
        // messages cleared it on the existing row.
        assertEquals("read, his row's dot is gone", View.GONE, dot.getVisibility());

        // He logs out with 退出 on 我的信息; Lily, who has no chats, logs in: her 交流 is empty.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_wdxx)));
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_t_chu)));
        String logout = SkinFacade.getSkinString(R.string.title_tcdl);
        AppRun.settle(() -> AppRun.dialogShowing(logout) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(logout).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        // The app restarts at the launcher, where Lily logs in.
        AppRun.waitForNext(centre);
        View hers = friendsTab("student02", "student456").getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_j_liu));
        String none = SkinFacade.getSkinString(R.string.nodata_message_header_no_chat_message_yet);
        // The wait ends on either outcome, so a wrong listing stops it early; the assertion then
        // requires the empty message and no teacher row.
        AppRun.settle(() -> AppRun.shows(hers, none) || AppRun.find(hers, "Teacher Zhao") != null, 100);
        assertTrue("Lily's 交流 is empty: " + AppRun.texts(hers), AppRun.shows(hers, none) && AppRun.find(hers, "Teacher Zhao") == null);
    }

    /** The user centre the home screen's avatar opens, its friends tab (我的朋友) tapped. */
    private static Activity friendsTab(String account, String password) throws Exception {
        Activity main = AppRun.mainScreen(account, password);
        main.findViewById(R.id.mian_user_head).findViewById(R.id.source_iv).performClick();
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_wdpy)));
        return centre;
    }

    /** The user's friends tab in the user centre the home screen's avatar opens, once it shows this friend. */
    private static View friendsShowing(String account, String password, String friend) throws Exception {
        View centre = friendsTab(account, password).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(centre, friend) != null, 100);
        return centre;
    }

    /**
     * Native graphics mode makes tab.draw render real pixels, which the dot's colour check below
     * reads from the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void classmateAcceptsAFriendRequestAndEachListsTheOther() throws Exception {
        // Tom opens Lily's page from his class's members and asks her to be friends.
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity classes = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(classes.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(classes.getWindow().getDecorView(), "Class 1A");
        Activity home = AppRun.start(shadowOf(classes).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_bjcy)) != null, 100);
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_bjcy)));
        Activity members = AppRun.start(shadowOf(home).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(members.getWindow().getDecorView(), "Lily") != null, 100);
        AppRun.tapRow(members.getWindow().getDecorView(), "Lily");
        Activity page = AppRun.start(shadowOf(members).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(page.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_jwhy)) != null, 100);
        AppRun.tap(AppRun.find(page.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_jwhy)));
        ((EditText) AppRun.shownDialog().findViewById(R.id.dialog_input_edit)).setText("Let us read together");
        // settleRequests lets the request reach the backend before Tom logs out, so Lily's login
        // can see it.
        AppRun.shownDialog().findViewById(R.id.dialog_input_accept).performClick();
        AppRun.settleRequests();
        AppGlobals.logout();

        // Lily finds his request among her messages' friend requests and accepts it.
        Activity lily = AppRun.mainScreen("student02", "student456");
        AppRun.tap(AppRun.find(lily.getWindow().getDecorView(), "Messages"));
        Activity centre = AppRun.start(shadowOf(lily).getNextStartedActivity());
        // The label's parent is taken as the tab, and the dot is looked up inside it.
        View tab = (View) AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_hyqq)).getParent();
        View dot = tab.findViewById(R.id.tab_btn_reddot_big);
        AppRun.settle(() -> dot.getVisibility() == View.VISIBLE, 100);
        // getRight and getBottom are relative to the dot's parent, so the pixel lands on the dot
        // only if the dot is a direct child of tab; the -1 is needed because right and bottom are
        // exclusive edges.
        Bitmap drawn = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(drawn));
        assertEquals("while the request waits, 好友请求's dot is drawn over its tab", centre.getColor(R.color.ls_color_red),
                drawn.getPixel(dot.getRight() - 1, dot.getBottom() - 1));
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_hyqq)));
        View requests = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(requests, "Tom") != null, 100);
        assertNotNull("好友请求 shows Tom's request: " + AppRun.texts(requests), AppRun.find(requests, "Tom"));
        // The agree button is searched only within Tom's row, so it cannot hit another request's
        // button.
        AppRun.tap(AppRun.findInRow(requests, "Tom", SkinFacade.getSkinString(R.string.button_t_yi)));
        AppRun.settleRequests();
        AppGlobals.logout();

        // Each check logs in afresh through friendsShowing, so the logout before it is needed, and
        // it waits until the other user's name appears.
        assertNotNull("Lily's friends list Tom", AppRun.find(friendsShowing("student02", "student456", "Tom"), "Tom"));
        AppGlobals.logout();
        assertNotNull("Tom's friends list Lily", AppRun.find(friendsShowing("student01", "student123", "Lily"), "Lily"));
    }
}
