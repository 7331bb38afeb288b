/*
 * A log item that copies an exception's class, message, stack and direct cause into public fields,
 * with its output flag always on. A null exception leaves all the fields null.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;

import java.util.Arrays;

/**
 * 类名称：ThrowableLogItem
 * 类描述：抛出异常日志项
 */
public class ThrowableLogItem extends LogItemBase {

    public String exceptionName;
    public String exceptionDesc;
    public String stackTrace;

    public String causeExceptionName;
    public String causeExceptionDesc;

    public ThrowableLogItem(Throwable e) {
        super(true);    //输出该日志
        if (null != e) {
            exceptionName = e.getClass().getSimpleName();
            exceptionDesc = e.getMessage();
            if (e.getStackTrace() != null) {
                // The frames become a single text in bracket form, such as "[a, b]".
                stackTrace = Arrays.toString(e.getStackTrace());
            }
            if (e.getCause() != null) {
                // Uses the full class name, while the top exception uses the simple name.
                causeExceptionName = e.getCause().getClass().getName();
                causeExceptionDesc = e.getCause().getMessage();
            }
        }
    }

}
