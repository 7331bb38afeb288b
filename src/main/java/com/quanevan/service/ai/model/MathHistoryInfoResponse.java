/*
 * Body of loadMathStatistics; both counts arrive as strings, so callers parse them before doing
 * arithmetic.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

public class MathHistoryInfoResponse extends BaseResponse {

    public String recordCount;//总句数
    public String contentCount;

}
