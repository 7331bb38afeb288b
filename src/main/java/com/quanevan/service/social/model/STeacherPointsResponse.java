/*
 * Server response wrapping a single teacher points detail.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class STeacherPointsResponse extends BaseResponse{

    public STeacherPointDetail pointDetail;
}
