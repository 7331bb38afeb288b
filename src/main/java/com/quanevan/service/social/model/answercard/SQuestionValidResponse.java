/*
 * Response that carries only the hasQuestion flag on top of BaseResponse.
 */
package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.BaseResponse;

public class SQuestionValidResponse extends BaseResponse
{
    public boolean hasQuestion;
}
