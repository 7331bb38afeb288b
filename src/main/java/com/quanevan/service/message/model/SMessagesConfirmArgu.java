package com.quanevan.service.message.model;

/** Marks the messages of one type read, up to and including lastId. */
public class SMessagesConfirmArgu {
    public String messageType;
    public String lastId;
}
