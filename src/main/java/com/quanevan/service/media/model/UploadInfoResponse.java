/*
 * Response carrying one UploadInfo for an upload, with its sizes and positions sent as strings.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 创建 媒体
 */
public class UploadInfoResponse extends BaseResponse {
    public UploadInfo uploadInfo;

    /**
     * Non-static inner class, so each instance needs an enclosing UploadInfoResponse to be
     * created.
     */
    public class UploadInfo {

        public String uploadId;
        public String status;//  uploaded已上传、all 全部上传完
        public String mediaId;
        public String fileurl;
        public String totalSize;
        public String endPosition;

    }

}
