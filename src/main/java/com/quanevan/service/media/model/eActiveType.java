package com.quanevan.service.media.model;

/**
 * 激活方式
 */
public enum eActiveType {

    /**
     * 等级匹配方式
     */
    Level,
    /**
     * 类别匹配方式
     */
    Category,
    /**
     * 某节课绑定的独立课文方式
     */
    BindLecture,
}
