package com.sylanix.library.mvp.bookreadfollow.data;

import java.util.List;

/** A book's follow-reading text: its pages (lrc.json in the unpacked book). */
public class FollowUpBookInfo {
    public List<PageInfo> pages;
}
