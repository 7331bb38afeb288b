/*
 * Serializable base data for a merchandise item: id, title, description, public flag, snapshot URL
 * and index.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class SMdseArgu implements Serializable {
    public String id;

    public String title;
    public String desc;
    public boolean isPublic;
    public String snapshotUrl;
    public int index;


    public SMdseArgu() {

    }

    /**
     * Sets only title, desc and isPublic; id and snapshotUrl stay null and index stays 0.
     */
    public SMdseArgu(String title, String desc, boolean isPublic) {
        this.title = title;
        this.desc = desc;
        this.isPublic = isPublic;
    }
}
