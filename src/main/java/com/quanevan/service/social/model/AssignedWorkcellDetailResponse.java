/*
 * Wraps the detail of one assigned workcell.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class  AssignedWorkcellDetailResponse   extends BaseResponse{
	public SWorkcellDetail workcellDetail;
}
