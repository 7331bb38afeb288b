/*
 * Initializes the NIM SDK through NimGlobal once for each distinct app key, ignoring empty keys
 * and repeated calls with the key already applied.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.chatroom.demo.lingshi.NimGlobal;

public class NimInitializer {
    private String appKey = null;

    public void init(Context applicationContext, String nimAppKey) {
        if (!TextUtils.isEmpty(nimAppKey)) {
            // The key is stored only after initNim returns, so if that call throws, the next call
            // retries it.
            if (appKey == null || !nimAppKey.equals(appKey)) {
                // 执行初始化
                NimGlobal.initNim(applicationContext, nimAppKey);

                // 保存
                appKey = nimAppKey;
            }
        }
    }
}
