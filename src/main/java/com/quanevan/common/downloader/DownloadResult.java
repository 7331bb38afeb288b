/*
 * Pairs a local path with a flag that DownloadCallback fills from checkMd5, not from the download
 * outcome.
 */
package com.quanevan.common.downloader;

public class DownloadResult {
    public String path;
    public boolean success;

    public DownloadResult(String path, boolean success) {
        this.path = path;
        this.success = success;
    }
}
