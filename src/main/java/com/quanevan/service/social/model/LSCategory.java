/*
 * Serializable category record with owner, title, description, type, logo, a dubbing flag and an
 * index.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class LSCategory implements Serializable {
    public String id;

    public long userId;
    public String title;
    public String desc;
    public eCategoryType categoryType;

    public boolean isDubbing;

    public String categoryLogoUrl;

    public int index;
}
