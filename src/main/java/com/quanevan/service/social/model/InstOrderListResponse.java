/*
 * Wraps the list of institution orders.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class InstOrderListResponse  extends BaseResponse{

		public List<SInstOrder> orders;

}
