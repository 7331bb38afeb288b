/*
 * Follows a student from the main screen's "My class" entry through the class list into a class
 * home and its chat tab, against a backend seeded with class 501, "Class 1A", and its two members.
 * One test types text, sends it, and checks both the list on screen and the group conversation
 * hx501 that EMChatManager holds. The other test plants a failed message in that conversation,
 * taps it, cancels the resend dialog and checks that the message is still failed. The backend is
 * started before each test and stopped after it.
 */
package com.quanevan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.adapter.MessageAdapter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A student opens his class's home from the class list, its chat tab shows the class's group conversation
 * (ChatView) under the class's name, and what he types is sent into it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassChatTest {

    @Before
    public void setUp() throws Exception {
        // The tests below find the list row by the name Class 1A and the conversation by hx501, so
        // both depend on this seed entry. Each member entry pairs an id with a role.
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void typedTextIsSentIntoTheClassConversation() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        // The class list loads from the backend, so the wait ends as soon as the Class 1A row
        // appears, or after 100 turns at most.
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(list.getWindow().getDecorView(), "Class 1A");
        Activity home = AppRun.start(shadowOf(list).getNextStartedActivity());
        // The condition never holds, so the class home runs for the wait's full count before the
        // tab is looked up.
        AppRun.settle(() -> false, 10);
        // The tab is found by the skin's text for button_j_liu, so the lookup follows whatever
        // label the current skin gives that string.
        View chatTab = AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_j_liu));
        assertNotNull("the class home has a chat tab", chatTab);
        AppRun.tap(chatTab);
        AppRun.settle(() -> false, 10);

        // The chat's title shows the class's name, not the conversation id.
        assertEquals("Class 1A", ((TextView) home.findViewById(com.easemob.chatui.R.id.name)).getText().toString());
        EditText input = home.findViewById(com.easemob.chatui.R.id.et_sendmessage);
        assertNotNull("the chat shows its input", input);
        input.setText("Hello class");
        // This short wait lets the input's text change reach the chat before the send button is
        // clicked.
        AppRun.settle(() -> false, 2);
        home.findViewById(com.easemob.chatui.R.id.btn_send).performClick();
        AppRun.settle(() -> false, 5);

        assertTrue("the chat list shows the message", AppRun.shows(home.findViewById(com.easemob.chatui.R.id.list), "Hello class"));
        // Reading the message back from the chat manager checks that it went into the group
        // conversation, not only into the list on screen.
        EMMessage sent = EMChatManager.getInstance().getConversation("hx501").getLastMessage();
        assertNotNull("the message is in the class's conversation", sent);
        assertEquals("Hello class", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("the message was sent", EMMessage.Status.SUCCESS, sent.status);
        // After a send the input is expected to be empty.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void cancellingTheResendOfAFailedMessageLeavesItUnsent() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(list.getWindow().getDecorView(), "Class 1A");
        Activity home = AppRun.start(shadowOf(list).getNextStartedActivity());
        AppRun.settle(() -> false, 10);
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_j_liu)));
        AppRun.settle(() -> false, 10);
        // A message that failed to go out shows in the chat; a tap on it asks whether to send it again.
        EMMessage failed = EMMessage.createSendMessage(EMMessage.Type.TXT);
        failed.addBody(new TextMessageBody("Not sent"));
        failed.setChatType(EMMessage.ChatType.GroupChat);
        failed.setReceipt("hx501");
        failed.status = EMMessage.Status.FAIL;
        EMChatManager.getInstance().getConversation("hx501").addMessage(failed);
        ListView messages = home.findViewById(com.easemob.chatui.R.id.list);
        ((MessageAdapter) messages.getAdapter()).refresh();
        AppRun.settle(() -> AppRun.find(messages, "Not sent") != null, 20);
        AppRun.find(messages, "Not sent").performClick();
        // The resend question is its own activity, AlertDialog, started from the class home.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), ask.getComponent().getClassName());
        Activity dialog = AppRun.start(ask);
        AppRun.settle(() -> false, 2);
        // The cancel button is found by the platform's own cancel text inside the dialog window
        // that the activity shows.
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), dialog.getString(android.R.string.cancel)));
        AppRun.settle(dialog::isFinishing, 10);
        // The dialog's result is passed back to the home for the intent that started the dialog.
        AppRun.returnResult(dialog, home, ask);
        AppRun.settle(() -> false, 10);

        // The same message object that was planted is checked, so any resend would show up as a
        // change to its status.
        assertEquals("the message is not sent again", EMMessage.Status.FAIL, failed.status);
    }
}
