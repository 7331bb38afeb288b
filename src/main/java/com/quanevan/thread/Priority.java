/*
 * Named levels with numeric thread priorities; 5 equals Thread.NORM_PRIORITY and 1 equals
 * Thread.MIN_PRIORITY.
 */
package com.quanevan.thread;

public enum Priority {

    low(1),
    dcpApi(3),
    download(4),
    ui(5),
    ;

    int priority;

    Priority(int priority) {
        this.priority = priority;
    }
}
