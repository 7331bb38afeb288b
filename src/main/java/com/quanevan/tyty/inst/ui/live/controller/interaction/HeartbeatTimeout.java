/*
 * Maps the long-timeout flag to a heartbeat limit: 30 seconds when set, otherwise the default 10
 * seconds.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

public class HeartbeatTimeout {
    // 默认超时时间
    private static final long SHORT_TIMEOUT = 10 * 1000;
    // 开启长超时时使用的超时时间
    private static final long LONG_TIMEOUT = 30 * 1000;

    public static long timeoutMillis(boolean isOnStage) {
        return isOnStage ? LONG_TIMEOUT : SHORT_TIMEOUT;
    }
}
