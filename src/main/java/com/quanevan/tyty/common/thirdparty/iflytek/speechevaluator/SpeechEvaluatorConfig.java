/*
 * Settings for one speech evaluation, built from a category and the text to read. The constructor
 * fixes utf-8 encoding, vad mode "0" and complete result level, defaults a null category to
 * read_sentence, and chooses English or Chinese by asking the subject config whether the text
 * should be evaluated as English.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechLanguage;

public class SpeechEvaluatorConfig {
    public final String encoding;
    /**
     * Both timeouts default to 10 * 1000 = 10000.
     */
    public int speechTimeout = 10 * 1000;
    public int sessionTimeout = 10 * 1000;

    public eSpeechCategory category;
    public String vadMode;
    public eSpeechLanguage language;
    public eSpeechResultLevel resultLevel;
    /**
     * -1 means no paragraph index has been set.
     */
    public int paragraphIndex = -1;

    public SpeechEvaluatorConfig(eSpeechCategory category, String text) {
        this.encoding = "utf-8";
        this.vadMode = "0";
        this.category = (category != null) ? category : eSpeechCategory.read_sentence;
        // The language check receives the category argument as passed, before the null default
        // above is applied.
        this.language = AppGlobals.subjectConfig.isEvaluteEnglish(category, text) ? eSpeechLanguage.en_us : eSpeechLanguage.zh_cn;
        this.resultLevel = eSpeechResultLevel.complete;
    }

}
