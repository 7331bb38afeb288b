/*
 * Callbacks a chat view sends to its host: resend or show a menu for a message at a list position,
 * send text, scroll, fill in a user's nickname or avatar, and handle clicks on a user head.
 */
package com.quanevan.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;

public interface ChatActionListener {
    void reSendMessage(EMMessage message, int position);
    void showContextMenu(EMMessage message,int position);

    void sendText(String content);

    void setSelection(int position);

    void setUserNickname(String userId, TextView title);

    void setUserAvatar(String userId, ImageView window_to_popup);

    void onClickUserHead(String userId);
}
