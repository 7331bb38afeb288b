/*
 * One lesson file's remote URL, mapped local path and size on disk. toString formats all three,
 * with line breaks between them, as a single log value.
 */
package com.quanevan.tyty.common.model.log.loadlesson;

import com.quanevan.common.cominterface.iNoObfuscateMember;

public class LogFilePathItem implements iNoObfuscateMember {

    public String fileUrl;
    public String fileLocal;
    public long fileSize;

    @Override
    public String toString() {
        return String.format("{fileUrl: %s\n fileLocal: %s\n fileSize: %d}", fileUrl, fileLocal, fileSize);
    }
}
