/*
 * Sends log records to a cloud log store through the SDK client that init creates. Callers build
 * an AliLogBase record and pass it to postAsync, which queues it on one background thread, or to
 * postSync, which sends it on the calling thread. Both go through postWithRetry, which turns the
 * record into a one-entry LogGroup and posts it to the fixed store. Until init has run, isReady is
 * false and posts are dropped silently.
 */
package com.quanevan.common.log.alilog;

import com.aliyun.logsdk.LOGClient;
import com.aliyun.logsdk.Log;
import com.aliyun.logsdk.LogException;
import com.aliyun.logsdk.LogGroup;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.ThrowableLogItem;
import com.quanevan.common.log.model.eLogTopic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名称：AliLogSender
 * 类描述：阿里日志发送
 */
public class AliLogSender {

    private LOGClient logClient;
    /**
     * A single worker thread, so queued logs are posted one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private String logStore = "tyty_android";

    //初始化阿里云日志
    public void init(String aliAccesskeyId, String aliAccesskey, String aliLogEndpoint, String aliSecurityToken) {
        logClient = new LOGClient(aliLogEndpoint, aliAccesskeyId, aliAccesskey, aliSecurityToken);
    }

    //阿里云日志信道Ready
    public boolean isReady() {
        // True once init has built a client; the credentials and endpoint are not checked here.
        return (logClient != null);
    }

    public void sendInfo(String source, String info) {
        sendMessage(eLogTopic.infoCollection, source, info);
    }

    public void sendMessage(eLogTopic logTopic, String source, String message) {
        MessageLog messageLog = new MessageLog(logTopic, source);
        messageLog.setMessage(message);
        postAsync(messageLog);
    }

    //输出throwable信息
    public void sendThrowable(Throwable e) {
        AliLogBase logJava = new AliLogBase(eLogTopic.error, "throwable");
        LogItemBase exceptionItem = new ThrowableLogItem(e);
        logJava.addLogItem(exceptionItem);
        postAsync(logJava);
    }

    /**
     * Wraps one record in a group titled by its topic name and source, e.g. topic error with
     * source "throwable".
     */
    private LogGroup buildLogGroup(AliLogBase aliLogBase) {
        LogGroup logGroup = new LogGroup(aliLogBase.getLogTopic().name(), aliLogBase.getSource());

        Log log = new Log();
        aliLogBase.fillLog(log);
        logGroup.PutLog(log);

        return logGroup;
    }

    //发送日志，并在失败时按设置的次数重试
    private void postWithRetry(AliLogBase aliLogBase, int nRetryCount) {
        // Zero ends the recursion, so a count of 3 allows at most three posts (3, 2, 1) before
        // stopping at 0. A negative count gets one try and no retry.
        if (0 == nRetryCount) {
            return;
        }

        try {
            if (logClient != null) {
                LogGroup logGroup = buildLogGroup(aliLogBase);
                logClient.PostLog(logGroup, logStore);
            }
        } catch (LogException e) {
            if (nRetryCount > 0) {
                // The retry runs before the print, so stack traces print from the last failure
                // back to the first.
                postWithRetry(aliLogBase, nRetryCount - 1);
            }
            e.printStackTrace();
        }
    }

    //异步发送日志到阿里日志服务器
    public void postAsync(final AliLogBase log) {
        // Returns at once and the record is posted later on the worker thread, so changes made to
        // the record after this call may or may not be sent.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final int retryTimes = 3;
                postWithRetry(log, retryTimes);
            }
        });
    }

    //同步发送日志到阿里日志服务器
    public void postSync(AliLogBase log) {
        int retryTimes = 3; // 重试次数
        postWithRetry(log, retryTimes);
    }

}
