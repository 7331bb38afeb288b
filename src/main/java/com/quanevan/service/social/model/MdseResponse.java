/*
 * Response wrapper carrying one SMdse in its data field.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class MdseResponse extends BaseResponse {
    public SMdse data;
}
