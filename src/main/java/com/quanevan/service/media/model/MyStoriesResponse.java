/*
 * Paged story list with integer startPos and count and a list of SStory.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MyStoriesResponse extends BaseResponse {
    public int startPos;
    public int count;
    public List<SStory> stories;
}
