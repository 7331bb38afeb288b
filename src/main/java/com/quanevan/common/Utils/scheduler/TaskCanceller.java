/*
 * Cancels a task by clearing its weak runnable reference, which makes the scheduler drop it on its
 * next pass; until cancel, the runnable stays strongly reachable through this object.
 */
package com.quanevan.common.Utils.scheduler;

/**
 * Provides the canceller of a schedule task.
 *
 */
public class TaskCanceller implements Cancellable
{
    private ScheduledTask task;
    private Runnable runnable;

    public TaskCanceller(ScheduledTask task)
    {
        this.task = task;
        this.runnable = task.runnableRef.get();
    }


    @Override
    public synchronized void cancel()
    {
        runnable = null;
        task.runnableRef.clear();
    }
}
