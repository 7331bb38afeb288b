/*
 * A log item that describes one upload, with its option, path and file size, and is always flagged
 * for output.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;

import java.io.File;

/**
 * 类名称：UploadLogItem
 * 类描述：上传日志项，用于阿里日志发送
 */
public class UploadLogItem extends LogItemBase {

    //上传选项
    public String fileUploadOption;
    public String file;
    /**
     * Stays -1 when the path is null or no file exists there; otherwise it holds the length in
     * bytes.
     */
    public long fileSize = -1;

    public UploadLogItem(String option, String uploadObj) {
        super(true); //设置输出该日志

        fileUploadOption = option;
        file = uploadObj;
        if (null != uploadObj) {
            File fileObj = new File(uploadObj);
            if (fileObj.exists()) {
                fileSize = fileObj.length();
            }
        }
    }

}
