/*
 * Deprecated row type for the LessonVersion2 table holding serverId, lessonId, latestVersion and
 * contentType; unlike most rows here, its no-arg constructor leaves serverId null.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.common.model.eContentType;

@Deprecated
public class LessonVersionRow extends TableRowBase {
    public String serverId;
    public String lessonId;
    public int latestVersion;
    public eContentType contentType;

    public LessonVersionRow() {

    }

    public LessonVersionRow(Cursor row) {
        EntityMapper.readAllFields(this, row);
    }
}
