/*
 * Serializable record of one item to share, filled by constructors from raw ids, an SShare, a
 * BookItem or a Paper; each constructor sets only some fields and leaves the rest null or false.
 * The two constructors that take an eAgcType also derive categoryType from it.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.model.bookview.book.BookItem;

import java.io.Serializable;

/**
 * Serialization succeeds only while every field type stays serializable.
 */
public class ShareParamter implements Serializable {

    public String mContentId;
    public String mContentTitle;
    public String mMessage;
    public eContentType mContentType;
    public eAgcType mAgcType; // Agc细分类型

    public String snapshotUrl;  // 分享时使用的快照图片

    public eBookType mBookType;
    public ShareParamter() {
    }

    public ShareParamter(String contentId, String title, eContentType contentType) {
        mContentId = contentId;
        mContentTitle = title;
        mContentType = contentType;
    }

    public eShareGroupType shareGroupType;


    public ShareParamter(String contentId, String title, eContentType contentType, eAgcType agcType) {
        mContentId = contentId;
        mContentTitle = title;
        mContentType = contentType;
        mAgcType = agcType;
        // music_score maps to music_inst_all, any other AGC type maps to courseware_inst_all, and
        // a null type maps to music_inst_all.
        if (agcType != null) {
            categoryType = agcType == eAgcType.music_score ? eCategoryType.music_inst_all : eCategoryType.courseware_inst_all;
        } else {
            categoryType = eCategoryType.music_inst_all;
        }
    }

    public eCategoryType categoryType;
    public ShareParamter(String contentId, String title, eContentType contentType, eAgcType agcType, eShareGroupType shareGroupType) {
        mContentId = contentId;
        mContentTitle = title;
        mContentType = contentType;
        mAgcType = agcType;
        if (agcType != null) {
            categoryType = agcType == eAgcType.music_score ? eCategoryType.music_inst_all : eCategoryType.courseware_inst_all;
        } else {
            categoryType = eCategoryType.music_inst_all;
        }
        this.shareGroupType = shareGroupType;
    }

    public ShareParamter(SShare share){
        mContentId = share.mediaId;
        mContentTitle = share.title;
        mContentType = share.contentType;
        mBookType = share.bookType;
        // Counts as a single lesson only when lessonCount is exactly 1.
        mSingleLesson = (share.lessonCount==1);
        snapshotUrl = share.snapshotUrl;
    }

    public boolean mSingleLesson;
    public ShareParamter(BookItem bookItem) {
        mContentId = bookItem.getMediaId();
        mContentTitle = bookItem.getTitle();
        mBookType = bookItem.getBookType();
        // The content type is EduBook only when the item has a book type; otherwise it stays null.
        if(mBookType!=null){
            mContentType = eContentType.EduBook;
        }
        // An extra value of 1 marks a single lesson.
        mSingleLesson = bookItem.getExtraValue()==1;
    }

    public ShareParamter(Paper paper){
        // Only the content type is copied; the id and title stay null.
        mContentType = paper.contentType;
    }
}
