/*
 * Kinds of paid book series, listed by name.
 */
package com.quanevan.service.media.model;

/**
 * 收费书籍类型
 */
public enum eTollBookType {

    NationalGeographic,//国家地理
    RAZ
}
