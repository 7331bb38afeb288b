package com.quanevan.common.Utils.scheduler;

/**
 * Provides the canceller for schedule task.
 *
 */
public interface Cancellable
{
    /**
     * A task already collected by the scan in progress may still run once.
     */
    void cancel();
}
