/*
 * Helpers that build download logs and queue them on the app's shared sender.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.app.AppContext;

public class LogUtils {

    public static void logDownloadFail(String downloadUrl, long st, boolean needCheck, Throwable e, int skipId) {
        DownloadLog downloadLog = new DownloadLog(downloadUrl, needCheck);
        downloadLog.setError(e, needCheck);
        // A start time of 0 or less skips the timing; for example, st 1000 with server time 1500
        // records downloadTime "500".
        if (st > 0) {
            downloadLog.setTime(AppContext.instance.serverClock.getServerTime() - st);
        }
        AppContext.instance.aliLogger.postAsync(downloadLog);
    }

    public static void logDownloadWrongMd5(String downloadUrl) {
        DownloadLog downloadLog = new DownloadLog(downloadUrl, false);
        downloadLog.addLog(AliLogTag.kDownloadTag, AliLogTag.kMd5CheckFail);
        AppContext.instance.aliLogger.postAsync(downloadLog);
    }
}
