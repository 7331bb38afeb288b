/*
 * Extends RazResponse, so activeCodes come along with it, and adds type, book, lesson and paid
 * book details.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.social.model.ePaidBookType;

public class NgCodeResponse extends RazResponse {
    public String typeTitle;
    public String typePrice;
    public int bookIndex;//第几册

    public String lessonCount;
    public String contentTitle;

    public boolean hasBindPaidLecture = false;//默认false
    public ePaidBookType paidBookType;//收费绘本类型
}
