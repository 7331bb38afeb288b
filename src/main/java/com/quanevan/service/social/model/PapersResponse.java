/*
 * One page of Paper items with start position, count, total and a resource id.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class PapersResponse extends BaseResponse {
    public int responseCode;
    public String responseMessage;
    public List<Paper> papers;
    public int startPos;
    public int count;
    public int total;
    public int resId; // 资源ID
}
