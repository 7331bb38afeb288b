/*
 * Response that carries only the hasSameClass flag on top of BaseResponse.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class CheckSameClassResponse extends BaseResponse
{
    public boolean hasSameClass;
}
