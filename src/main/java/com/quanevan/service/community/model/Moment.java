/*
 * A moment as received in community responses, also Serializable so it can be stored or passed as
 * a Java object; the helper methods test which optional parts are present.
 */
package com.quanevan.service.community.model;

import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class Moment extends BaseResponse implements Serializable{
    public String id;
    public String title;
    public String content;
    public String description;
    public SUser user;
    public List<String> pictureUrls;
    public String audioUrl;
    public String videoUrl;
    public String snapshortUrl;
    public boolean like;
    public boolean own;
    public boolean hasDeletePermission;
    public int likeCounts;
    public int commentCounts;
    public String groupName;
    public boolean showAllContent;
    public String date;

    /**
     * An empty videoUrl counts the same as null.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }
    /**
     * Returns false for a null list as well as an empty one, so callers need no null check first.
     */
    public boolean hasImgs() {
        if (pictureUrls != null && pictureUrls.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasDescription(){
        return !TextUtils.isEmpty(description);
    }
}
