package com.quanevan.service.media.model;

public enum eVoiceAssessType {

    /**
     * valueOf needs exact lowercase names such as page_text_over_300.
     */
    none, 		// 无评测功能
    ok, 		// 可以评测
    page_text_over_300, 		// pageText超过300字不可以评测
    book_partly_match, 		// 项目不匹配部分
}
