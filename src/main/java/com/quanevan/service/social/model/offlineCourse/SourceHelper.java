/*
 * Describes where a piece of content opens from: its content type, content id, how it is opened
 * and a cover url. Two instances are equal when all four fields match, with null matching null, so
 * it can serve as a key in hash-based collections. Its fields stay mutable, so changing one after
 * the object is put in a HashSet or HashMap changes its hash.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.model.eContentType;

public class SourceHelper {
    // 内容类型
    private eContentType contentType;
    // 内容Id
    private String contentId;
    // 打开类型
    private eCourseOpenType openType;
    // 封面url
    private String snapshotUrl;

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public void setOpenType(eCourseOpenType openType) {
        this.openType = openType;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SourceHelper that = (SourceHelper) o;

        // Each reference field is compared null-safely: two nulls match, but a null against a
        // value does not.
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null)
            return false;
        if (contentId != null ? !contentId.equals(that.contentId) : that.contentId != null)
            return false;
        // openType is an enum, so identity comparison is enough and also covers the case where
        // both are null.
        if (openType != that.openType) return false;
        return snapshotUrl != null ? snapshotUrl.equals(that.snapshotUrl) : that.snapshotUrl == null;
    }

    @Override
    public int hashCode() {
        // Any null field gives a hash of 0. Equal objects have nulls in the same fields, so they
        // still share a hash.
        if (contentType == null || snapshotUrl == null || contentId == null || openType == null)
            return 0;

        // The sum of the four hashes does not depend on field order. Int overflow simply wraps
        // around, and equal objects still give equal sums.
        return contentType.hashCode() + contentId.hashCode() + openType.hashCode() + snapshotUrl.hashCode();
    }
}
