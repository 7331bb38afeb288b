/*
 * Response type for publishMoment, holding one Moment.
 */
package com.quanevan.service.community.model;

import com.quanevan.service.common.BaseResponse;

public class PublishContentResponse extends BaseResponse {
    public Moment moment;
}
