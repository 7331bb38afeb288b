/*
 * Extends the user with live-room state: the online flag, flower count, speak, hand and mute
 * flags, and the hand position string.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SLiveOnlineUser  extends SUser implements Serializable {
    public  boolean online;
    public  String lectureFlower="0"; //课程花朵数
    public  boolean hasSpeak;
    public boolean hasHand; // may raise a hand
    public boolean isMute;//是否被禁言
    /**
     * Equals TypeDefine.eHandType_down_hand.
     */
    public  String handType="down_hand";

    /**
     * Returns the argument itself when it is already an SLiveOnlineUser, so later changes affect
     * the caller's object. Otherwise it builds a new one that copies userId, nickname, photourl
     * and txImUserId, with hasSpeak true and the hand down. A null argument throws
     * NullPointerException.
     */
    public static SLiveOnlineUser transformToLightOnlineUser( SUser sUser){
        SLiveOnlineUser tmpUser = new SLiveOnlineUser();
        if (sUser instanceof SLiveOnlineUser){
            tmpUser = (SLiveOnlineUser) sUser;
        }else{
            tmpUser.userId   = sUser.userId;
            tmpUser.nickname = sUser.nickname;
            tmpUser.photourl = sUser.photourl;
            tmpUser.hasSpeak = true;
            tmpUser.handType="down_hand";
            tmpUser.txImUserId =sUser.txImUserId;
        }
        return tmpUser;
    }

    @Override
    public String toString() {
        return "["+txImUserId+", "+nickname+"]";
    }
}
