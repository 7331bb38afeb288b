/*
 * Reports the flower count for one media id.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class MediaFlowerResponse extends BaseResponse {
    public int flower;
    public String mediaId;
}
