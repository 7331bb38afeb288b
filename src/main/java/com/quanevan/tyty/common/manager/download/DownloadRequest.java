/*
 * Holds the arguments of a download asked for before the records map was loaded, so loadRecords
 * can replay it later with the same URL, refresh flag, posting choice, queue, tracker and wrapped
 * callback.
 */
package com.quanevan.tyty.common.manager.download;

import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.tracking.TrackProvider;

class DownloadRequest {
    public String url;
    public DownloadListener<CachedFile> callback;
    eDownloadQuene queue;
    TrackProvider tracker;
    boolean forceRefresh;
    boolean postToMain;

    DownloadRequest(String url, boolean forceRefresh, boolean postToMain, eDownloadQuene queue, TrackProvider tracker, DownloadListener<CachedFile> callback) {
        this.url = url;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.postToMain = postToMain;
        this.queue = queue;
        this.tracker = tracker;
    }
}
