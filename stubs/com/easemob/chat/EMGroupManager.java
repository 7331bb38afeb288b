// Stand-in of the Easemob chat SDK's group manager (com.easemob.chat) for this build: groups live on the chat server, which the app's backend gives a chat group for each class or group; with no chat server here they are read from the backend stand-in (when it runs in this process).
package com.easemob.chat;

import com.easemob.applib.model.GroupRemoveListener;
import com.google.gson.JsonObject;

import backend.GroupApi;
import backend.StandIn;
import backend.Store;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public EMGroup getGroup(String groupId) {
        Store store = StandIn.store();
        JsonObject group = store == null ? null : GroupApi.chatGroup(store, groupId);
        return group == null ? null : new EMGroup(Store.str(group, "title"), GroupApi.chatMembers(store, group));
    }

    public void loadAllGroups() {
    }

    public void removeGroupChangeListener(GroupRemoveListener listener) {
    }
}
