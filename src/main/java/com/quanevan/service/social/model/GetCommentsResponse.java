/*
 * Returns the comments on an asset, along with the asset's type.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class GetCommentsResponse extends BaseResponse {
	public String assetType;
	public List<SComment> comments;
}
