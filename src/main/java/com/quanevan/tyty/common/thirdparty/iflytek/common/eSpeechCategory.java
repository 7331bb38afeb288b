package com.quanevan.tyty.common.thirdparty.iflytek.common;

/**
 * SpeechText picks read_chapter for text with two or more . ? ! marks.
 */
public enum eSpeechCategory {
    read_syllable, // 朗读音标，音节
    read_word,     // 朗读单词
    read_sentence, // 朗读句子
    read_chapter,  // 朗读篇章
}
