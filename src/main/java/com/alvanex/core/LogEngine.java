package com.alvanex.core;

/**
 *日志引擎定义LogEngine的功能
 */

public interface LogEngine {


    /**
     * Logs at debug level. The message may be a String.format pattern filled from args.
     */
    void debug(String message, Object... args);


    /**
     * 记录 debug information on printers.
     *
     * @param object The object to be printed.
     */
    void debugObject(Object object);


    /**
     *记录 error information providing the custom {@link Throwable} on the {@link LogPrinter} set.
     *
     * @param throwable custom {@link Throwable} added to the error message.
     * @param message   可能是格式字符串，即可以被String.format接受的
     * @param args      格式string参数
     */
    void error(Throwable throwable, String message, Object... args);

    /**
     * 记录 info information
     *
     * @param message 可能是格式字符串，即可以被String.format接受的
     * @param args    格式string参数
     */
    void info(String message, Object... args);

    /**
     * 记录 json information.
     *
     * @param json json content.
     */
    void json(String json);

    /**
     * 添加一个 {@link LogPrinter} 到打印列表.
     */
    void addPrinter(LogPrinter printer);
}
