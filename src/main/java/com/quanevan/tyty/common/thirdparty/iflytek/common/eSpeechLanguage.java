/*
 * Languages an evaluation can use, one Chinese and one US English.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

public enum eSpeechLanguage {
    zh_cn, // 中文
    en_us, // 英文
}
