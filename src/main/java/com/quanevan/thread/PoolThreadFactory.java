/*
 * Creates threads named by pool number and thread number, always non-daemon and at ui priority,
 * whatever the creating thread's settings.
 */
package com.quanevan.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory {

    /**
     * Static, so each new factory takes the next number: the second one names its threads
     * LSThreadPool-2-thread-1, -2 and so on.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;


    PoolThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "LSThreadPool-" +
                poolNumber.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        if (t.isDaemon())
            t.setDaemon(false);
        // Each pool's workers get ui priority, whatever Priority the pool was built with.
        if (t.getPriority() != Priority.ui.priority)
            t.setPriority(Priority.ui.priority);
        return t;
    }
}
