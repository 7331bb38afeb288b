package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

/**
 * A response to setting a score, which carries the returned id as a long.
 */
public class SetScoreResponse extends BaseResponse {
    public long id;
}
