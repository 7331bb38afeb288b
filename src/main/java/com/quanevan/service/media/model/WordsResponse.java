/*
 * Response carrying a list of Word entries.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class WordsResponse extends BaseResponse {

    public List<Word> words;

}
