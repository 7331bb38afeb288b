package com.quanevan.service.media.model;

import java.io.Serializable;

/** The asset content of a lesson page; the app shows its photo. */
public class SContentUtil implements Serializable {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
