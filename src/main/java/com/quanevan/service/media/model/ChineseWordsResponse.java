/*
 * Paged response of Chinese word books with startPos and count as strings.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ChineseWordsResponse extends BaseResponse {

    private String startPos;

    private List<ChineseWordbook> chineseWordBooks;

    private String count;

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * The accessor pair is named getWords and setWords but reads and writes the chineseWordBooks
     * list.
     */
    public List<ChineseWordbook> getWords() {
        return chineseWordBooks;
    }

    public void setWords(List<ChineseWordbook> chineseWordBooks) {
        this.chineseWordBooks = chineseWordBooks;
    }

}
