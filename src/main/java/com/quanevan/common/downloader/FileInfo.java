/*
 * File metadata from an info fetch; size defaults to 1, so a fetch that leaves it unset still adds
 * one byte to totals.
 */
package com.quanevan.common.downloader;

public class FileInfo{
    public long size = 1;
    public String md5;
    public long lastModified = 0;
    public Throwable error = null;
}
