/*
 * Carries one category record under the field CategoryArgu, allocated with the wrapper so it is
 * non-null right after construction.
 */
package com.quanevan.service.social.model;

/**
 * 用户自定义目录
 */
public class gson_CategoryArgu {

    public CategoryArgu CategoryArgu = new CategoryArgu();

    public class CategoryArgu {
        public String id;
        public String title;
        public String desc;
       /**
        * Primitive fields here default to 0 and false when not set.
        */
       public int index;

        public boolean isDubbing;

    }
}
