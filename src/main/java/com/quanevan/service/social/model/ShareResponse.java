/*
 * Response holding a list of shares along with count and start-position integers.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ShareResponse extends BaseResponse {
	public List<SShare> shares;
	public int count;
	public int startPos;
}
