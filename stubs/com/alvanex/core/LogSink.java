// Stand-in for the logging library's output a printer writes its lines to.
package com.alvanex.core;

public interface LogSink {
    void println(int priority, String tag, String msg);
}
