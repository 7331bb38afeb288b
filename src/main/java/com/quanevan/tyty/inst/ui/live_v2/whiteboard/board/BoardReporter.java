package com.quanevan.tyty.inst.ui.live_v2.whiteboard.board;

import com.quanevan.service.utils.LSLogUtils;

/**
 * Writes the board's lifecycle events, tagged with the board SDK app id, to the app log.
 */
public class BoardReporter {

    private static int sdkAppId;

    public static void setSdkAppId(int appId) {
        sdkAppId = appId;
    }

    public static void report(String event) {
        LSLogUtils.d("白板事件:%s, sdkAppId:%d", event, sdkAppId);
    }
}
