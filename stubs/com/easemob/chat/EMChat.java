// Stand-in of the Easemob chat SDK's entry (com.easemob.chat) for this build; there is no server to log in to automatically.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(boolean autoLogin) {
    }
}
