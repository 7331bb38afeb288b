/*
 * Mutable per-task state that TaskScheduler counts down on each full pass over its tasks. It keeps
 * only a weak hold on the runnable, so a task whose runnable has been collected is dropped.
 */
package com.quanevan.common.Utils.scheduler;

import java.lang.ref.WeakReference;

/**
 * Provides the internal class for task scheduler.
 *
 */
public class ScheduledTask
{

    WeakReference<Runnable> runnableRef;

    boolean postToHandler = false;

    int remainingRuns;

    long delayLeft;

    long intervalMillis;

    long lastTick;

    public ScheduledTask(Runnable runnable, int delayMillis, boolean repeatable, boolean postToHandler)
    {
        this.runnableRef = new WeakReference<>(runnable);
        this.intervalMillis = delayMillis;
        // Repeatable tasks get Integer.MAX_VALUE runs, which is unbounded in practice.
        this.remainingRuns = repeatable ? Integer.MAX_VALUE : 1;
        this.postToHandler = postToHandler;
        this.delayLeft = delayMillis;
        this.lastTick = System.currentTimeMillis();
    }

}
