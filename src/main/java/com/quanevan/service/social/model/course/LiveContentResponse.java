/*
 * Response listing Paper items in papers, along with an int count and startPos.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.Paper;

import java.util.List;

public class LiveContentResponse extends BaseResponse {
    public int count;
    public List<Paper> papers;
    public int startPos;
}
