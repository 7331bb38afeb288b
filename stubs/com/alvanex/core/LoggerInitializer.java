// Stand-in for the logging library's set-up: once, gives Logger2 a printer that writes to Logcat.
package com.alvanex.core;

import android.util.Log;

final class LoggerInitializer {
    private static boolean initialized;

    private LoggerInitializer() {
    }

    static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger2.addPrinter(new SystemLogAdapter(new LogSink() {
            @Override
            public void println(int priority, String tag, String msg) {
                Log.println(priority, tag == null ? "LOGGER" : tag, msg);
            }
        }));
    }
}
