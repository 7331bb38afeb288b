/*
 * Detects a lost heartbeat by polling: start records a beat time, then a java.util.Timer task runs
 * every second on the timer's own thread and compares the time since the last beat with
 * HeartbeatTimeout's limit for the current long-timeout flag. Senders and receivers call
 * setLastBeatTime on each incoming beat, so every channel sharing one monitor keeps it alive.
 * Ticks report onAlive while connected; the tick that crosses the limit reports onTimedOut and
 * then onDisconnected, and later ticks keep reporting onDisconnected until stop cancels the timer.
 */
package com.quanevan.tyty.inst.ui.live.controller.interaction;

import com.quanevan.service.utils.LSLogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatMonitor {

    private long lastBeatTime;
    private Timer timer;
    private boolean longTimeout;
    // 是否已回调过断开
    private boolean disconnectReported = false;
    private boolean disconnected = false;

    public void start(HeartbeatListener listener) {
        // 加1s防止开启定时时立刻检测到超时
        lastBeatTime = System.currentTimeMillis() + 1000;
        disconnected = false;
        disconnectReported = false;
        // The old timer is cancelled after the flags are reset, so a restart replaces any running
        // task instead of adding a second one.
        stop();
        timer = new Timer();

        // 开始计时检测
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example with the short 10 s limit: a beat at 5000 ms still passes a tick at
                // 15000 ms, since 10000 is not greater than 10000; a tick at 16000 ms marks the
                // connection lost.
                if (!disconnected
                        && (System.currentTimeMillis() - lastBeatTime) > HeartbeatTimeout.timeoutMillis(longTimeout)) {

                    LSLogUtils.dAli("心跳断开了， %s", "断开时间： " + lastBeatTime);

                    disconnected = true;

                    if (disconnectReported) {
                        listener.onDisconnected();
                    }

                    listener.onTimedOut();
                }

                if (disconnected) {
                    listener.onDisconnected();
                    disconnectReported = true;
                } else {
                    listener.onAlive();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Called from the IM and SEI callbacks with the current wall-clock time; the next tick
     * measures elapsed time from this value.
     */
    public void setLastBeatTime(long time) {
        this.lastBeatTime = time;
    }

    /**
     * Takes effect from the next tick: true selects the 30 s limit, false the 10 s one. Receivers
     * also pass this flag on as the permission value.
     */
    public void setLongTimeout(boolean longTimeout) {
        this.longTimeout = longTimeout;
    }

    public boolean isLongTimeout() {
        return longTimeout;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    /**
     * Does nothing when no timer is running; a later start creates a fresh timer.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface HeartbeatListener {

        /**
         * 连接正常
         */
        void onAlive();

        /**
         * 超时
         */
        void onTimedOut();

        /**
         * 连接被断开了
         */
        void onDisconnected();
    }
}
