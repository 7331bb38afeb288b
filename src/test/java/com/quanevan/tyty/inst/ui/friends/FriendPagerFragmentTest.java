package com.quanevan.tyty.inst.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/**
 * The friends tab of the user centre lists the user's friends; a tap opens the friend's page, whose message
 * button opens a one-to-one chat with him.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPagerFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("hasFriend", true);
            JsonObject pair = new JsonObject();
            pair.addProperty("id", "10002|10003");
            pair.addProperty("a", "10002");
            pair.addProperty("b", "10003");
            PeopleSeed.collection(seed, "friends").add(pair);
        });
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
        View tab = AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_wdpy));
        assertNotNull("the user centre has a friends tab", tab);
        AppRun.tap(tab);
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Teacher Zhao") != null, 100);

        AppRun.tapRow(centre.getWindow().getDecorView(), "Teacher Zhao");
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertNotNull("tapping the friend opened nothing", open);
        assertEquals(ShowUserInfoActivity.class.getName(), open.getComponent().getClassName());

        // His page offers a message; the chat it opens sends to him.
        Activity page = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(page.getWindow().getDecorView(), g.c(R.string.button_fxx)) != null, 100);
        View message = AppRun.find(page.getWindow().getDecorView(), g.c(R.string.button_fxx));
        assertNotNull("his page offers a message: " + AppRun.texts(page.getWindow().getDecorView()), message);
        assertNull("a friend is not offered as a new friend", AppRun.find(page.getWindow().getDecorView(), g.c(R.string.button_jwhy)));
        message.performClick();
        AppRun.settle(() -> page.findViewById(com.easemob.chatui.R.id.name) != null
                && "Teacher Zhao".equals(((TextView) page.findViewById(com.easemob.chatui.R.id.name)).getText().toString()), 100);
        assertEquals("Teacher Zhao", ((TextView) page.findViewById(com.easemob.chatui.R.id.name)).getText().toString());
        EditText input = page.findViewById(com.easemob.chatui.R.id.et_sendmessage);
        assertNotNull("the chat shows its input", input);
        input.setText("Hello teacher");
        AppRun.settle(() -> false, 2);
        page.findViewById(com.easemob.chatui.R.id.btn_send).performClick();
        AppRun.settle(() -> AppRun.shows(page.findViewById(com.easemob.chatui.R.id.list), "Hello teacher"), 100);
        assertTrue("the chat list shows the message", AppRun.shows(page.findViewById(com.easemob.chatui.R.id.list), "Hello teacher"));
        EMMessage sent = EMChatManager.getInstance().getConversation("teacher01").getLastMessage();
        assertNotNull("the message is in the conversation with him", sent);
        assertEquals("Hello teacher", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.Chat, sent.getChatType());
        assertEquals("the message was sent", EMMessage.Status.SUCCESS, sent.status);
    }

    /** The teacher's two messages, sent while the learner was away, put him on her 交流 with the last; his row opens them both. */
    @Test
    public void chatsListTheTeacherWhoseMessagesCameWhileAway() throws Exception {
        EMCallBack done = new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        };
        EMChatManager.getInstance().login("teacher01", "teacher123", done);
        for (String text : new String[]{"Hello Tom", "Read page two"}) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setReceipt("student01");
            message.addBody(new TextMessageBody(text));
            EMChatManager.getInstance().sendMessage(message, done);
        }
        EMChatManager.getInstance().logout();

        Activity main = AppRun.mainScreen("student01", "student123");
        main.findViewById(R.id.mian_user_head).findViewById(R.id.source_iv).performClick();
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, g.c(R.string.button_wdpy)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), g.c(R.string.button_j_liu));
        AppRun.settle(() -> AppRun.find(root, "Teacher Zhao") != null, 100);
        View row = AppRun.rowShowing(root, "Teacher Zhao");
        assertNotNull("交流 lists the teacher: " + AppRun.texts(root), row);
        assertTrue("with his last message: " + AppRun.texts(row), AppRun.shows(row, "Read page two"));

        AppRun.tapRow(root, "Teacher Zhao");
        Activity chat = AppRun.start(AppRun.waitForNext(centre));
        View page = chat.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(page, "Read page two"), 100);
        assertTrue("the chat shows both: " + AppRun.texts(page), AppRun.shows(page, "Hello Tom") && AppRun.shows(page, "Read page two"));
    }
}
