/*
 * Response carrying a media id, paging values as strings, and a chapter list.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ChaptersResponse extends BaseResponse {
    public String mediaId;
    public String startPos;
    public String count;
    public List<SChapter> chapters;
}
