/*
 * Response wrapper carrying an SIntroducers payload in its data field.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class IntroducerResponse extends BaseResponse
{
    public SIntroducers data;
}
