/*
 * Mutable state for one URL's download, shared by DownloadManager, its fetch callbacks and
 * FileDownloader without locking; retryCount, timeout and the chosen URLs change between attempts.
 */
package com.quanevan.common.downloader;

public class DownloadTask {
    public CallbackDispatcher callbacks;
    public String key;
    public String localPath;
    public String tempPath;
    public String downloadUrl;
    public String cdnUrl;
    public boolean urlsResolved = false;
    public String baseUrl;
    public String cdnBaseUrl;
    public String ossUrl;
    public long totalLength = 0;
    public long downloadedLength = 0;
    public int retryCount;
    public String expectedMd5;
    public boolean hasQuery;
    /**
     * Milliseconds for both connect and read; it starts at 2000 and doubles on each download
     * retry.
     */
    public int timeout;
    public long startTime;
}
