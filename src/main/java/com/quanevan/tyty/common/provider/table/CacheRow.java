/*
 * Represents one cached asset, identified by asset_type and type_id, with its local path, size and
 * last access time, and offers the reads and deletes on the Cache table. New rows take the current
 * serverIdUser, rows read back go through EntityMapper, and saveToDB writes them.
 * CacheTable.queryId matches rows on asset_type and type_id, plus serverId when one is set.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class CacheRow extends TableRowBase {
    static final String indenticalWhere = CacheTable.COL_ASSET_TYPE + " = ? and " + CacheTable.COL_TYPE_ID + " = ? ";

    public String serverId;
    public eCacheAssetType asset_type;
    public String type_id;
    public long access_time;
    public String local_addr;
    public long size;

    public CacheRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public CacheRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    public CacheRow(ContentValues values) {
        EntityMapper.putAllFields(this, values);
    }

    //------------   DB operation
    private static TableDao getTable() {
        return AppGlobals.database.cacheTable;
    }

    /**
     * A null serverId drops the server condition, so the asset is removed for every server;
     * otherwise only that server's row goes.
     */
    public static void deleteAssetInDB(String serverId, String assetId, eCacheAssetType type) {
        WhereBuilder whereBuilder = new WhereBuilder();
        if (serverId != null)
            whereBuilder.addStringCondition("serverId", serverId);

        whereBuilder.addObjectCondition(CacheTable.COL_ASSET_TYPE, type);
        whereBuilder.addStringCondition(CacheTable.COL_TYPE_ID, assetId);
        getTable().deleteWhere(whereBuilder);
    }

    /**
     * Removes every row of the given type across all servers, binding the type through
     * getValueStr().
     */
    public static void deleteAssetInDB(eCacheAssetType assetType) {
        getTable().deleteWithArgs(CacheTable.COL_ASSET_TYPE + " = ?", new String[]{assetType.getValueStr()});
    }

    /**
     * Returns every server's rows with access_time as the sort column; with SQL's default
     * ascending order, the oldest access comes first.
     */
    public static ArrayList<CacheRow> queryAll() {
        Cursor cursor = getTable().queryWithSelection(null, null, CacheTable.COL_ACCESS_TIME);

        ArrayList<CacheRow> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(new CacheRow(cursor));
        }
        cursor.close();

        return list;
    }


    public static CacheRow queryFileCache(eCacheAssetType assertType, String typeId) {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId().addObjectCondition(CacheTable.COL_ASSET_TYPE, assertType).addStringCondition(CacheTable.COL_TYPE_ID, typeId), null);

        // An exception while reading is printed and becomes a null result; the finally closes the
        // cursor on every path, including after the return inside the try.
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return new CacheRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }

    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    public long saveToDB() {
        return getTable().save(this);
    }
}
