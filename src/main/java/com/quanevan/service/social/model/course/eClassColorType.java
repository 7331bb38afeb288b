/*
 * Classroom colour style, either standard or cartoon.
 */
package com.quanevan.service.social.model.course;

public enum eClassColorType {
    standard, // 默认风格
    cartoon;//漫画风格
}
