/*
 * Holds the answer to a friend request; the inner record is created at construction, so requestId
 * and respondType can be set directly.
 */
package com.quanevan.service.social.model;

/** Body of RespondRequestFriend: {"RespondOperate": {"requestId", "respondType"}}. */
public class gson_RespondFriendOperate {
    public RespondOperate RespondOperate = new RespondOperate();

    public static class RespondOperate {
        public String requestId;
        public String respondType;
    }
}
