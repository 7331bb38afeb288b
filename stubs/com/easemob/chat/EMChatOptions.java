// Stand-in of the Easemob chat SDK's options (com.easemob.chat) for this build: whether new messages sound and vibrate.
package com.easemob.chat;

public class EMChatOptions {

    private boolean notifyBySoundAndVibrate = true;

    public boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    public void setNotifyBySoundAndVibrate(boolean notify) {
        notifyBySoundAndVibrate = notify;
    }
}
