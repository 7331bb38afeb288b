package com.quanevan.tyty.inst.activity;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The IM SDK's login user comes from its native library, which the host JVM can't load: no IM user here. */
@Implements(TIMManager.class)
public class ShadowTIMManager {

    @Implementation
    protected String getLoginUser() {
        return "";
    }

    /** The user config goes to the native library alone: nothing to hand it to here. */
    @Implementation
    protected void setUserConfig(TIMUserConfig config) {
    }
}
