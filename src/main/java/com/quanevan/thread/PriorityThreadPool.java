/*
 * Runs tasks on a fixed-size executor whose queue orders them by the priority of the pool that
 * accepted them. Every submit goes through the library's submit, which builds a future task and
 * hands it to the overridden execute, so each queued entry is a PriorityRunnable.
 */
package com.quanevan.thread;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * Static, so all pools share one queue: a queued download task (4) is taken before a dcpApi
     * task (3) by a worker from either pool.
     */
    private static PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(16, new PriorityComparator<>());
    private Priority priority;

    public PriorityThreadPool(Priority priority, int poolSize) {
        // Equal core and maximum sizes with an unbounded queue keep the thread count at poolSize.
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, workQueue, new PoolThreadFactory());
        this.priority = priority;
    }


    @Override
    public void execute(final Runnable runnable) {
        super.execute(new PriorityRunnable(priority) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    @Override
    public Future<?> submit(final Runnable task) {
        return super.submit(new PriorityRunnable(priority){
            @Override
            public void run() {
                super.run();
                task.run();
            }
        });
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        return super.submit(new PriorityCallable<T>(priority) {
            @Override
            public T call() throws Exception {
                return task.call();
            }
        });
    }

    @Override
    public <T> Future<T> submit(final Runnable task, T result) {
        return super.submit(new PriorityRunnable(priority) {
            @Override
            public void run() {
                task.run();
            }
        }, result);
    }


    public static class PriorityComparator<T> implements Comparator<T> {

        @Override
        public int compare(T o1, T o2) {

            if (o1 instanceof PriorityRunnable && o2 instanceof PriorityRunnable) {
                // Reversed operands put larger values first: 3 against 4 gives 1, so the task with
                // 4 is taken first.
                return ((PriorityRunnable) o2).priority - ((PriorityRunnable) o1).priority;
            } else if (o1 instanceof PriorityCallable && o2 instanceof PriorityCallable) {
                return ((PriorityCallable) o2).priority - ((PriorityCallable) o1).priority;
            }

            // Any other pairing counts as equal.
            return 0;
        }
    }
}
