/*
 * Response wrapper carrying one SReview in review.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ReviewResponse extends BaseResponse {
    public SReview review;
}
