package com.quanevan.service.user.model;

/** Body of the nickname update: {"UserProfile": {"nickname": ...}}. */
public class gson_UpdateUserNickname {
    public UserProfile UserProfile = new UserProfile();

    public static class UserProfile {
        public String nickname;
    }
}
