/*
 * Captures an exception's simple class name, localized message and stack trace as strings. It is
 * flagged for logging at construction, so fillLog writes it.
 */
package com.quanevan.service.common.log.model;

import com.quanevan.service.common.log.alilog.LogItemBase;

import java.util.Arrays;

/**
 * 异常信息
 */
public class ExceptionLogItem extends LogItemBase {
    /** 异常名称 */
    public String exceptionName;

    /** 异常描述 */
    public String exceptionDesc;

    /** 堆栈 */
    public String stackTrace;

    public ExceptionLogItem(Exception e){
        super(true);
        exceptionName = e.getClass().getSimpleName();
        exceptionDesc = e.getLocalizedMessage();
        // Arrays.toString joins all frames into one bracketed, comma-separated string.
        stackTrace = Arrays.toString(e.getStackTrace());
    }
}
