/*
 * The pool checks only for video; image, record and normalFile are handled alike.
 */
package com.quanevan.common.ali.oss;

/**
 * 上传文件的类型，视频固定使用第一个上传服务
 *
 */

public enum eUploadFileType {

    video,

    image,

    record,

    normalFile,
}
