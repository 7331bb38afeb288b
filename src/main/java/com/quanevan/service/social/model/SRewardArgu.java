/*
 * Argument for a points reward: the action type, target user, point count and comments, all set by
 * the constructor.
 */
package com.quanevan.service.social.model;

public class SRewardArgu {
    public eRewardType actionType;
    public String userId;
    public int point;
    public String comments;
    public SRewardArgu(eRewardType eRewardType, String userId, int point, String comments) {
        actionType = eRewardType;
        this.point = point;
        this.userId = userId;
        this.comments = comments;
    }
}
