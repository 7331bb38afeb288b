/*
 * Response carrying a single SMedia, which is null when none is set.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class GetMediaResponse extends BaseResponse {
    public SMedia media;
}
