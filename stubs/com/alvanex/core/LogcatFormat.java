// Stand-in for the logging library's Logcat format (how many caller lines, which tag) and its builder.
package com.alvanex.core;

import android.util.Log;

public class LogcatFormat implements LogSink {
    public final int methodCount;
    public final String tag;

    private LogcatFormat(Builder builder) {
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void println(int priority, String tag, String msg) {
        StringBuilder text = new StringBuilder(msg);
        int shown = 0;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (shown < methodCount && !frame.getClassName().startsWith("com.alvanex.core.")) {
                text.append("\n\tat ").append(frame);
                shown++;
            }
        }
        Log.println(priority, tag == null ? this.tag : tag, text.toString());
    }

    public static class Builder {
        private int methodCount = 2;
        private String tag = "LOGGER";

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogcatFormat build() {
            return new LogcatFormat(this);
        }
    }
}
