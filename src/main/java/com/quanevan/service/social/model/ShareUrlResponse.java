/*
 * Response carrying a single share URL string alongside the inherited status code.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ShareUrlResponse extends BaseResponse {

    public String shareUrl;
}
