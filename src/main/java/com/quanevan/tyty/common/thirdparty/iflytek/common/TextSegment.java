/*
 * Holder for one parsed input: display text, evaluation text, category, partial flag.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

public class TextSegment {

    public String text;
    public String evaluateText;

    public boolean partial = false;
    public eSpeechCategory category;

    public TextSegment() {
    }

}
