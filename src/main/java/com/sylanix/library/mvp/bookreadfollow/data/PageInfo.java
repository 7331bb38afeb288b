package com.sylanix.library.mvp.bookreadfollow.data;

import java.util.List;

/** One page of a book: its text sections. */
public class PageInfo {
    public List<SectionInfo> sections;
}
