/*
 * Maps one row of the Book table to public fields and back, and holds the static reads and deletes
 * for that table. A row is filled either from a cursor through EntityMapper, or from one of three
 * server models (Paper, SMedia, SShare) through the from* methods, and is then written to
 * AppGlobals.database.bookTable with saveToDB. The no-argument constructor and each from* method
 * stamp serverId with the current userConfig.serverIdUser, and every lookup except deleteAll
 * starts from selectionWithServerId(). BookTable.queryId finds an existing row by mediaId, adding
 * serverId when one is set.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class BookRow extends TableRowBase {
    public String serverId;
    public String userId;
    public String mediaId;
    public String cover_url;

    public String title;
    public int order_on_server;
    public int book_version = 0;
    public String age;
    public eBookType booktype;
    public eVoiceAssessType voiceAssess;
    /**
     * When filled from a server model, count holds lessonCount and enabled holds hasExam; the
     * value lives in the extraJson column.
     */
    public SyncState extraJson;
    public String pointRead = "none"; //点读 功能
    public eFolderType folderType;
    public String lessonId; // Paper lesson 的id 
    public boolean isActive; // 是否激活
    public String validDate;
    public ePaidBookType paidBookType; // 课本类型
    public eOpenType openType;
    public boolean showCopyright; // 是否显示 版权 信息
    public boolean isRelatedActive = false;
    public String relatedValidDate = "";

    public BookRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    /**
     * serverId is read from the stored column here, not from userConfig, so a row written under
     * another server keeps its own value.
     */
    public BookRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    /**
     * Leaves isActive, validDate, openType, showCopyright and the related-activation fields
     * untouched, and sets neither userId nor order_on_server; queryAllBooks selects by userId, so
     * set it before saveToDB.
     */
    public void fromPaper(Paper paper) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.mediaId = paper.contentId;
        // For an EduLesson the stored media is the lesson's own media, so mediaId and lessonId
        // come from the lesson fields instead of contentId.
        if (paper.contentType == eContentType.EduLesson) {
            this.mediaId = paper.mediaId;
            this.lessonId = paper.lessonId;
        }
        // A mediaId of "0" falls back to contentId: an EduLesson with mediaId "0" and contentId
        // "b7" ends with mediaId "b7", while lessonId keeps the paper's value.
        if (this.mediaId.equals("0")) {
            this.mediaId = paper.contentId;
        }

        this.cover_url = paper.snapshotUrl;
        this.title = paper.title;

        this.age = paper.ageDesc;
        this.booktype = paper.bookType;
        this.paidBookType = paper.paidBookType;

        this.voiceAssess = paper.voiceAssess;
        this.extraJson = new SyncState();
        this.extraJson.count = paper.lessonCount;
        this.extraJson.enabled = paper.hasExam;
        this.pointRead = paper.pointRead;
        this.folderType = paper.folderType;
    }

    public void fromSMedia(SMedia paper) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        // parentId takes precedence; only a parentId of "0" uses the item's own id, so parentId
        // "0" with mediaId "m1" stores "m1".
        this.mediaId = paper.parentId;
        if (this.mediaId.equals("0")) {
            this.mediaId = paper.mediaId; //if  parentId is 0, just use mediaId.
        }

        this.cover_url = paper.snapshotUrl;
        this.title = paper.title;
        this.age = paper.ageDesc;
        this.booktype = paper.bookType;
        this.paidBookType = paper.paidBookType;

        this.voiceAssess = paper.voiceAssess;
        this.extraJson = new SyncState();
        this.extraJson.count = paper.lessonCount;
        this.extraJson.enabled = paper.hasExam;
        this.pointRead = paper.pointRead;
        this.isActive = paper.isActive;
        this.validDate = paper.validDate;
        this.openType = paper.openType;
        this.showCopyright = paper.showCopyright;
        this.isRelatedActive = paper.isRelatedActive;
        this.relatedValidDate = paper.relatedValidDate;
    }

    /**
     * Fills only identity, display, type and SyncState fields; pointRead keeps its prior value,
     * which is "none" on a newly built row.
     */
    public void fromSShare(SShare share) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.title = share.title;
        this.mediaId = share.mediaId;
        this.cover_url = share.snapshotUrl;
        this.age = share.ageDesc;
        this.booktype = share.bookType;
        this.paidBookType = share.paidBookType;

        this.voiceAssess = share.voiceAssess;
        this.extraJson = new SyncState();
        this.extraJson.count = share.lessonCount;
        this.extraJson.enabled = share.hasExam;
    }


    //------------   DB operation
    protected static TableDao getTable() {
        return AppGlobals.database.bookTable;
    }

    /**
     * Deletes by mediaId within the selectionWithServerId() scope whatever the userId, whereas
     * deleteBookDBInUser also narrows to one user.
     */
    public static void deleteBookInDB(String mediaId) {
        WhereBuilder whereBuilder = selectionWithServerId().addStringCondition(BookTable.COL_MEDIA_ID, mediaId);
        getTable().deleteWhere(whereBuilder);
    }

    public static void deleteBookDBInUser(String mediaId, String userId) {
        WhereBuilder whereBuilder = selectionWithServerId().addStringCondition(BookTable.COL_MEDIA_ID, mediaId).addStringCondition(BookTable.COL_USER_ID, userId);
        getTable().deleteWhere(whereBuilder);
    }

    public static ArrayList<BookRow> queryAllBooks() {
        // Returns only the logged-in user's books, so userSession.profile must be set.
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId().addStringCondition(BookTable.COL_USER_ID, AppGlobals.userSession.profile.userId), null);

        ArrayList<BookRow> list = new ArrayList<>();
        // An empty result makes isAfterLast true at once, so the method returns an empty list
        // rather than null.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(new BookRow(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the first row the cursor yields for mediaId, or null; the selection is not narrowed
     * by userId, so with rows for several users only one comes back.
     */
    public static BookRow queryBookById(String mediaId) {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId().addStringCondition(BookTable.COL_MEDIA_ID, mediaId), null);

        // On an empty cursor isAfterLast is true after moveToFirst, so it serves as the emptiness
        // test.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            BookRow row = new BookRow(cursor);
            cursor.close();
            return row;
        }
        cursor.close();

        return null;
    }

    /**
     * Clears the whole table for every server and user, unlike the scoped deletes above.
     */
    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    public long saveToDB() {
        return getTable().save(this);
    }
}
