/*
 * Response carrying a start position, a count and a days value, plus the inherited status code.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class SerialDaysResponse extends BaseResponse {

    public int startPos;
    public int count;
    public int days;
}
