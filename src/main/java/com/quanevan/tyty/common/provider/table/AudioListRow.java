/*
 * Represents one cached audio entry of the audiolist table and wraps its queries, deletes and save
 * over AppGlobals.database.audioListTable. A row built in code starts with _id -1 and the current
 * user's server id, and AudioListTable.queryId reads that -1 as a row not yet stored.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

/**
 * 缓存的音频
 */
public class AudioListRow extends TableRowBase {

    /**
     * The value -1 marks a row not yet in the table; setID records the id once it is known.
     */
    public long _id = -1L;
    public String userId;
    public String bookId;
    public String bookTitle;
    public String lessonId;
    public String lessonTitle;
    public String audio_path;
    public int lesson_version;
    public ePlayListAudioType audioType = ePlayListAudioType.lesson;
    public String audioagcitems;  // nullable
    public String audioagcduration; // nullable
    public String serverId;

    public AudioListRow() {
        // Tags new rows with the current user's server; rows read from a cursor take the stored
        // value instead.
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public AudioListRow(Cursor c) {
        EntityMapper.readAllFields(this, c);
    }

    /**
     * Reads every row regardless of server or user; errors are caught, and the method returns what
     * was gathered so far.
     */
    public static ArrayList<AudioListRow> queryAll() {
        ArrayList<AudioListRow> arrayList = new ArrayList<AudioListRow>();
        Cursor pCursor = null;
        try {
            pCursor = AppGlobals.database.audioListTable.query(null, null, null, null);
            pCursor.moveToFirst();
            for (pCursor.moveToFirst(); pCursor.isAfterLast() == false; pCursor.moveToNext()) {
                arrayList.add(new AudioListRow(pCursor));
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

    public static ArrayList<AudioListRow> queryByUserId(String userId) {
        ArrayList<AudioListRow> arrayList = new ArrayList<AudioListRow>();
        Cursor pCursor = null;
        try {
            // Limits the query to the current server's rows as well as the user.
            WhereBuilder builder = selectionWithServerId().addStringCondition("userId", userId);
            pCursor = AppGlobals.database.audioListTable.queryWithSelection(null, builder, null);
            pCursor.moveToFirst();
            for (pCursor.moveToFirst(); pCursor.isAfterLast() == false; pCursor.moveToNext()) {
                arrayList.add(new AudioListRow(pCursor));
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

    public static void delByID(long id) {
        // Matches on _id alone, without the server filter the other helpers add.
        AppGlobals.database.audioListTable.deleteWithArgs("_id = ?", new String[]{"" + id});
    }

    public static void delByUserID(String userId) {
        AppGlobals.database.audioListTable
                .deleteWhere(selectionWithServerId().addStringCondition("userId", userId));
    }

    public long saveToDB() {
        // Returns the DAO's save result; the row's _id decides, through AudioListTable.queryId,
        // whether an existing row is looked up.
        return AppGlobals.database.audioListTable.save(this);
    }

    public long getID() {
        return this._id;
    }

    public void setID(long id) {
        this._id = id;
    }
}
