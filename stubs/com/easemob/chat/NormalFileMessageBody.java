// Stand-in of the Easemob chat SDK's file body (com.easemob.chat) for this build.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }
}
