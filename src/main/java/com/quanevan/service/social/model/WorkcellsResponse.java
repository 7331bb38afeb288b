/*
 * Response with a paging window (startPos, count) and a list of SWorkcell items.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class WorkcellsResponse extends BaseResponse {

    public int startPos;
    public int count;

    public List<SWorkcell> workcells;
}
