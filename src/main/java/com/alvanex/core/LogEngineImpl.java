/*
 * Formats log calls and fans them out to every registered printer. Each level method goes through
 * logFormatted, which checks the cached enablement, takes this thread's pending tag, applies
 * String.format when args are present, and hands off to dispatch. Dispatch folds in any
 * throwable's stack trace and lets each printer's isLoggable decide whether to print. logFormatted
 * and dispatch are both synchronized on this instance, so one message finishes dispatching before
 * the next starts.
 */
package com.alvanex.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的引擎实现类
 */
class LogEngineImpl implements LogEngine {

    /**
     * Holds a tag for the current thread only; popTag clears it, so a tag applies to a single log
     * call.
     */
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private final List<LogPrinter> printers = new ArrayList<>();

    private boolean initialized = false;
    /**
     * 检查是否启用了打印。
     */
    private boolean enabled = false;

    /**
     * 检查所有的打印者是否启用了log
     */
    private boolean checkEnabled() {

        // Computed on the first log call and then cached, so printers added later don't change it.
        // With no printers it stays true; otherwise it is true if any printer's
        // isLoggable(0, "all") answers true.
        if (initialized) return enabled;

        // 只检查一次
        enabled = printers.isEmpty();

        for (LogPrinter printer : printers) {
            enabled = enabled || printer.isLoggable(0, "all");
        }

        initialized = true;

        return enabled;
    }

    @Override
    public void debug(String message, Object... args) {
        logFormatted(Log.DEBUG, null, message, args);
    }

    @Override
    public void debugObject(Object object) {
        // No args are passed, so the already formatted text, which may contain % signs, is never
        // run through String.format.
        logFormatted(Log.DEBUG, null, LogUtils2.format(object));
    }


    public void logError(String message, Object... args) {
        error(null, message, args);
    }

    @Override
    public void error(Throwable throwable, String message, Object... args) {
        logFormatted(Log.ERROR, throwable, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        logFormatted(Log.INFO, null, message, args);
    }

    @Override
    public void json(String json) {
        if (LogUtils2.isEmpty(json)) {
            debugObject("Empty/Null json content");
            return;
        }

        try {
            json = json.trim();
            // Only the first character after trimming picks the parser; toString(2) re-indents
            // with two spaces before the text is logged at DEBUG.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String formattedJson = jsonObject.toString(2);
                debugObject(formattedJson);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String formattedJson = jsonArray.toString(2);
                debugObject(formattedJson);
                return;
            }
            // Text starting with neither { nor [, or text that fails to parse, is reported at
            // ERROR level as Invalid Json.
            logError("Invalid Json");
        } catch (JSONException e) {
            logError("Invalid Json");
        }
    }

    synchronized public void dispatch(int priority, String tag, String message, Throwable throwable) {
        // Example: the message "save failed" with an IOException becomes "save failed : " followed
        // by the stack trace; with a null message, only the trace is sent.
        if (throwable != null && message != null) {
            message += " : " + LogUtils2.getStackTrace(throwable);
        }

        if (throwable != null && message == null) {
            message = LogUtils2.getStackTrace(throwable);
        }

        if (LogUtils2.isEmpty(message)) {
            message = "Empty/NULL log message";
        }


        for (LogPrinter printer : printers) {
            if (printer.isLoggable(priority, tag)) {
                printer.println(priority, tag, message);
            }
        }
    }

    @Override
    public void addPrinter(LogPrinter printer) {
        this.printers.add(LogUtils2.checkNotNull(printer));
    }

    synchronized private void logFormatted(int priority, Throwable throwable, String message,
                                           Object... args) {
        //如果禁用记录日志，则快速返回
        if (!checkEnabled()) return;

        LogUtils2.checkNotNull(message);

        String tag = popTag();
        message = formatMessage(message, args);
        dispatch(priority, tag, message, throwable);
    }


    private String popTag() {
        String tag = tagHolder.get();
        if (tag != null) {
            tagHolder.remove();
            return tag;
        }

        return null;
    }

    private String formatMessage(String message, Object... args) {

        // A message containing a literal % and no args is returned as is; with args, a format
        // mismatch throws out of this method.
        if (args == null || args.length == 0) {
            return message;
        }

        message = String.format(message, args);

        return message;
    }


}
