/*
 * Combines the per-point EvaluateResults of one page into a single EvaluateResult. Children are
 * stored by point index, and slots may hold null; every loop skips those. The page counts as valid
 * or finished as soon as any one child is. Errors come from the highest-index child that has one.
 * The score sums finished children and divides by pageCount, which acts as a divisor rather than a
 * child count: with a divisor of 1 the score is the plain sum.
 */
package com.quanevan.tyty.common.model.photoshow.sequence;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;

import java.util.ArrayList;

public class CompositeEvaluateResult implements EvaluateResult {

    private IndexArrary<EvaluateResult> children = new IndexArrary<>();
    private int pageCount;

    public CompositeEvaluateResult(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setChild(int index, EvaluateResult result) {
        // Stores the result at this point index; passing null stores null, which is how a point
        // result gets cleared.
        children.ensureSet(index, result);
    }

    public EvaluateResult getChild(int index) {
        return children.ensureGet(index);
    }

    @Override
    public boolean isValid() {
        for (EvaluateResult result : children) {
            if (result != null && result.isValid()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isFinished() {
        // One finished child is enough: a page with one of three points finished reports finished.
        for (EvaluateResult result : children) {
            if (result != null && result.isFinished()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public SpeechError getError() {
        // The search runs from the last index down, so a later point's error wins over an earlier
        // one.
        for (int i = children.size() - 1; i >= 0; i--) {
            EvaluateResult result = children.get(i);
            if (result != null && result.getError() != null) {
                return result.getError();
            }
        }

        return null;
    }

    @Override
    public String getErrorDesc() {
        for (int i = children.size() - 1; i >= 0; i--) {
            EvaluateResult result = children.get(i);
            if (result != null && result.getErrorDesc() != null) {
                return result.getErrorDesc();
            }
        }

        return null;
    }

    @Override
    public float getScore() {
        // Guards the division below: a zero divisor yields 0.
        if (pageCount == 0) {
            return 0;
        }

        float totalScore = 0;
        int count = 0;
        for (EvaluateResult result : children) {
            if (result != null && result.isFinished()) {
                totalScore += result.getScore();
                result.getWordCount();
                count++;
            }
        }

        float score = 0;
        if (count > 0) {
            totalScore /= count;
            // The division by count cancels the multiplication, so this equals the sum divided by
            // pageCount. For example, pageCount 4 with finished scores 80 and 60 gives 140 / 2 =
            // 70, then 70 * 2 / 4 = 35; unfinished points act as zeros.
            score = totalScore * count / pageCount;
            LSLogUtils.dAli("evaluateResult : 点读/分页 ： 有效总分数：%.2f，最后平均分数:%.2f, 结果： %d", totalScore * count, score, SpeechText.floatToScore(score));
        }

        return score;
    }

    public float getRoundedScore() {
        if (pageCount == 0) {
            return 0;
        }

        float totalScore = 0;
        int count = 0;
        for (EvaluateResult result : children) {
            if (result != null && result.isFinished()) {
                // Each child score goes through SpeechText.floatToScore before summing. With
                // pageCount 3 and converted scores 90 and 60, the result is 150 / 3 = 50.
                totalScore += SpeechText.floatToScore(result.getScore());
                count++;
            }
        }

        if (count > 0) {
            // count only guards the no-finished-child case; the divisor is pageCount.
            return totalScore / pageCount;
        }

        return 0;
    }

    public ArrayList<EvaluateResult> getChildren() {
        // Returns the live IndexArrary itself, since it is an ArrayList, so changes made by
        // callers change this result.
        return children;
    }

    @Override
    public int getWordCount() {
        int wordCount = 0;
        for (EvaluateResult result : children) {
            if (result != null && result.isFinished()) {
                wordCount += result.getWordCount();
            }
        }
        return wordCount;
    }

    @Override
    public int getScoreLevel() {
        int level = 0;

        float totalScore = 0;
        int count = 0;
        for (EvaluateResult result : children) {
            if (result != null && result.isFinished()) {
                // The level is a word-weighted average, truncated by the int cast: level 2 over 3
                // words and level 4 over 1 word give (6 + 4) / 4 = 2.5, which becomes 2. A total
                // of zero words yields level 0.
                totalScore += result.getScoreLevel() * result.getWordCount();
                count += result.getWordCount();
            }
        }

        if (count > 0) {
            level = (int) (totalScore / count);
        }

        return level;
    }

    @Override
    public SpannableStringBuilder toSpannable(Resources resources) {
        // Shows the child at point 0 only.
        return toSpannableAt(resources, 0);
    }

    @Override
    public int getTotalWords() {
        // Always reports 1, whatever the children hold.
        return 1;
    }

    public SpannableStringBuilder toSpannableAt(Resources resources, int index) {
        // Returns null when there is no result at that point.
        EvaluateResult result = children.ensureGet(index);
        if (result != null) {
            return result.toSpannable(resources);

        }

        return null;
    }

}
