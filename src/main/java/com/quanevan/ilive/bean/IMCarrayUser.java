/*
 * Deprecated holder for a user's nickname, ids and photo url. toString prints only the nickname
 * and photo url, leaving both ids out of log output.
 */
package com.quanevan.ilive.bean;

@Deprecated
public class IMCarrayUser  {

    public String nickName;
    public String userId;
    public String photoUrl;
    public String txImUserId;

    public IMCarrayUser(String txImUserId, String userId, String nickName, String photoUrl) {
        this.nickName = nickName;
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.txImUserId = txImUserId;
    }

    @Override
    public String toString() {
        return "[nickName:" + nickName + ", photoUrl" + photoUrl + "]";
    }
}
