/*
 * Describes an image upload: which kind of picture, its file name, a target ID and the total size
 * as a long.
 */
package com.quanevan.service.user.model;

public class FileUploadOption {

    public enum eUploadImage {
        photo,  // 学生头像
        wx_tdc,  // 老师wechat二维码
        wx_tdc_group
    }

    public eUploadImage picType;
    public String filename;
    public String targetId;
    public long totalSize;
}
