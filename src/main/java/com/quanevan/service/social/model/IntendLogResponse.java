/*
 * Returns a list of intend log entries under data, together with a count.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class IntendLogResponse extends BaseResponse {

    public int count;
    public List<SIntendLog> data;


}
