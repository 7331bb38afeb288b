/*
 * Response that wraps one SQuestion on top of BaseResponse.
 */
package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.BaseResponse;

public class SQuestionResponse extends BaseResponse
{
    public SQuestion question;
}
