// Stand-in for the iLive SDK's login implementation (the one ILiveLoginManager instance).
package com.tencent.ilivesdk.core.impl;

import com.tencent.ilivesdk.core.ILiveLoginManager;

public class ILVBLogin extends ILiveLoginManager {
    private static final ILVBLogin INSTANCE = new ILVBLogin();

    public static ILVBLogin getInstance() {
        return INSTANCE;
    }
}
