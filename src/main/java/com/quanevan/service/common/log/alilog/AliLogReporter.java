/*
 * Turns an API call outcome into an ApiLog, or a message into a MessageLog, and hands either to
 * the app's shared log sender for asynchronous posting. For API calls it records the name with the
 * response code or the bare name, any exception, and the duration with a tracking tag for slow
 * calls.
 */
package com.quanevan.service.common.log.alilog;

import com.quanevan.common.log.alilog.AliLogSender;
import com.quanevan.common.log.alilog.MessageLog;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.AliLogTag;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.HttpExchangeRecord;
import com.quanevan.service.common.global.ServiceLocator;

/**
 * 阿里日志统计接口的封装
 */
public class AliLogReporter {

    /**
     * Thresholds in milliseconds, mutable statics shared by every reporter.
     */
    public static int slowApiThreshold = 6 * 1000;
    public static int mediumApiThreshold = 3 * 1000;

    /**
     * Captured when the reporter is built, so a later change to appContext.aliLogger is not seen.
     */
    private AliLogSender aliLogger = ServiceLocator.appContext.aliLogger;

    /**
     * 记录api-log
     *
     * @param apiName 调用的api名称
     * @param res     自定义返回值
     * @param e       抛出的异常
     */
    public void logApi(HttpExchangeRecord record, String apiName, BaseResponse res, Exception e, long apiDuration) {

        ApiLog apiLog = new ApiLog(record);
        apiLog.addApiError(apiName, res);

        if (e != null)
            apiLog.addApiException(e);

        // Zero or a negative duration adds nothing. apiTime is in seconds: 4500 ms gives 4.5 and
        // the medium tag; 7000 ms gives 7.0 and only the slow tag, since the larger threshold is
        // checked first.
        if(apiDuration > 0) {
            apiLog.addLog("apiTime", String.valueOf(apiDuration / 1000.0));
            if(apiDuration >= slowApiThreshold){
                apiLog.addLog(AliLogTag.kApi_Time_Tracking,AliLogTag.kApi_time_6);
            }else if(apiDuration >= mediumApiThreshold){
                apiLog.addLog(AliLogTag.kApi_Time_Tracking,AliLogTag.kApi_time_3);
            }
        }

        send(apiLog);
    }

    /**
     * 记录消息日志
     */
    public void logMessage(eLogTopic topic, String messageType, String messageKey, String message) {
        MessageLog messageLog = new MessageLog(topic, messageType);
        messageLog.setMessage(message);
        messageLog.addLog("messageKey", messageKey);
        send(messageLog);
    }

    public void send(AliLogBase aliLogBase){
        aliLogger.postAsync(aliLogBase);
    }
}
