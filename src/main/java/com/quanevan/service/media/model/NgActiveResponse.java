/*
 * Response with an eActiveType and an array of active book ids.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class NgActiveResponse extends BaseResponse {
    public eActiveType activeType;
    public String[] activeBookIds;
}
