/*
 * Carries the same category record as the plain category wrapper plus a moduleId string; the
 * nested object is allocated with the wrapper, so callers fill its fields rather than assign it.
 */
package com.quanevan.service.social.model;

/**
 * 用户自定义目录,区别于普通目录，有模块之分
 * 由moduleId判断
 */
public class gson_CategoryArguCustom {

    public CategoryArgu CategoryArgu = new CategoryArgu();

    /**
     * A non-static inner class, so an instance cannot be created without an enclosing
     * gson_CategoryArguCustom.
     */
    public class CategoryArgu {
        public String id;
        public String title;
        public String desc;
        public int index;
        public String moduleId;
        public boolean isDubbing;
    }
}
