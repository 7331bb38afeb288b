/*
 * In-memory mirror of one download row: its row id, local path and encryption flag. isValid checks
 * only that the path is non-null and that the file exists.
 */
package com.quanevan.tyty.common.manager.download;

import com.quanevan.common.Utils.FileUtils;

class FileRecord {

    String rowId;
    String localPath;
    boolean encrypted;

    FileRecord(String rowId, String localPath, boolean encrypted) {
        this.rowId = rowId;
        this.localPath = localPath;
        this.encrypted = encrypted;
    }

    boolean isValid() {
        return (localPath != null) && FileUtils.fileExists(localPath);
    }

}
