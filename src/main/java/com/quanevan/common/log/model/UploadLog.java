/*
 * An upload error record in the error topic with a fixed source, built from a message, paths and a
 * client exception text.
 */
package com.quanevan.common.log.model;

public class UploadLog extends AliLogBase {

    public UploadLog() {
        super(eLogTopic.error, "upload_aliError");
    }


    public void setMessage(String message) {
        // Each setter stores its value under a fixed key, and calling it again replaces that
        // value.
        addLog("message", message);
    }

    //要上传的文件的本地路径
    public void addLocalFilePathLog(String localFilePath) {
        addLog("filePath:", localFilePath);
    }

    //远端路径
    public void addRemotePath(String remotePath) {
        addLog("remotePath", remotePath);
    }

    //目标目录
    public void addTargetPath(String targetPath) {
        addLog("targetPath", targetPath);
    }

    //客户端异常日志
    public void addClientExceptionMessage(String clientExceptionMessage) {
        addLog("clientException", clientExceptionMessage);
    }

}
