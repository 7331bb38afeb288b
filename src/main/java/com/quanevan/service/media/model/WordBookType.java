package com.quanevan.service.media.model;

/**
 * 单词本 模式
 */
public class WordBookType {

    /**
     * Plain String, so the mode value is not checked against any fixed set.
     */
    public String wordBookType; //模式类型 filter , real
    public String title; //显示名称
    public boolean wordBookCategory; //true 有模式类别，false 没有模式类别

}
