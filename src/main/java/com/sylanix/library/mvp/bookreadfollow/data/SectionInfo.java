package com.sylanix.library.mvp.bookreadfollow.data;

import java.util.List;

/** One section of a page: its text, the translation, and the words with their timing. */
public class SectionInfo {
    public String text;
    public String translateText;
    public List<WordInfo> words;
}
