package com.quanevan.common.downloader;

/**
 * Events of one FileDownloader: bytes read, progress, and the end (with the error on failure).
 */
public interface FileDownloadListener<T> extends DownloadCallback2<T> {
    void onBytesRead(long bytes);

    void onProgress(long downloadedLength, long totalLength);
}
