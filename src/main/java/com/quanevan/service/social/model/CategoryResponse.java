/*
 * Wraps a single category returned by the server.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class CategoryResponse extends BaseResponse {
	public LSCategory category;
}
