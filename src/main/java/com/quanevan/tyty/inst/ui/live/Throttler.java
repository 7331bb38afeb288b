/*
 * Runs a task at most once per interval, timed from the last accepted run.
 */
package com.quanevan.tyty.inst.ui.live;

public class Throttler {

    private long intervalMillis;
    private long lastRunTime;

    public Throttler(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * 在指定时间间隔内最多执行一次
     *
     * @param block
     */
    public void throttle(Runnable block) {
        long now = System.currentTimeMillis();
        // Zero means never run. With 1000 ms, a call 999 ms after a run is dropped, not deferred.
        if (lastRunTime == 0 || now - lastRunTime >= intervalMillis) {
            lastRunTime = now;
            block.run();
        }
    }

}
