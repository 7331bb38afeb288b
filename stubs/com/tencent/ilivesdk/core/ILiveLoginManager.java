// Stand-in for the iLive SDK's login manager: the logged-in user (none here) and the listener for being forced offline.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.core.impl.ILVBLogin;

public abstract class ILiveLoginManager {
    private String myUserId;
    protected TILVBStatusListener statusListener;

    public static ILiveLoginManager getInstance() {
        return ILVBLogin.getInstance();
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }
}
