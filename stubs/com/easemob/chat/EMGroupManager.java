// Stand-in of the Easemob chat SDK's group manager (com.easemob.chat) for this build: groups live on the chat server, which isn't here, so no group is known.
package com.easemob.chat;

import com.easemob.applib.model.GroupRemoveListener;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }

    public void loadAllGroups() {
    }

    public void removeGroupChangeListener(GroupRemoveListener listener) {
    }
}
