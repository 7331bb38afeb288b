package com.quanevan.service.media.model.gson;

/** Where an activation (exchange code) was started from; sent by name. */
public enum eActiveOrigin {
    group,
    workcell,
    other,
    listenTrain,
    course,
    baseLearnArea,
    bookMark,
    paidBook,
    favoriteOpus
}
