package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;

/** The content chosen to open in a lesson or on the live whiteboard: its id, kind and book type. */
public class OpenSource {
    private String id;
    private eContentType eContentType;
    private eBookType bookType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public eContentType geteContentType() {
        return eContentType;
    }

    public void seteContentType(eContentType eContentType) {
        this.eContentType = eContentType;
    }

    public eBookType getBookType() {
        return bookType;
    }

    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }
}
