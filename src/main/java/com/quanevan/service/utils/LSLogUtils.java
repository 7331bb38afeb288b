/*
 * Static logging helpers that always print through Logger2 and, per call, may also build an
 * LSLogUtils record with a message entry and hand it to Services.aliLogService. The d, i and e
 * families share private workers that take a log2ali flag. Plain variants pass isLog2Ali, which
 * stays false in the shown code, while the Ali and dSource variants pass true. dSource and its
 * wrappers name each record after the source; the other variants use the name Logger.
 */
package com.quanevan.service.utils;

import com.alvanex.core.Logger2;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;

public class LSLogUtils extends AliLogBase
{
    public static final boolean sLoggable = false;
    private static boolean isLog2Ali = false;

    public final static String SMART_CLASSROOM = "smart_classroom";//智慧课堂日志
    public final static String EVALUATE = "evaluate_result";//云评测日志
    public final static String RECORD_ERROR = "record_error";//录音错误日志
    public final static String RECORD = "recordLog";//录音日志
    public final static String UPLOAD = "upload"; //上传日志
    public static final String COMMAND = "command"; //命令日志
    public static final String DURATION = "duration"; //时长
    public static final String ERROR = "logicError"; //具体日志描述的错误
    public static final String LIVE = "live";   //直播日志


    //app流程时长
    public static void duration(String detail, Object... args)
    {
        dSource(DURATION, detail, args);
    }

    //智慧课堂
    public static void smartClassroom(String detail, Object... args)
    {
        dSource(SMART_CLASSROOM, detail, args);
    }

    //评测
    public static void evaluate(String detail, Object... args)
    {
        dSource(EVALUATE, detail, args);
    }

    public static void saveRecordError(String detail, Object... args)
    {
        LSLogUtils.dSource(RECORD_ERROR, detail, args);
    }

    public static void record(String detail, Object... args)
    {
        LSLogUtils.dSource(RECORD, detail, args);
    }

    public static void logicError(String title, String error, Object... args){
        // Title and error are joined with a newline, and the result is still used as the format
        // string when args are given.
        dSource(ERROR, title + "\n" + error, args);
    }

    /**
     * Each record uses topic infoCollection, and the no-argument form names the log Logger.
     */
    public LSLogUtils()
    {
        super(eLogTopic.infoCollection, "Logger");
    }

    public LSLogUtils(String logName)
    {
        super(eLogTopic.infoCollection, logName);
    }

    /**
     * A String argument with no extra args resolves to this overload rather than d(String,
     * Object...), because Java prefers the non-varargs match; boxed values such as booleans also
     * land here.
     */
    public static void d(Object obj)
    {
        d(isLog2Ali, obj);
    }

    public static void dTag(String tag, Object obj)
    {
        // Passes obj as the argument of a "%s" detail, giving tag:obj.
        dTag(tag, "%s", obj);
    }

    public static void dTagAli(String tag, Object obj)
    {
        // Always sent to aliLogService; the tag becomes part of the format, so a percent sign in
        // it is read as a format sign.
        dAli(tag + ":%s", obj);
    }

    public static void dTag(String tag, String detail, Object... args)
    {
        String msg = tag + ":" + detail;
        d(isLog2Ali, msg, args);
    }

    public static void dAli(Object obj)
    {
        d(true, obj);
    }

    /**
     * Prints obj with Logger2.debugObject and, when sending, stores obj.toString() as the message.
     */
    private static void d(boolean log2ali, Object obj)
    {
        Logger2.debugObject(obj);

        if (log2ali)
        {
            LSLogUtils log = new LSLogUtils();
            log.addLog("message", obj.toString());
            Services.aliLogService.send(log);
        }
    }

    public static void e(String detail)
    {
        e(false, detail, null);
    }

    public static void e(String detail, Object obj)
    {
        e(false, detail, obj);
    }

    public static void eAli(String detail)
    {
        e(true, detail, null);
    }

    public static void eAli(String detail, Object obj)
    {
        e(true, detail, obj);
    }

    /**
     * Logger2.error gets detail and obj as passed. Only the sent copy is formatted, and only when
     * obj is non-null and detail is non-empty, so ("code %s", 5) sends "code 5".
     */
    private static void e(boolean log2ali, String detail, Object obj)
    {
        Logger2.error(detail, obj);

        if (log2ali)
        {
            if (obj != null && detail.length() != 0)
            {
                detail = String.format(detail, obj);
            }

            LSLogUtils log = new LSLogUtils();
            log.addLog("message", detail);
            Services.aliLogService.send(log);
        }
    }

    public static void d(String detail, Object... args)
    {
        d(isLog2Ali, detail, args);
    }

    public static void dSimple(String detail, Object... args)
    {
        d(isLog2Ali, detail, args);
    }

    /**
     * Always sends, and names the record after source, so dSource(LIVE, ...) makes a record called
     * live.
     */
    public static void dSource(String source, String detail, Object... args)
    {
        d(true, source, detail, args);
    }

    public static void dLive(String detail, Object... args)
    {
        dSource(LIVE, detail, args);
    }

    public static void dAli(String detail, Object... args)
    {
        d(true, detail, args);
    }

    private static void d(boolean log2ali, String detail, Object... args)
    {
        d(log2ali, null, detail, args);
    }

    private static void d(boolean log2ali, String eventName, String detail, Object... args)
    {
        Logger2.debug(detail, args);

        if (log2ali)
        {
            LSLogUtils log;
            // A null eventName, passed by every path except dSource, gives the default record
            // name.
            if (eventName == null)
            {
                log = new LSLogUtils();
            } else
            {
                log = new LSLogUtils(eventName);
            }

            // Detail is a format string only when args are given (a literal percent sign then
            // written %%); without args it is sent as written, as Logger2 prints it.
            log.addLog("message", args == null || args.length == 0 ? detail : String.format(detail, args));
            Services.aliLogService.send(log);
        }
    }

    public static void i(String detail, Object... args)
    {
        i(isLog2Ali, detail, args);
    }

    public static void iAli(String detail, Object... args)
    {
        i(true, detail, args);
    }

    /**
     * Unlike the d path, the sent message always goes through String.format, even when args is
     * empty.
     */
    public static void i(boolean log2ali, String detail, Object... args)
    {
        Logger2.info(detail, args);

        if (log2ali)
        {
            LSLogUtils log = new LSLogUtils();
            log.addLog("message", String.format(detail, args));
            Services.aliLogService.send(log);
        }
    }

    public static void i(String detail)
    {
        i(isLog2Ali, detail);
    }

    public static void iAli(String detail)
    {
        i(true, detail);
    }

    /**
     * Used when only a detail is given; the text is sent unformatted, and when sending it is also
     * printed a second time through Logger2.debugObject.
     */
    public static void i(boolean log2ali, String detail)
    {
        Logger2.info(detail);

        if (log2ali)
        {
            Logger2.debugObject((Object) detail);
            LSLogUtils log = new LSLogUtils();
            log.addLog("message", detail);
            Services.aliLogService.send(log);
        }
    }

}
