package com.quanevan.common.downloader;

/**
 * A DownloadCallback2 that is also told the progress of the download with the given key.
 */
public interface DownloadListener<T> extends DownloadCallback2<T> {
    void reportProgress(String key, long readed, long total);
}
