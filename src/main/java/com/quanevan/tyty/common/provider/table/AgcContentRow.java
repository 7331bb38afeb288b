/*
 * Maps one row of the AgcContent table to public fields and offers static helpers to query and
 * delete those rows through the DAO held in AppGlobals.database. Queries and most deletes start
 * from selectionWithServerId, so they stay within the current server's rows; delAll is the
 * exception.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class AgcContentRow extends TableRowBase {

    public eLocalAgcType agcType;
    public String contentId;
    public String pageId;
    public String title;
    public String textId;
    public String text;
    public String photoId;
    public String photoMixId;
    public String audioId;
    public String videoId;
    public String photo;
    public String photoMix;
    public String audio;
    public String video;
    public long modifyTimestamp;
    public String photoDraw;
    public String photoDrawId;
    public String serverId;

    public AgcContentRow() {
    }

    /**
     * Fills the fields from the cursor's current row via EntityMapper without moving the cursor.
     */
    public AgcContentRow(Cursor c) {
        EntityMapper.readAllFields(this, c);
    }

    /**
     * Returns every row for the content and type. A null agcType or any database error is caught
     * and yields whatever was read so far, often an empty list, and the cursor is closed in every
     * case.
     */
    public static ArrayList<AgcContentRow> queryByContentId(String contentId, eLocalAgcType agcType) {
        ArrayList<AgcContentRow> arrayList = new ArrayList<>();
        Cursor pCursor = null;
        try {
            WhereBuilder builder = selectionWithServerId()
                    .addStringCondition("contentId", contentId)
                    .addStringCondition("agcType", agcType.toString());
            pCursor = getTable().query(null, builder.toSelection(), builder.toArgs(), null);
            pCursor.moveToFirst();
            for (pCursor.moveToFirst(); pCursor.isAfterLast() == false; pCursor.moveToNext()) {
                arrayList.add(new AgcContentRow(pCursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pCursor != null) {
                pCursor.close();
            }
        }
        return arrayList;
    }

    public long saveToDB() {
        return getTable().save(this);
    }

    /**
     * Deletes by _id, but still only within the current server's rows.
     */
    public static void delByID(long id) {
        WhereBuilder builder = selectionWithServerId().addObjectCondition("_id", id);
        getTable().deleteWhere(builder);
    }

    public static void delAll() {
        // Uses no selection, so it removes the rows of every server.
        getTable().deleteWithArgs(null, null);
    }

    public static void delByContentId(String contentId, eLocalAgcType agcType) {
        WhereBuilder builder = selectionWithServerId().addStringCondition("contentId", contentId).addObjectCondition("agcType", agcType);
        getTable().deleteWhere(builder);
    }

    /**
     * Removes all items of one page and type within the current server.
     */
    public static void delByPageId(String pageId, eLocalAgcType agcType) {
        WhereBuilder builder = selectionWithServerId().addStringCondition("pageId", pageId).addObjectCondition("agcType", agcType);
        getTable().deleteWhere(builder);
    }

    /**
     * Requires AppGlobals.database to be built, since every helper here goes through it.
     */
    protected static TableDao getTable() {
        return AppGlobals.database.agcContentTable;
    }
}
