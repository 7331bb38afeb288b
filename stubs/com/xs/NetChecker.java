// Stand-in of the SingSound SDK's network check for this build: getInstance() is the shared instance, hasNetwork(context) tells whether a network is connected.
package com.xs;

import android.content.Context;

import com.easemob.util.NetUtils;

public class NetChecker {

    private static final NetChecker INSTANCE = new NetChecker();

    public static NetChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasNetwork(Context context) {
        return NetUtils.hasNetwork(context);
    }
}
