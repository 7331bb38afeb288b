// Stand-in for the chat UI kit's message list adapter: one row per message of the conversation with a user, group or room (avatar, nick, text with emoticons or a digest, voice playback); a message added unsent is sent when its row is shown; taps go to the chat screen's listener.
package com.easemob.chatui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.R;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.quanevan.chat.ChatActionListener;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final EMConversation conversation;
    private final ChatActionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<EMMessage> messages = new ArrayList<>();

    public MessageAdapter(Context context, String username, ChatActionListener listener) {
        this.context = context;
        this.conversation = EMChatManager.getInstance().getConversation(username);
        this.listener = listener;
    }

    /** Shows the conversation's messages as they are now. */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                messages = new ArrayList<>(conversation.getAllMessages());
                notifyDataSetChanged();
            }
        });
    }

    public void refreshSelectLast() {
        refreshSeekTo(-1);
    }

    /** Refreshes, then shows the row at position (-1: the last one). */
    public void refreshSeekTo(final int position) {
        refresh();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.setSelection(position < 0 ? messages.size() - 1 : position);
            }
        });
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        VoicePlayClickListener.stopPlayVoice();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
            send(message);
        }
        // Each call builds a new row and ignores convertView in this stub, unlike the chat UI
        // kit's adapter, which reuses the recycled row through a view holder.
        LinearLayout row = new LinearLayout(context);
        ImageView avatar = new ImageView(context);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        TextView nick = new TextView(context);
        TextView content = new TextView(context);
        bubble.addView(nick);
        bubble.addView(content);
        row.addView(avatar);
        row.addView(bubble);

        final String user = message.getFrom();
        listener.setUserAvatar(user, avatar);
        listener.setUserNickname(user, nick);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickUserHead(user);
            }
        });
        bubble.setBackgroundResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.chatfrom_bg : R.drawable.chatto_bg);

        if (message.getType() == EMMessage.Type.TXT) {
            content.setText(SmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage()));
        } else if (message.getType() == EMMessage.Type.VOICE) {
            ImageView voiceIcon = new ImageView(context);
            voiceIcon.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.voice_from_icon : R.drawable.voice_to_icon);
            bubble.addView(voiceIcon);
            content.setText(((VoiceMessageBody) message.getBody()).getLength() + "\"");
            bubble.setOnClickListener(new VoicePlayClickListener(message, voiceIcon));
        } else {
            // In this stub, image, video, location and file messages show only their digest text,
            // whereas the chat UI kit's adapter draws each of these types in its own row layout,
            // such as a thumbnail for an image.
            content.setText(CommonUtils.getMessageDigest(message, context));
        }
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.showContextMenu(message, position);
                return true;
            }
        });
        if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.FAIL) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.reSendMessage(message, position);
                }
            });
        }
        return row;
    }

    /** Sends a message that the chat screen added (new, or to be sent again); its row is shown again with the outcome. */
    private void send(EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
