/*
 * Log printer that accepts every priority and tag and forwards each line unchanged to the LogSink
 * supplied at construction, so it never filters anything.
 */
package com.alvanex.core;

/**
 * 将所有日志转发给输出端的适配器
 */

public class DefaultLogAdapter implements LogPrinter {

    private final LogSink sink;

    public DefaultLogAdapter(LogSink logSink) {
        this.sink = LogUtils2.checkNotNull(logSink);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void println(int priority, String tag, String msg) {
        sink.println(priority, tag, msg);
    }
}
