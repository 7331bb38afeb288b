package com.quanevan.common.downloader;

/**
 * Called once when a download, upload or lookup ends, with its result (null on failure).
 */
public interface DownloadCallback2<T> {
    void onFinish(boolean ok, T result);
}
