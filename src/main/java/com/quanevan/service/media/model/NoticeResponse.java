/*
 * Paged notice list with integer startPos and count and a list of SNotice.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class NoticeResponse extends BaseResponse {

    public int startPos;
    public int count;
    public List<SNotice> notices;
}
