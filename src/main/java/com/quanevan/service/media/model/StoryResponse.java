package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

/**
 * A response that adds a single full story to the base response.
 */
public class StoryResponse extends BaseResponse {
    public SStoryFull story;
}
