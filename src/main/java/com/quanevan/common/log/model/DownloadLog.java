/*
 * A download record in the infoCollection topic that keeps the URL, an optional size-check marker,
 * an error item and the elapsed time.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;

public class DownloadLog extends AliLogBase {

    /**
     * @param url       下载地址
     * @param needCheck 为true时记录isGetSize字段
     */
    public DownloadLog(String url, boolean needCheck) {
        super(eLogTopic.infoCollection, "download");
        addLog("downloadUrl", url);
        if (needCheck) {
            addLog("isGetSize", String.valueOf(true));
        }
    }

    //错误崩溃
    public void setError(Throwable e, boolean needCheck) {
        // The item's flag is on, so fillLog always writes the exception fields.
        LogItemBase logItem = new ThrowableLogItem(e);
        addLogItem(logItem);
    }

    public void setTime(long timeSpan) {
        // A span of zero or less is not recorded.
        if (timeSpan > 0) {
            addLog("downloadTime", String.valueOf(timeSpan));
        }
    }
}
