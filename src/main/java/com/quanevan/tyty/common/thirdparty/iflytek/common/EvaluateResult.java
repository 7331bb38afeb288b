/*
 * Read-only view of a speech evaluation: validity, completion, error, score, word counts and score
 * level, plus a styled-text rendering.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;

// 测评结果
public interface EvaluateResult {
    boolean isValid();

    boolean isFinished();

    SpeechError getError();

    String getErrorDesc();

    float getScore();

    int getWordCount();

    int getTotalWords();

    int getScoreLevel();

    /** A result scored above zero. */
    default boolean hasScore() {
        // A score of zero or below counts as no score.
        return getScore() > 0;
    }

    SpannableStringBuilder toSpannable(Resources resources);
}
