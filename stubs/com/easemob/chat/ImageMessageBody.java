// Stand-in of the Easemob chat SDK's image body (com.easemob.chat) for this build.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File file) {
        super(file);
    }
}
