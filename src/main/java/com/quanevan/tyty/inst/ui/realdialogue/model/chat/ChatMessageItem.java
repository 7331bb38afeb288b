/*
 * List entry for a chat screen. It pairs a chat message with scenario contents and gives the
 * adapter its view type, plus optional text, extra data and a selection flag.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easemob.chat.EMMessage;
import com.quanevan.service.ai.model.SScenario;

/**
 * 会话Item
 */
public class ChatMessageItem implements MultiItemEntity {
    private EMMessage message;
    private int itemType;
    private String text;
    private SScenario.SContents contents;
    /**
     * Selection state kept for the adapter; false until set.
     */
    private boolean selected = false;
    private String extra;

    public EMMessage getMessage() {
        return message;
    }

    public SScenario.SContents getContents() {
        return contents;
    }

    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Derives itemType from the message type and direction. Received messages get odd codes and
     * sent ones even codes, from TXT as 1/2 up to LOCATION as 13/14, so a received IMAGE gives 7.
     * A null message, or any type not listed, leaves itemType at 0.
     */
    public ChatMessageItem(EMMessage message, SScenario.SContents contents) {
        this.message = message;
        this.contents = contents;

        if (message == null){
            return ;
        }
        switch (message.getType()){
            case TXT:
                itemType = message.direct== EMMessage.Direct.RECEIVE?1:2;
                break;
            case CMD:
                itemType = message.direct== EMMessage.Direct.RECEIVE?3:4;
                break;
            case FILE:
                itemType = message.direct== EMMessage.Direct.RECEIVE?5:6;
                break;
            case IMAGE:
                itemType = message.direct== EMMessage.Direct.RECEIVE?7:8;
                break;
            case VIDEO:
                itemType = message.direct== EMMessage.Direct.RECEIVE?9:10;
                break;
            case VOICE:
                itemType = message.direct== EMMessage.Direct.RECEIVE?11:12;
                break;
            case LOCATION:
                itemType = message.direct== EMMessage.Direct.RECEIVE?13:14;
                break;
        }
    }

    /**
     * Uses the given type as it is, without deriving it from the message.
     */
    public ChatMessageItem(EMMessage message, SScenario.SContents contents, int type, String text, String extra) {
        this.message = message;
        this.contents = contents;
        this.text = text;
        this.itemType = type;
        this.extra = extra;
    }

    /**
     * Derives itemType from the message first, then sets text and extra.
     */
    public ChatMessageItem(EMMessage message, SScenario.SContents contents, String text, String extra) {
        this(message, contents);
        this.text = text;
        this.extra = extra;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
