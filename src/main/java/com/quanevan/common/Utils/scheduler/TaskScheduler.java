/*
 * Runs delayed and repeating Runnables from one background thread that wakes about once a second.
 * schedule wraps each Runnable in a ScheduledTask, adds it under the scheduler's lock and lowers
 * the shared countdown nextDueMillis. The thread subtracts elapsed time from that countdown, and
 * once it reaches zero it walks every task to advance each one's own countdown. Due tasks are
 * either posted to the Handler or collected and run on the polling thread after the lock is
 * released. Timing resolution is the one-second tick, so a 1500 ms task runs on the second or
 * third tick after it is scheduled.
 */
package com.quanevan.common.Utils.scheduler;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs scheduled tasks from a polling thread.
 *
 */
public class TaskScheduler
{
    /**
     * Guarded by the scheduler's monitor; finished tasks and tasks whose runnable was collected
     * are removed inside runDueTasks.
     */
    private LinkedList<ScheduledTask> tasks = new LinkedList<>();

    private Handler handler;

    /**
     * The thread starts here, so tasks can be scheduled right after construction; the handler
     * receives only tasks created with postToHandler.
     */
    public TaskScheduler(Handler handler)
    {
        this.handler = handler;
        startThread();
    }


    /**
     * One-time execution.
     */
    public Cancellable schedule(Runnable runnable, int delayMillis)
    {
        return schedule(runnable, delayMillis, false, false);
    }

    /**
     * Fixed-rate repeated execution, will be affected by execution time.
     */
    public Cancellable schedule(Runnable runnable, int delayMillis, boolean repeatable)
    {
        return schedule(runnable, delayMillis, repeatable, false);
    }

    /**
     * A null runnable is not queued, but a canceller is still returned, so callers never get null
     * back.
     */
    public Cancellable schedule(Runnable runnable, int delayMillis, boolean repeatable, boolean postToHandler)
    {
        ScheduledTask task = new ScheduledTask(runnable, delayMillis, repeatable, postToHandler);
        if (runnable != null)
        {
            synchronized (this)
            {
                tasks.add(task);
                // nextDueMillis tracks the shortest remaining delay, so lowering it makes the
                // thread's countdown reach this task. Example: a countdown of 5000 and a new delay
                // of 2000 gives 2000. A longer delay leaves it unchanged, because an earlier due
                // pass recomputes it anyway.
                if (delayMillis < nextDueMillis)
                {
                    nextDueMillis = delayMillis;
                }
            }
        }
        return new TaskCanceller(task);
    }


    /**
     * Countdown to the next full pass over the tasks; it is Long.MAX_VALUE when nothing is pending
     * and is changed only under the scheduler's lock.
     */
    private long nextDueMillis = Long.MAX_VALUE;
    private long lastTickMillis = 0;
    private Thread thread;

    /**
     * Polling period; it sets the scheduler's timing resolution.
     */
    private final long tickMillis = 1000;


    public void startThread()
    {
        lastTickMillis = System.currentTimeMillis();
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The loop never exits; an interrupt only cuts the current sleep short and the
                // loop carries on.
                while (true)
                {
                    try
                    {
                        Thread.sleep(tickMillis);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    long now = System.currentTimeMillis();
                    // The measured gap is used rather than tickMillis, so a late wake-up still
                    // counts down the full time that passed.
                    long deltaMillis = now - lastTickMillis;
                    lastTickMillis = now;

                    synchronized (TaskScheduler.this)
                    {
                        nextDueMillis -= deltaMillis;
                        // While the countdown is positive no task can be due, so the pass over the
                        // list is skipped.
                        if (nextDueMillis > 0)
                        {
                            continue;
                        }
                    }

                    runDueTasks(now);

                }
            }
        });
        thread.start();
    }

    private void runDueTasks(long now)
    {
        ArrayList<Runnable> runnableList = new ArrayList<>();

        synchronized (this)
        {
            // Reset and then recomputed below as the smallest delayLeft of the tasks that remain;
            // with no tasks left it stays at Long.MAX_VALUE.
            nextDueMillis = Long.MAX_VALUE;

            Iterator<ScheduledTask> iterator = tasks.iterator();
            while (iterator.hasNext())
            {
                ScheduledTask task = iterator.next();
                Runnable action = task.runnableRef.get();
                if (action == null)
                {
                    // action garbage collected
                    iterator.remove();
                } else
                {
                    // Each task measures elapsed time from its own lastTick, because tasks are
                    // advanced only on full passes and a new task may have been added between
                    // ticks.
                    long deltaMillis = now - task.lastTick;
                    task.lastTick = now;
                    task.delayLeft -= deltaMillis;

                    if (task.delayLeft <= 0)
                    {
                        if (task.postToHandler)
                        {
                            handler.post(action);
                        } else
                        {
                            runnableList.add(action);
                        }
                        // Non-repeatable tasks start with one run and are removed after it.
                        // Repeatable ones reload intervalMillis, so the next run counts from this
                        // pass rather than from the planned time, and any lateness carries over.
                        if (--task.remainingRuns <= 0)
                        {
                            // all runs complete
                            iterator.remove();
                        } else
                        {
                            // loop again after delay millis
                            task.delayLeft = task.intervalMillis;
                        }
                    }

                    // A task still pending contributes its remaining delay, and a repeating task
                    // that just ran contributes its full interval.
                    if (task.delayLeft < nextDueMillis)
                    {
                        nextDueMillis = task.delayLeft;
                    }
                }
            }
        }

        // must not inside of loop
        for (Runnable runnable : runnableList)
        {
            try
            {
                // Runs outside the lock, so other threads calling schedule are not blocked by a
                // slow runnable; any Throwable is swallowed so one failure neither skips the rest
                // nor kills the thread.
                runnable.run();
            } catch (Throwable t)
            {
                // something went wrong
            }
        }
    }
}
