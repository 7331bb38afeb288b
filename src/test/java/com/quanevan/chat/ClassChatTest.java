package com.quanevan.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quanevan.common.UI.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the class chat (ChatView on a class's group conversation) sends what is typed into that conversation. */
@RunWith(RobolectricTestRunner.class)
public class ClassChatTest {

    @Test
    public void typedTextIsSentIntoTheClassConversation() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChatView chat = new ChatView(2, "class-1001", activity, new ImageLoader2() {
            public void loadImage(String uri) { }
            public void loadImageInto(String uri, ImageView into) { }
            public void loadTextInto(String uri, TextView into) { }
        });
        chat.inflate2();
        activity.setContentView(chat.getView());

        EditText input = chat.getView().findViewById(com.easemob.chatui.R.id.et_sendmessage);
        input.setText("Hello class");
        chat.getView().findViewById(com.easemob.chatui.R.id.btn_send).performClick();

        EMMessage sent = EMChatManager.getInstance().getConversation("class-1001").getLastMessage();
        assertEquals("Hello class", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("", input.getText().toString());
    }
}
