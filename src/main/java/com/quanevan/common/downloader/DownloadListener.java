package com.quanevan.common.downloader;

/**
 * A DownloadCallback2 that is also told the progress of the download with the given key; a
 * listener that only wants the result leaves reportProgress out.
 */
public interface DownloadListener<T> extends DownloadCallback2<T> {
    default void reportProgress(String key, long readed, long total) {
    }
}
