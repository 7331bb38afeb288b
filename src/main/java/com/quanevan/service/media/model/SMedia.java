/*
 * Describes one media item, such as a book or a folder, with its ownership, type, status and
 * access data, and identifies itself by mediaId. Two helpers answer common checks: isFolder
 * compares contentType with Folder, and hasAgeDesc treats a null and an empty description alike.
 */
package com.quanevan.service.media.model;

import android.text.TextUtils;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;

public class SMedia implements Identifiable {
    public String mediaId;
    public String title;
    public String mediaType;
    public boolean isPublic;

    public String parentId;

    public String ageDesc;
    public String bookLevel;
    public String instId;
    public String createDate;
    public String validDate;
    public String remark;
    public int lessonCount;
    public int downloadCount;
    public boolean showCopyright;

    public eBookType bookType;
    public ePaidBookType paidBookType;
    public eOpenType openType;

    public String desc;
    public int bookVersion;

    public eContentType contentType;
    public eMediaStatus status;
    public String snapshotUrl;
    public boolean hasExam;
    public boolean hasDubbing;
    public eVoiceAssessType voiceAssess;
    public String mediaPermission;  //媒体库图书权限
    public String pointRead;
    public String userId;
    public boolean isActive;
    public boolean isRelatedActive = false;
    /**
     * A null contentType counts as not a folder.
     */
    public boolean isFolder() { return eContentType.Folder == contentType; }
    public boolean hasAgeDesc() { return !TextUtils.isEmpty(ageDesc); }

    //有效期
    public String relatedValidDate = "";

    @Override
    public String getID() {
        return mediaId;
    }
}
