// Stand-in for the chat UI kit's user helper: no contact nicks are kept here, so a user shows as the user name.
package com.easemob.chatui.utils;

import android.widget.TextView;

public class UserUtils {

    public static void setUserNick(String username, TextView textView) {
        textView.setText(username);
    }
}
