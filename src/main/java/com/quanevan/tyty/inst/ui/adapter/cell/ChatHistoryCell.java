/*
 * Shows one conversation in the chat history list. A single reflective `CellProvider` creates the
 * cells; `inflate` builds the row, caches the name, last-message, photo and red-dot views, and
 * tags the row with this cell. `bind` then fills those cached views from a `ChatHistoryItem`, so
 * `inflate` must succeed on the same instance first.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.chat.ChatHistoryItem;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

public class ChatHistoryCell extends CellBase {

    private static CellProvider<ChatHistoryCell> CREATOR = new ReflectCellFactory<>(ChatHistoryCell.class);

    public static CellProvider<ChatHistoryCell> getCreator() {
        return CREATOR;
    }

    TextView photo_reddot;
    TextView last_message;
    TextView chatter_name;
    ImageView chatter_photo;


    @Override
    public View inflate(LayoutInflater inflater, final ViewGroup parent) {

        View coverView;
        // If inflation throws, the stack trace is printed and null is returned, and the view
        // fields stay unset.
        try {

            coverView = inflater.inflate(R.layout.item_chat_history_list, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        chatter_name = (TextView) coverView.findViewById(R.id.chat_history_chatter_name);
        last_message = (TextView) coverView.findViewById(R.id.chat_history_last_message);
        chatter_photo = (ImageView) coverView.findViewById(R.id.chat_history_chatter_photo);
        photo_reddot = (TextView) coverView.findViewById(R.id.chat_history_photo_reddot);

        ViewUtils.applyTypeface(inflater.getContext(), chatter_name, last_message);

        coverView.setTag(ChatHistoryCell.this);

        return coverView;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        // Data of any other type is ignored and the views keep their previous content.
        if (data instanceof ChatHistoryItem) {
            ChatHistoryItem item = (ChatHistoryItem) data;
            bindChatHistory(item);
        }
    }

    public void bindChatHistory(ChatHistoryItem chatHistoryItem) {
        chatter_name.setText(chatHistoryItem.title);

        // The preview is fetched by the chat username instead of being read from the item.
        // `SmileUtils` turns it into a `Spannable` that is set as spannable text.
        String lastMessage = AppGlobals.pushManager.getLastMessagePreview(chatHistoryItem.hxUsername);

        Spannable span = SmileUtils.getSmiledText(last_message.getContext(), lastMessage);
        last_message.setText(span, TextView.BufferType.SPANNABLE);

        AppGlobals.contentObserver.showOriginalPlain(chatHistoryItem.photoUrl, chatter_photo);
        // The red-dot view is bound to the same username as the preview.
        AppGlobals.runtimeConfig.imageLoader.chats.bindView(photo_reddot, chatHistoryItem.hxUsername, false, false);
    }

}
