/*
 * Paged media list whose startPos and count are kept as strings, beside an ArrayList of SMedia.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class MediasResponse extends BaseResponse {
    public String      startPos;
    public String      count;
    public ArrayList<SMedia> medias;
}
