package com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity;

/**
 * One evaluated word.
 */
public class PhonemeResult {
    /** Text of the word. */
    public String c;
    /** Score of the word. */
    public float i;

    @Override
    public String toString() {
        return String.format("%s=%.2f", c, i);
    }
}
