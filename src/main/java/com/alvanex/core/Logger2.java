/*
 * Static entry point that forwards every call to one shared LogEngineImpl. Each logging method
 * swallows any Exception the engine throws, such as one from a bad format string, so logging never
 * fails the caller.
 */
package com.alvanex.core;

import android.util.Log;

/**
 * 记录器类管理和分派活动期间活动的所有日志。
 */
public final class Logger2 {

    private static LogEngine engine = new LogEngineImpl();

    private Logger2() {
    }

    /**
     * 将LogPrinter添加到LogEngine的List中
     */
    public static void addPrinter(LogPrinter printer) {
        engine.addPrinter(LogUtils2.checkNotNull(printer));
    }

    /**
     * 记录Debug日志
     *
     * @param message 可能是格式字符串，即可以被String.format接受的。
     * @param args    格式string参数。
     */
    public static void debug(String message, Object... args) {
        try {
            engine.debug(message, args);
        } catch (Exception e) {

        }
    }

    /**
     * 记录object内容到日志
     */
    public static void debugObject(Object object) {
        try {
            engine.debugObject(object);
        } catch (Exception e) {

        }
    }

    /**
     * 记录Error日志
     *
     * @param message 可能是格式字符串，即可以被String.format接受的。
     * @param args    格式string参数。
     */
    public static void error(String message, Object... args) {
        try {
            // No throwable is available here, so only the message is logged.
            engine.error(null, message, args);
        } catch (Exception e) {

        }
    }

    /**
     * 记录Info日志（用于消息级别）
     *
     * @param message 可能是格式字符串，即可以被String.format接受的。
     * @param args    格式string参数。
     */
    public static void info(String message, Object... args) {
        try {
            engine.info(message, args);
        } catch (Exception e) {

        }
    }


    /**
     * 记录json content.
     */
    public static void json(String jsonContent) {
        try {
            // Only this method calls LoggerInitializer.initialize first; if that call or the JSON
            // logging throws, the raw content goes to the Android log under the LOGGER tag
            // instead.
            LoggerInitializer.initialize();
            engine.json(jsonContent);
        } catch (Exception e) {
            Log.i("LOGGER", jsonContent);
        }
    }

}
