// Stand-in for the NIM chat room demo's global state: starts the NIM SDK with the app key and then holds the user manager.
package com.netease.nim.chatroom.demo.lingshi;

import android.content.Context;

import com.netease.nim.chatroom.demo.lingshi.user.NimUserManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

public class NimGlobal {
    public static final NimGlobal var = new NimGlobal();

    /** Null until initNim. */
    public NimUserManager userManager;

    public static void initNim(Context context, String appKey) {
        SDKOptions options = new SDKOptions();
        options.appKey = appKey;
        NIMClient.init(context, null, options);
        var.userManager = new NimUserManager();
    }
}
