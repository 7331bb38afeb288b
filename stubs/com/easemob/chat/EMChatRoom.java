// Stand-in of the Easemob chat SDK's chat room (com.easemob.chat) for this build: a room of the local store, named by its id.
package com.easemob.chat;

public class EMChatRoom {

    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
