/*
 * Creates an empty inner option holding userId, photoUrl and picType, which callers fill in after
 * construction.
 */
package com.quanevan.service.user.model;

public class gson_UserPhotoUrl {
    public UserPhotoOption UserPhotoOption;

    public gson_UserPhotoUrl() {
        UserPhotoOption = new UserPhotoOption();
    }

    public class UserPhotoOption {
        public String userId;
        public String photoUrl;
        public String picType;
    }

}
