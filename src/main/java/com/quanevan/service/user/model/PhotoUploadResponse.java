/*
 * Upload result giving the URL of the stored file.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class PhotoUploadResponse extends BaseResponse {
    public String fileurl;
}
