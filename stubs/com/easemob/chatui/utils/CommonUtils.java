// Stand-in for the chat UI kit's helpers: whether external storage is there, and a message's one-line digest.
package com.easemob.chatui.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.R;

public class CommonUtils {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.chatui_digest_picture);
            case VOICE:
                return context.getString(R.string.chatui_digest_voice);
            case VIDEO:
                return context.getString(R.string.chatui_digest_video);
            case LOCATION:
                return context.getString(R.string.chatui_digest_location, ((LocationMessageBody) message.getBody()).getAddress());
            default:
                return context.getString(R.string.chatui_digest_file);
        }
    }
}
