// Stand-in of the Easemob chat SDK's group (com.easemob.chat) for this build: a chat group with its name and its members' chat accounts.
package com.easemob.chat;

import java.util.List;

public class EMGroup {

    private final String groupName;
    private final List<String> members;

    EMGroup(String groupName, List<String> members) {
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return members;
    }
}
