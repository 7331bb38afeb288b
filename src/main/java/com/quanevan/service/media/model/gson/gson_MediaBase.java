package com.quanevan.service.media.model.gson;

import com.quanevan.service.media.model.SMediaBase;

/** Body of media creation: {"MediaBase": {...}}. */
public class gson_MediaBase {
    public SMediaBase MediaBase;
}
