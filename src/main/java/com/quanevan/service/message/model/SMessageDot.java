package com.quanevan.service.message.model;

/** One unread red dot: its id (sent back when read), kind and, for class dots, the class. */
public class SMessageDot {
    public String id;
    public eDotType dotType;
    public String groupId;
}
