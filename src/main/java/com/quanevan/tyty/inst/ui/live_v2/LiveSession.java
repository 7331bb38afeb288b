/*
 * Minimal contract for a running live broadcast: stop it, or ask whether it is still active.
 */
package com.quanevan.tyty.inst.ui.live_v2;

public interface LiveSession {

    /**
     * 关闭直播
     */
    void stop();

    /**
     * 正在运行
     */
    boolean isRunning();
}
