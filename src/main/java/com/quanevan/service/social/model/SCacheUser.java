/*
 * Keeps a flat cached copy of a user's profile: ids, nickname and note, photo, contact and
 * messaging account ids, validity dates, institution role, access times and a Dress. It has no
 * behavior, so all meaning comes from whoever fills it.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.mall.model.Dress;

public class SCacheUser {
    public String headUserId;
    public String gender;
    public String nickname;
    public String userId;
    public String photoUrl;
    public String nicknameNote;
    public String id;
    public String updateTime;
    public String hxUsername;
    public String mobile;
    public String startDate;
    public String activeDate;
    public String endDate;
    public boolean isvalidate;
    public String instCode;
    public String lastAccessTime;
    public String txImUserId;
    public String remark;

    public String ownerInstitutionId;
    public String ownerInstRole;
    public String wyAccid;
    public Dress dress;

    public String username;
}
