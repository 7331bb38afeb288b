package com.quanevan.service.media.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change alters the default one.
 */
public class Word implements Serializable {
    public int id;//单词id
    public String word;//英文内容
    public String chinese;//中文含义
    public String sample;//英文句子
    public String sampleChinese;//句子翻译
    public String audio;//单词读音
    public String sampleAudio;//例句读音
    public String phonetic;
    public String photourl;//单词配型
    public String[] tenses; //时态
    public int score;//单词用户学习时的分数，目前学习给200，考试给300
}
