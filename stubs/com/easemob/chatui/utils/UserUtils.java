// Stand-in for the chat UI kit's user helper: a user shows as the nick that the app's backend gave its chat account (read from the backend stand-in when it runs in this process), else as the user name.
package com.easemob.chatui.utils;

import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.StandIn;
import backend.Store;

public class UserUtils {

    public static void setUserNick(String username, TextView textView) {
        Store store = StandIn.store();
        JsonObject user = store == null ? null : store.findChatUser(username);
        textView.setText(user != null ? Store.str(user, "nickname") : username);
    }
}
