/*
 * Plain holder for one media upload's identity, target, settings and progress; every field is
 * public and the class has no behavior, so callers read and write the fields directly.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class MediaFileUploadOption {
    public long uploadPos; // 上传进度
    public long totalSize;

    public String mediaId; // 文件ID
    public String filename; // 文件文件名
    public String lessonId; // 课ID
    public eFileType fileType; // 文件类型

    public eContentType contentType; // 上传类型
    public String contentSettings; // 上传需要的配置
}
