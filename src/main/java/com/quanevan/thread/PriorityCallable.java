/*
 * Callable carrying a numeric priority taken from a Priority level, so a priority queue can order
 * it; the default call() returns null.
 */
package com.quanevan.thread;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<V> implements Comparable, Callable<V> {

    public int priority;


    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException unless the other object is a PriorityCallable.
        return comparePriority((PriorityCallable)o);
    }

    private PriorityCallable() {
        this(Priority.low);
    }

    PriorityCallable(Priority priority) {
        this.priority = priority.priority;
    }

    /**
     * 按优先级升序比较
     */
    public int comparePriority(PriorityCallable o) {
        return priority - o.priority;
    }


    @Override
    public V call() throws Exception {
        return null;
    }
}
