/*
 * Declares the read interface for a whole book view: title, view type, page count with page access
 * by position, free flag, voice-assess type, and book and paid-book types.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.ePaidBookType;

public interface BookViewInfo {
    String getTitle();
    eBookViewType getViewType();
    int getPageCount();
    BookViewPage getPage(int position);

    boolean isFree();

    eVoiceAssessType getVoiceAssessType();

    eBookType getBookType();
    ePaidBookType getPaidBookType();
}
