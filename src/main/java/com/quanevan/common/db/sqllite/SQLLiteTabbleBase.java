/*
 * Base for SQLite table definitions, adding the names of two shared columns and a version-range
 * check that upgrade code can use to decide whether a schema change belongs to the current
 * upgrade.
 */
package com.quanevan.common.db.sqllite;

import com.quanevan.common.db.common.TableBase;

public abstract class SQLLiteTabbleBase extends TableBase {
    public static final String COL_EXTRA_JGON = "extraJson";
    public static final String COL_SERVER_ID = "serverId";

    public SQLLiteTabbleBase(String tableName, boolean trackCreateTime) {
        super(tableName, trackCreateTime);
    }

    /**
     * Creation time is tracked by default.
     */
    public SQLLiteTabbleBase(String tablename) {
        this(tablename, true);
    }

    /**
     * 在 oldVersion 小于myVersion并且 newVersion 大于或等于myVersion 时; 返回true;
     */
    public boolean isIncludeChange(int myVersion, int oldVersion, int newVersion) {
        // With myVersion 3, an upgrade from 2 to 4 returns true, while one from 3 to 4 returns
        // false because version 3 was already applied.
        return (oldVersion < myVersion && newVersion >= myVersion);
    }

}
