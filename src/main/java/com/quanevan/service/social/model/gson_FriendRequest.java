package com.quanevan.service.social.model;

/** Body of RequestFriend: {"FriendRequest": {"userId", "content"}}. */
public class gson_FriendRequest {
    public FriendRequest FriendRequest = new FriendRequest();

    public static class FriendRequest {
        public String userId;
        public String content;
    }
}
