/*
 * Base log entry: subclasses supply getType and getBody, and format joins them into one line of
 * the form "[type] time body". flush formats that line and writes it on the shared thread pool.
 * Params go into a map created on first use, which subclasses may render.
 */
package com.sylanix.lib_common.log;

import com.sylanix.lib_common.log.util.LogUtils;
import com.sylanix.lib_common.log.util.LogWriter;
import com.sylanix.lib_common.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

public class LogEntry {
    public Map<String, String> params;
    public String message;

    public LogEntry() {
    }

    public LogEntry(String message) {
        this.message = message;
    }

    public LogEntry(String message, Map<String, String> params) {
        this.message = message;
        this.params = params;
    }

    public LogEntry addParam(String key, String value) {
        // Created only on first use, so entries without params keep params null, which subclasses
        // check.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    private String formatTime() {
        return LogUtils.formatTime(System.currentTimeMillis());
    }

    public String format() {
        // flush calls this on the pool thread, so the timestamp is taken when the task runs, not
        // when flush is called.
        return "[" + getType() + "] " + formatTime() + " " + getBody() + " \n";
    }

    public void flush() {
        ThreadPoolManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                LogWriter.write(format());
            }
        });
    }

    public String getType() {
        return "";
    }

    public String getBody() {
        return "";
    }
}
