/*
 * Reports whether the queried user is the caller's student.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class RelationResponse extends BaseResponse
{
    public boolean isMyStudent;
}
