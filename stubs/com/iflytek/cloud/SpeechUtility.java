// Stand-in of the iFlytek speech SDK's setup entry (com.iflytek.cloud) for this build: there is no engine to load.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
