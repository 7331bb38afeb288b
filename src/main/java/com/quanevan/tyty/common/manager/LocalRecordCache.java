/*
 * Looks up one user's local recording records in LocalRecordRow tables and wraps each match as a
 * LocalRecord. When no row matches, it builds a fresh LocalRecord from the arguments instead. It
 * also sweeps the local record folder, handing its file list and the paths stored in the rows to
 * FileUtils for deletion.
 */
package com.quanevan.tyty.common.manager;

import android.content.Context;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.LocalRecord;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 某个用户的本地录音缓存。
 */

public class LocalRecordCache {

    private String userId;
    private Map<String, LocalRecordRow> recordRows;
    private Context context;

    public LocalRecordCache(String userId, Context context) {
        this.userId = userId;
        this.recordRows = new HashMap<String, LocalRecordRow>();
        this.context = context;
    }

    /**
     * Matches by user and server id only. The parent id, content type and path are used only to
     * build the new record when no row matches.
     */
    public LocalRecord findRecord(String serverParentId, String serverId, eContentType contentType, String path) {
        LocalRecordRow recordRow = LocalRecordRow.queryLocalRecord(userId, serverId);
        if (recordRow != null) {
            return new LocalRecord(recordRow);
        } else {
            return new LocalRecord(userId, serverParentId, serverId, contentType, path);
        }
    }

    /**
     * Also filters by content type; a new record built here gets a null path.
     */
    public LocalRecord findRecordByType(String serverParentId, String serverId, eContentType contentType) {
        LocalRecordRow recordRow = LocalRecordRow.queryLocalRecord(userId, serverId, contentType);
        if (recordRow != null) {
            return new LocalRecord(recordRow);
        } else {
            return new LocalRecord(userId, serverParentId, serverId, contentType, null);
        }
    }

    public void deleteRecord(String serverId) {
        // Deletes by server id alone, without the user id.
        LocalRecordRow.deleteRecord(serverId);
    }

    public void removeUnusedFiles() {
        ArrayList<LocalRecordRow> rows = LocalRecordRow.queryAll();
        Set<String> useRecords = new HashSet<>();
        for (LocalRecordRow recordRow : rows) {
            useRecords.add(recordRow.record);
        }
        // Despite its name, usedPaths is filled with every file path found under localRecordPath.
        // useRecords holds the record path of each row queryAll returns, and both sets go to
        // deleteFilesNotIn.
        HashSet<String> usedPaths = new HashSet<>();

        File dir = new File(AppGlobals.runtimeConfig.localRecordPath);
        FileUtils.collectFilePaths(usedPaths, dir);
        FileUtils.deleteFilesNotIn(usedPaths, useRecords);
    }

}
