/*
 * Wraps a LocalRecordRow database row for one recording and keeps a parsed int array of its time
 * points in step with the row's formatted times string. A record built from ids starts as already
 * uploaded with nothing recorded. A local recording set through the int-array overload marks it as
 * pending upload. The server overload marks it as uploaded. save writes the row only once the
 * lesson, media, record and times fields are all present.
 */
package com.quanevan.tyty.common.model;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;

public class LocalRecord {
    private LocalRecordRow row;
    /**
     * Cached parse of row.times; both setRecord overloads and the row constructor update it, while
     * the id constructor leaves it null.
     */
    private int[] timePoints;

    public LocalRecord(LocalRecordRow row) {
        this.row = row;
        timePoints = AppHelper.parseTimeline(row.times);
    }

    /**
     * With uploaded set to true and no record, hasPendingUpload is false until the int-array
     * setRecord is called.
     */
    public LocalRecord(String userId, String mediaId, String lessonId, eContentType contentType, String storyId) {
        row = new LocalRecordRow();
        row.userId = userId;
        row.mediaId = mediaId;
        row.lessonId = lessonId;
        row.contentType = contentType;
        row.storyId = storyId;
        row.uploaded = true;
    }

    public LocalRecordRow getRow() {
        return row;
    }

    public boolean hasRecord(){
        return row.record != null;
    }

    public String getRecordDir() {
        // Only the media-level directory is created; the returned lesson path under it is not.
        File file = new File(AppGlobals.runtimeConfig.localRecordPath + row.mediaId);
        if (!file.exists()) {
            file.mkdirs();
        }

        return AppGlobals.runtimeConfig.localRecordPath + row.mediaId + File.separator + row.lessonId;
    }

    /**
     * save depends on this check, so a record that lacks a recording or times is never written.
     */
    boolean isComplete() {
        return (row.lessonId != null && row.mediaId != null && row.record != null && row.times != null);
    }

    /**
     * A locally made recording: the times are formatted into the row, the record is flagged for
     * upload, and it is marked offline when the app state is not started.
     */
    public void setRecord(String file, int[] times) {
        row.record = file;
        row.times = AppHelper.formatTimeline(times);
        timePoints = times;
        row.uploaded = false;
        row.recordOffline = !AppGlobals.appState.isStarted();
    }

    /**
     * Server-provided data counts as already uploaded; recordOffline keeps whatever value it had.
     */
    public void setRecord(String file, String times, boolean fromServer) {
        row.record = file;
        row.times = times;
        timePoints = AppHelper.parseTimeline(times);
        row.uploaded = true;
    }

    public String getRecord() {
        return row.record;
    }

    public String getStoryId() {
        return row.storyId;
    }

    public int[] getTimePoints() {
        return timePoints;
    }

    public boolean save() {
        if (isComplete()) {
            row.saveToDB();
            return true;
        } else {
            return false;
        }
    }

    public eContentType getContentType() {
        return row.contentType;
    }

    public void setContentType(eContentType contentType) {
        row.contentType = contentType;
    }

    public void clearCache() {
        // Without a lesson id there is nothing to look up, so the session manager is not called.
        if (row != null && !TextUtils.isEmpty(row.lessonId)) {
            AppGlobals.userSession.sessionManager.deleteRecord(row.lessonId);
        }
    }

    /**
     * For example, it is true after setRecord(file, int[]) and false after the server overload or
     * on a new id-built record.
     */
    public boolean hasPendingUpload() {
        return !TextUtils.isEmpty(row.record) && !row.uploaded;
    }

    public boolean isRecordOffline() {
        return row.recordOffline;
    }

}
