// Stand-in of the Easemob chat SDK's group (com.easemob.chat) for this build; groups live on the chat server, so the local store has none and no group is ever made.
package com.easemob.chat;

public abstract class EMGroup {

    public abstract String getGroupName();
}
