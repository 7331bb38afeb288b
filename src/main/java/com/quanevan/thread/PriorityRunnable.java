/*
 * Runnable carrying a numeric priority from a Priority level for queue ordering; its run() is
 * empty.
 */
package com.quanevan.thread;

public class PriorityRunnable implements Comparable, Runnable {

    public int priority;

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityRunnable)o);
    }

    private PriorityRunnable() {
        this(Priority.low);
    }

    PriorityRunnable(Priority priority) {
        this.priority = priority.priority;
    }

    /**
     * 按优先级升序比较
     */
    public int comparePriority(PriorityRunnable o) {
        // For example, 3 against 4 gives -1; PriorityThreadPool's comparator does not call this
        // and orders the reverse way.
        return priority - o.priority;
    }

    @Override
    public void run() {

    }
}
