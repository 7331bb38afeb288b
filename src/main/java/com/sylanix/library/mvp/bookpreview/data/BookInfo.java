package com.sylanix.library.mvp.bookpreview.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;
import java.util.List;

/** A book as /v2/book/book/info gives it; hasQuiz is set by the screen that opens the reading. */
public class BookInfo implements LibraryEntity, Serializable {
    public String id;
    public String cid;
    public String book_name;
    public String cat_name;
    public String scene;
    public String words_num;
    public String read_time;
    public String pic;
    public String photo_credit;
    public int read_score_max;
    public String rank_num;
    public int isRecordingScore;
    public boolean hasQuiz;
    public List<BookpagesBean> bookpages;

    /** One page's text and its translation; orientation "10" marks a page without text to read. */
    public static class BookpagesBean implements Serializable {
        public String page_content;
        public String translate_content;
        public String orientation;
    }
}
