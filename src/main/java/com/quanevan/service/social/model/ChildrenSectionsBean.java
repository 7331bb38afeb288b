package com.quanevan.service.social.model;

/**
 * Holds just a section name, set once through the constructor.
 */
public class ChildrenSectionsBean {

    public String sectionName;
    public ChildrenSectionsBean(String sectionName) {
        this.sectionName = sectionName;
    }
}
