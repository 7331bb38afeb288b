// Stand-in for the logging library's printer: decides whether a line is logged and prints it.
package com.alvanex.core;

public interface LogPrinter {
    boolean isLoggable(int priority, String tag);

    void println(int priority, String tag, String msg);
}
