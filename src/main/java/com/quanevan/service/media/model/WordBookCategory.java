/*
 * Category of real word books, with a flag to hide it.
 */
package com.quanevan.service.media.model;

/**
 * 单词真题 的模式类别
 */
public class WordBookCategory {

    public int id;
    public String title;
    public String desc;
    /*是否隐藏*/
    public boolean hide;


}
