/*
 * Response for getMomentDetail, wrapping a single Moment.
 */
package com.quanevan.service.community.model;

import com.quanevan.service.common.BaseResponse;

public class MomentDetailResponse extends BaseResponse {
    public Moment moment;
}
