/*
 * Paged response of word books, returned as Paper items with start position, count and total.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.Paper;

import java.util.List;

public class WordBooksResponse extends BaseResponse {

    public int startPos;
    public int count;
    public int total;
    // papers  (contentId, snapshotUrl, desc )
    public List<Paper> papers;

}
