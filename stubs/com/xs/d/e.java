// Stand-in of the SingSound SDK's network check (obfuscated com.xs.d.e) for this build: a() is the shared instance, a(context) tells whether a network is connected.
package com.xs.d;

import android.content.Context;

import com.easemob.util.NetUtils;

public class e {

    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public boolean a(Context context) {
        return NetUtils.hasNetwork(context);
    }
}
