// Stand-in of the Easemob chat SDK's message (com.easemob.chat) for this build: type, sender, receiver, body, attributes and delivery state.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;

    private final Type type;
    private final String msgId;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private boolean listened;
    int error;

    private EMMessage(Type type, Direct direct, String msgId) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
    }

    /**
     * The sender stays null until EMChatManager.sendMessage sets it. The SDK instead fills it with
     * the logged-in user when the message is created.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND, UUID.randomUUID().toString());
    }

    /** The message as its receivers get it: the same id, sender, receiver, body and attributes, received. */
    EMMessage received() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId);
        copy.status = Status.SUCCESS;
        copy.attributes.putAll(attributes);
        copy.chatType = chatType;
        copy.body = body;
        copy.from = from;
        copy.to = to;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    /** The error code of a failed send, 0 otherwise. */
    public int getError() {
        return error;
    }
}
