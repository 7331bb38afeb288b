package com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity;

import java.util.ArrayList;

/**
 * One evaluated sentence with its words.
 */
public class WordResult {
    /** Text of the sentence. */
    public String c;
    /** Score of the sentence. */
    public float i;
    /** Number of words. */
    public int j;
    /** The words. */
    public ArrayList<PhonemeResult> k = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("%s (%.2f, %d words):", c, i, j));
        for (PhonemeResult word : k) {
            sb.append(' ').append(word);
        }
        return sb.toString();
    }
}
