/*
 * Holds one picked item and converts between SShare and SMedia. fromShare copies every field,
 * fromMedia copies only the basic ones, and toShare writes most fields back into a new SShare.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;

public class SelectItemInfo {
    public String mediaId;
    public eBookType bookType;
    public eVoiceAssessType voiceAssess;
    public String title;
    public int lessonCount;
    public eContentType contentType;
    public String lessonId; // 课程id(教材才有)

    //封面图片
    public String snapshotUrl;

    public String sourceContentId;
    public eContentType sourceContentType;


    public static SelectItemInfo fromShare(SShare share) {
        SelectItemInfo item = new SelectItemInfo();
        // A share with a null mediaId falls back to its lessonId. For example, mediaId null and
        // lessonId "L1" give mediaId "L1" and lessonId "L1".
        item.mediaId = share.mediaId == null ? share.lessonId : share.mediaId;
        item.lessonId = share.lessonId;
        item.bookType = share.bookType;
        item.voiceAssess = share.voiceAssess;
        item.title = share.title;
        item.lessonCount = share.lessonCount;
        item.contentType = share.contentType;
        item.snapshotUrl = share.snapshotUrl;
        item.sourceContentId = share.sourceContentId;
        item.sourceContentType = share.sourceContentType;
        return item;
    }

    /**
     * Leaves snapshotUrl, lessonId and the source fields null.
     */
    public static SelectItemInfo fromMedia(SMedia media) {
        SelectItemInfo item = new SelectItemInfo();
        item.mediaId = media.mediaId;
        item.bookType = media.bookType;
        item.voiceAssess = media.voiceAssess;
        item.title = media.title;
        item.lessonCount = media.lessonCount;
        item.contentType = media.contentType;
        return item;
    }

    public SShare toShare() {
        SShare share = new SShare();
        share.mediaId = mediaId;
        share.bookType = bookType;
        share.voiceAssess = voiceAssess;
        share.title = title;
        share.lessonCount = lessonCount;
        share.contentType = contentType;
        share.snapshotUrl = snapshotUrl;
        // lessonId is written only for EduLesson; for any other type share.lessonId stays unset.
        // The source id and type are never written back.
        if (contentType == eContentType.EduLesson) {
            share.lessonId = lessonId;
        }
        return share;
    }
}
