/*
 * Response wrapper carrying the SPrize list in prizes.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class PrizeListResponse extends BaseResponse {
    public List<SPrize> prizes;
}
