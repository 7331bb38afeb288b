package com.sylanix.library.mvp.bookreadfollow.data;

/** One word of a section and when the page audio reaches it (milliseconds from the start). */
public class WordInfo {
    public String word_text;
    public long start_time;
}
