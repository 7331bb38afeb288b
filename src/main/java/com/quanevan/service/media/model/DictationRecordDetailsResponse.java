/*
 * Carries the details of one dictation record: whether a picture exists and its URL, a star count,
 * the record's user as a nested CashUser and a list of ChineseWord entries. Every member is a
 * private field behind a getter and setter that store and return the value unchanged. No setter
 * checks its input, and no field is linked to another, so callers must keep related values such as
 * hasPicture and pictureUrl consistent themselves. CashUser is a static nested class, so it can be
 * built and filled on its own and then handed to setUser.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.eCampusType;

import java.util.List;

public class DictationRecordDetailsResponse extends BaseResponse {

    /**
     * The is prefix gives the bean property the name hasPicture; it returns only the stored flag
     * and never looks at pictureUrl.
     */
    public boolean isHasPicture() {
        return hasPicture;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    /**
     * Defaults to false, and nothing here derives it from pictureUrl, so a URL can be set while
     * this flag stays false.
     */
    private boolean hasPicture;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    private String pictureUrl;

    public int getStarsNum() {
        return starsNum;
    }

    public void setStarsNum(int starsNum) {
        this.starsNum = starsNum;
    }

    /**
     * Stays 0 until set; no range is enforced, so negative or very large counts are stored exactly
     * as given.
     */
    private int starsNum;

    public CashUser getUser() {
        return user;
    }

    public void setUser(CashUser user) {
        this.user = user;
    }

    /**
     * Null until setUser is called; the getter returns null in that case rather than an empty
     * user.
     */
    private CashUser user;

    public List<ChineseWord> getWords() {
        return words;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getWords; null is accepted.
     */
    public void setWords(List<ChineseWord> words) {
        this.words = words;
    }

    private List<ChineseWord> words;

    /**
     * Profile data for the record's user, held as plain fields. Dates and times are kept as raw
     * strings with no parsing or format check, so their format is whatever the setter was given.
     */
    public static class CashUser{

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * A numeric id kept apart from the string userId further down; the class keeps no relation
         * between the two values.
         */
        private int id;

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        private String updateTime;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        private String username;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        private String nickname;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        private String photoUrl;

        public String getLastAccessTime() {
            return lastAccessTime;
        }

        public void setLastAccessTime(String lastAccessTime) {
            this.lastAccessTime = lastAccessTime;
        }

        private String lastAccessTime;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        private String gender;

        public String getOwnerInstRole() {
            return ownerInstRole;
        }

        public void setOwnerInstRole(String ownerInstRole) {
            this.ownerInstRole = ownerInstRole;
        }

        private String ownerInstRole;

        public String getHxUsername() {
            return hxUsername;
        }

        public void setHxUsername(String hxUsername) {
            this.hxUsername = hxUsername;
        }

        private String hxUsername;

        /**
         * Bean accessor for the isvalidate field; it returns false until set, since the field is a
         * primitive boolean.
         */
        public boolean isIsvalidate() {
            return isvalidate;
        }

        public void setIsvalidate(boolean isvalidate) {
            this.isvalidate = isvalidate;
        }

        private boolean isvalidate;

        public String getActiveDate() {
            return activeDate;
        }

        public void setActiveDate(String activeDate) {
            this.activeDate = activeDate;
        }

        private String activeDate;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        private String mobile;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * startDate and endDate are independent strings; nothing checks that the start comes
         * before the end.
         */
        private String startDate;

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        private String endDate;

        public String getHeadUserId() {
            return headUserId;
        }

        public void setHeadUserId(String headUserId) {
            this.headUserId = headUserId;
        }

        private String headUserId;

        public String getOwnerInstitutionId() {
            return ownerInstitutionId;
        }

        public void setOwnerInstitutionId(String ownerInstitutionId) {
            this.ownerInstitutionId = ownerInstitutionId;
        }

        private String ownerInstitutionId;

        public String getWyAccid() {
            return wyAccid;
        }

        public void setWyAccid(String wyAccid) {
            this.wyAccid = wyAccid;
        }

        private String wyAccid;

        public String getTxImUserId() {
            return txImUserId;
        }

        public void setTxImUserId(String txImUserId) {
            this.txImUserId = txImUserId;
        }

        private String txImUserId;

        public String getInstCode() {
            return instCode;
        }

        public void setInstCode(String instCode) {
            this.instCode = instCode;
        }

        private String instCode;

        public String getCampusId() {
            return campusId;
        }

        public void setCampusId(String campusId) {
            this.campusId = campusId;
        }

        private String campusId;

        public String getCampusTitle() {
            return campusTitle;
        }

        public void setCampusTitle(String campusTitle) {
            this.campusTitle = campusTitle;
        }

        private String campusTitle;

        public String getCampusShortTitle() {
            return campusShortTitle;
        }

        public void setCampusShortTitle(String campusShortTitle) {
            this.campusShortTitle = campusShortTitle;
        }

        private String campusShortTitle;

        public eCampusType getCampusType() {
            return campusType;
        }

        public void setCampusType(eCampusType campusType) {
            this.campusType = campusType;
        }

        /**
         * Null when unset; there is no default campus type.
         */
        private eCampusType campusType;

        public String getInInstCreateDate() {
            return inInstCreateDate;
        }

        public void setInInstCreateDate(String inInstCreateDate) {
            this.inInstCreateDate = inInstCreateDate;
        }

        private String inInstCreateDate;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        private String userId;
    }
}
