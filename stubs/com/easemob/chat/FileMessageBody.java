// Stand-in of the Easemob chat SDK's attachment body (com.easemob.chat) for this build: the local file; nothing is uploaded, so there is no remote copy.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    final String localUrl;
    EMCallBack downloadCallback;

    FileMessageBody(File file) {
        this.localUrl = file == null ? null : file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** No copy is on a server here. */
    public String getRemoteUrl() {
        return null;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
