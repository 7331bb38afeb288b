// Stand-in of the Easemob chat SDK's video body (com.easemob.chat) for this build.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String thumbnailPath;
    private final int length;
    private final long fileSize;

    public VideoMessageBody(File file, String thumbnailPath, int length, long fileSize) {
        super(file);
        this.thumbnailPath = thumbnailPath;
        this.length = length;
        this.fileSize = fileSize;
    }
}
