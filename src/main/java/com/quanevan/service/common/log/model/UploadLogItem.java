/*
 * Records an upload action and file path, flagged for logging, together with the file's length in
 * bytes when the file exists.
 */
package com.quanevan.service.common.log.model;

import com.quanevan.service.common.log.alilog.LogItemBase;

import java.io.File;

/**
 * 文件上传的信息
 */
public class UploadLogItem extends LogItemBase {
    /** 文件上传的动作 */
    public String fileUploadOption;

    /** 文件 */
    public String file;

    /** 文件的原始大小 */
    public long fileSize = -1;

    public UploadLogItem(String fileOpt, String srcFile){
        super(true);
        fileUploadOption = fileOpt;
        file = srcFile;

        // fileSize stays -1 when the path is null or no file exists there.
        if(file != null) {
            File f = new File(file);
            if (f.exists() == true) {
                fileSize = f.length();
            }
        }
    }
}
