/*
 * Carries one category record, created together with the wrapper so it is non-null right after
 * construction; it adds a categoryType string to the fields found in the plain category wrapper.
 */
package com.quanevan.service.social.model;

/**
 * 用户自定义目录
 */
public class gson_CatagoryArguDubbing {

    public CategoryArgu CategoryArgu = new CategoryArgu();

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing wrapper and
     * outside code must create it through an outer instance.
     */
    public class CategoryArgu {
        public String id;
        public String title;
        public String desc;
       public int index;

        public boolean isDubbing;
        public String categoryType;


    }
}
