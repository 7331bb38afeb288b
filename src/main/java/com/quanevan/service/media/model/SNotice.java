/*
 * One notice with a category, content, creation date and id, where the id serves as its
 * Identifiable key.
 */
package com.quanevan.service.media.model;

import com.quanevan.common.cominterface.Identifiable;

public class SNotice implements Identifiable {

    public String category;
    public String content;
    public String createDate;
    public String id;

    @Override
    public String getID() {
        return id;
    }
}
