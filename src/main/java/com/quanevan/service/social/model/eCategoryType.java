package com.quanevan.service.social.model;

/**
 * 分类 enum
 *
 */

public enum eCategoryType {
    /**
     * toString() returns each constant's spelling, underscores included.
     */
    book_inst, // 机构电子教材类型
    book_inst_all, //returns all(book, slide, video, audio，粉笔板书)
    book_public,
    exam_inst_all,
    exam_inst,
    music_inst_all,

    courseware_inst_all,
    creative_area_all,
    word_book_school,
    word_book_public,
    word_book_set,

    dubbing_inst
}
