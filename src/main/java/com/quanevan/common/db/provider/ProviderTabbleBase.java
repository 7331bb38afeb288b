/*
 * Extends a table definition with the content URIs and MIME types under which a content provider
 * exposes that table, all built once in the constructor from the authority and TABLE_NAME.
 */
package com.quanevan.common.db.provider;

import android.net.Uri;

import com.quanevan.common.db.common.TableBase;

public abstract class ProviderTabbleBase extends TableBase {

    /**
     * These are fixed per instance and built from TABLE_NAME after the superclass constructor has
     * run.
     */
    public final Uri CONTENT_URI;
    public final Uri CONTENT_ID_URI_BASE;
    public final String CONTENT_TYPE;
    public final String CONTENT_ITEM_TYPE;

    public ProviderTabbleBase(String tableName, String authority, boolean trackCreateTime) {
        super(tableName, trackCreateTime);
        // 该类公开的URL常量
        CONTENT_URI = Uri.parse("content://" + authority + "/" + TABLE_NAME);
        // The trailing slash lets a row id be appended directly to this base.
        CONTENT_ID_URI_BASE = Uri.parse("content://" + authority + "/" + TABLE_NAME + "/");
        // 声明多个项目的内容类型
        CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + authority + "." + TABLE_NAME;
        // 声明单个项目的内容类型
        CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + authority + "." + TABLE_NAME;
    }

}
