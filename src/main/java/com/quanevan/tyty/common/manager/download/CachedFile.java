/*
 * Holds a cached file's local path and whether its bytes are stored encrypted, as handed to
 * download callbacks.
 */
package com.quanevan.tyty.common.manager.download;

public class CachedFile {
    public String path;
    public boolean encrypted;

    CachedFile(String path, boolean encrypted) {
        this.path = path;
        this.encrypted = encrypted;
    }
}
