// Stand-in of ByteDance's BoostMultiDex for this build: the runtimes here (ART, the JVM under Robolectric) load every dex themselves, so there is nothing to install.
package com.bytedance.boost_multidex;

import android.content.Context;

public class BoostMultiDex {

    public static void install(Context context) {
    }
}
