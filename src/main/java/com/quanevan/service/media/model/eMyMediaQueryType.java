package com.quanevan.service.media.model;

/** Which of the user's media a query lists; sent by name. */
public enum eMyMediaQueryType {
    all,
    ugc,
    favorites
}
