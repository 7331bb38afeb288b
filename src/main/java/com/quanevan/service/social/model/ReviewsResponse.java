/*
 * One page of SReview items with its start position and count.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ReviewsResponse extends BaseResponse {
    public List<SReview> reviews;
	public int startPos;
	public int count;
}
