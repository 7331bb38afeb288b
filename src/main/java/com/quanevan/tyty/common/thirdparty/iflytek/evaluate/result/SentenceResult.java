package com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result;

import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity.WordResult;

import java.util.ArrayList;

/**
 * The whole evaluated text of one evaluation result.
 */
public class SentenceResult {
    /** Total score. */
    public float h;
    /** Rejected (read something else). */
    public boolean o;
    /** Exception info code, "0" when none. */
    public String n;
    /** Length of the evaluated speech in 10 ms frames. */
    public int duration;
    /** The sentences. */
    public ArrayList<WordResult> p = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("total_score:%.2f, is_rejected:%b, except_info:%s, duration:%d", h, o, n, duration));
        for (WordResult sentence : p) {
            sb.append('\n').append(sentence);
        }
        return sb.toString();
    }
}
