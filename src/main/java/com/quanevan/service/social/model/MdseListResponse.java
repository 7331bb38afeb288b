/*
 * Response wrapper carrying the SMdse list in mdses.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MdseListResponse extends BaseResponse {
    public List<SMdse> mdses;
}
