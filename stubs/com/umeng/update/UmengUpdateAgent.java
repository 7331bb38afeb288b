// Stand-in of Umeng's update agent for this build: the update service can't be reached here, so no update is found and nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void forceUpdate(Context context) {
    }
}
