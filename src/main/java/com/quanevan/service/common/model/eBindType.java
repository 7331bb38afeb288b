package com.quanevan.service.common.model;

/**
 * Book categories a binding can name, with labels in the trailing comments.
 */
public enum eBindType {
    Public_Book,//精品课程
    Champion_Book,//校园课程
    Hulala_Book,//机构课程
    Chinese_WordsBook//汉语通
}
