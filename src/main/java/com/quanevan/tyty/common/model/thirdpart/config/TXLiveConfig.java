/*
 * Holds four string settings; isValid checks only that each is non-null, so an empty string still
 * counts as present.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class TXLiveConfig extends PreferenceConfig {

    public String SDKAppid;
    public String accountType;
    public String appid;
    public String bizid;

    public TXLiveConfig(Context context) {
        super(context);
    }

    public boolean isValid() {
        return SDKAppid != null && accountType != null && appid != null && bizid != null;
    }
}
