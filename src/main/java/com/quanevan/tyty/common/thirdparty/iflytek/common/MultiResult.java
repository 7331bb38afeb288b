/*
 * Combines step-by-step evaluation results into a single EvaluateResult. Each added result is kept
 * in order, and only valid, finished ones add to a word count and a word-weighted score sum.
 * Score, validity and score level are derived from those totals, while errors come from the most
 * recent result that has one.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

// 分步评测结果
public class MultiResult implements EvaluateResult {

    private List<EvaluateResult> results;

    private int wordCount = 0;
    private float weightedScore = 0.0f;
    private boolean hasFinished = false;
    private boolean hasValid = true;

    public MultiResult() {
        results = new ArrayList<>();
    }

    /**
     * Weights each score by its word count, so longer parts count more. Example: 10 words at 80
     * and 30 words at 60 give 800 + 1800 = 2600.
     */
    public void addResult(EvaluateResult result) {
        if (result.isValid() && result.isFinished()) {
            wordCount += result.getWordCount();
            weightedScore += result.getWordCount() * result.getScore();
        }
        hasValid |= result.isValid();
        hasFinished |= result.isFinished();
        // Every result is stored, including invalid or unfinished ones, so error lookup can still
        // see them.
        results.add(result);
    }

    @Override
    public boolean isValid() {
        // Needs at least one word from a valid, finished part.
        return hasValid && wordCount > 0;
    }

    @Override
    public boolean isFinished() {
        return hasFinished;
    }

    @Override
    public SpeechError getError() {
        // Walks from the newest result back, so the latest error wins.
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (null != result && null != result.getError()) {
                return result.getError();
            }
        }
        return null;
    }

    @Override
    public String getErrorDesc() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (null != result && null != result.getErrorDesc()) {
                return result.getErrorDesc();
            }
        }
        return null;
    }

    @Override
    public float getScore() {
        if (!hasValid || wordCount <= 0) {
            return 0.0f;
        }

        // Word-weighted mean; with the totals above, 2600 / 40 = 65.
        return weightedScore / wordCount;
    }

    @Override
    public int getWordCount() {
        return wordCount;
    }

    @Override
    public int getTotalWords() {
        // Counts finished results even when they are invalid, unlike getWordCount.
        int count = 0;
        for (EvaluateResult result : results) {
            if (result != null && result.isFinished()) {
                count += result.getTotalWords();
            }
        }
        return count;
    }

    @Override
    public int getScoreLevel() {
        return SpeechText.floatToScore(getScore());
    }

    @Override
    public SpannableStringBuilder toSpannable(Resources resources) {
        return null;
    }
}
