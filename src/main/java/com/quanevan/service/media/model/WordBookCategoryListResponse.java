/*
 * Response listing word book categories, with count and total kept as separate integers.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class WordBookCategoryListResponse extends BaseResponse {

    public int count;
    public int total;
    //    wordbookCategorys  (id, title, desc )
    public List<WordBookCategory> categories;

}
