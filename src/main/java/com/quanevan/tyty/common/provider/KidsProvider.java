/*
 * Content provider that registers eight table definitions under one shared authority. The tables
 * are static fields built once from ProviderConfig.AUTHORITY, so other code can reach them through
 * KidsProvider without an instance. The constructor hands the authority, the database name and the
 * number 11 to ProviderBase, then adds each table.
 */
package com.quanevan.tyty.common.provider;

import com.quanevan.common.provider.ProviderBase;
import com.quanevan.tyty.common.provider.table.BookTable;
import com.quanevan.tyty.common.provider.table.CacheTable;
import com.quanevan.tyty.common.provider.table.DownloadedFileTable;
import com.quanevan.tyty.common.provider.table.LessonCoverTable;
import com.quanevan.tyty.common.provider.table.LessonTable;
import com.quanevan.tyty.common.provider.table.LocalRecordTable;
import com.quanevan.tyty.common.provider.table.NoticesTable;
import com.quanevan.tyty.common.provider.table.StoryTable;

public class KidsProvider extends ProviderBase {
    /**
     * Declared before the tables because their static initializers read it, and static fields
     * initialize in source order.
     */
    static public String authority = ProviderConfig.AUTHORITY;

    //定义表
    static public BookTable bookTable = new BookTable(authority);
    static public CacheTable cacheTable = new CacheTable(authority);
    static public LessonTable lessonTable = new LessonTable(authority);
    static public StoryTable storyTable = new StoryTable(authority);
    static public LessonCoverTable lessonCoverTable = new LessonCoverTable(authority);
    static public LocalRecordTable localRecordTable = new LocalRecordTable(authority);
    static public NoticesTable noticesTable = new NoticesTable(authority);
    static public DownloadedFileTable downloadedFileTable = new DownloadedFileTable(authority);

    public KidsProvider() {
        // Each provider instance registers the same static table objects, so every instance shares
        // those tables.
        super(authority, "quanevan_kids", 11);
        // 添加所有的 table , add the table one by one
        this.addTable(bookTable);
        this.addTable(cacheTable);
        this.addTable(lessonTable);
        this.addTable(storyTable);
        this.addTable(lessonCoverTable);
        this.addTable(localRecordTable);
        this.addTable(noticesTable);
        this.addTable(downloadedFileTable);
    }
}
