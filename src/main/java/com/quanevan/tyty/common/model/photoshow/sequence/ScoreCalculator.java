/*
 * Stores per-page CompositeEvaluateResults and one GroupResult, and turns them into a story score.
 * The constructor counts the story's non-empty texts as totalWords, the divisor for the final
 * score. putResult creates a page's composite on demand, with a divisor from getWordCount.
 * setFlags chooses the mode: when passed is true, calculateScore and collectResults use the
 * per-page results; otherwise they use the group result. Any stored change resets finalScore to 0.
 */
package com.quanevan.tyty.common.model.photoshow.sequence;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.MultiResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;

import java.util.ArrayList;
import java.util.List;

public class ScoreCalculator {

    private BookViewStory lesson;
    /**
     * Caches each page's divisor; -1 means it has not been computed yet.
     */
    private SparseIntArray wordCounts = new SparseIntArray();
    private IndexArrary<CompositeEvaluateResult> pageResults = new IndexArrary<>();

    private GroupResult groupScore = new GroupResult();
    private int finalScore;

    private boolean passed;
    private boolean groupFinished;

    /**
     * Texts ["a", "", "b"] give 2; no texts at all give 1, so the division in calculateScore never
     * divides by zero.
     */
    private int totalWords;

    public ScoreCalculator(BookViewStory lesson) {
        this.lesson = lesson;
        if (lesson.getTexts() != null) {
            for (String musicText : lesson.getTexts()) {
                if (!TextUtils.isEmpty(musicText)) {
                    totalWords++;
                }
            }
        }

        totalWords = Math.max(totalWords, 1);
    }

    public boolean isComplete() {
        // Complete means no group error and every page slot non-null and finished; with no page
        // results at all it is false.
        boolean groupError = groupScore != null && groupScore.hasError();
        boolean allFinished = pageResults.size() > 0;
        for (CompositeEvaluateResult pageResult : pageResults) {
            allFinished &= pageResult != null && pageResult.isFinished();
            if (!allFinished) {
                break;
            }
        }

        return !groupError && allFinished;
    }

    private void resetScore() {
        finalScore = 0;
    }

    public void setFlags(boolean passed, boolean groupFinished) {
        this.passed = passed;
        this.groupFinished = groupFinished;

        // Either flag set to true discards all stored page results.
        if (passed || groupFinished) {
            pageResults.clear();
        }
    }

    public void putResult(int pageIndex, int pointIndex, EvaluateResult result) {
        CompositeEvaluateResult pageResult = pageResults.ensureGet(pageIndex);
        if (pageResult == null) {
            // The page's divisor is fixed when its composite is created.
            pageResult = new CompositeEvaluateResult(getWordCount(pageIndex));
            pageResults.ensureSet(pageIndex, pageResult);
        }

        pageResult.setChild(pointIndex, result);

        resetScore();
    }

    private int getWordCount(int pageIndex) {
        // The count is computed once per page and then cached, so it keeps the groupFinished value
        // that held at the time of that first call.
        if (wordCounts.get(pageIndex, -1) < 0) {
            int count = 0;

            if (lesson.getPointReadAtPage(pageIndex) == null || lesson.getPointReadAtPage(pageIndex).items == null) {

            } else {
                for (SPointReadItem item : lesson.getPointReadAtPage(pageIndex).items) {
                    if (!TextUtils.isEmpty(item.orgText)) {
                        count++;
                    }
                }
            }


            // Without groupFinished the divisor is 1, so a page score is the sum of its finished
            // points. With it, the divisor is the number of items with text, at least 1; for
            // example, 3 items with text give 3.
            wordCounts.put(pageIndex, (groupFinished ? Math.max(count, 1) : 1));
        }

        return wordCounts.get(pageIndex);
    }

    public void setGroupScore(GroupResult groupScore) {
        this.groupScore = groupScore;

        resetScore();
    }

    public EvaluateResult getResult(int pageIndex, int pointIndex) {
        CompositeEvaluateResult pageResult = pageResults.ensureGet(pageIndex);
        if (pageResult != null) {
            return pageResult.getChild(pointIndex);
        }

        return null;
    }

    public int calculateScore() {
        if (passed) {
            MultiResult allResults = new MultiResult();
            int totalScore = 0;
            int count = 0;
            for (CompositeEvaluateResult pageResult : pageResults) {
                // Only pages that are both valid and finished count toward the sum.
                if (pageResult != null && pageResult.isValid() && pageResult.isFinished()) {
                    allResults.addResult(pageResult);
                    // The compound assignment casts to int at each step, truncating the sum:
                    // rounded page scores 85.5 and 90 give 85 + 90 = 175. With totalWords 2 that
                    // yields 87.5, returned as 87.
                    totalScore += pageResult.getRoundedScore();
                    count++;
                }
            }

            float score = totalScore * 1.0f / totalWords;
            LSLogUtils.dAli("evaluateResult ： storyId: %s, 有效平均分数:%.2f, 有效总分数：%.2f，最后平均分数:%.2f", lesson.getID(), allResults.getScore(), allResults.getScore() * count, score);
            // This branch returns without SpeechText.normalizeScore; a zero score falls back to
            // finalScore.
            if (finalScore == 0 && score != 0) {
                return (int) score;
            }
            return finalScore;
        } else {

            float totalScore;
            float score = 0;
            // The group score is used only when it is finished and hasError() returns true.
            if (groupScore != null && groupScore.isFinished() && groupScore.hasError()) {
                // 分数打印
                float totalScore2 = SpeechText.floatToScore(groupScore.getScore());
                // The converted group score is multiplied by the state code and divided by
                // totalWords: 80 with state code 3 over 4 words gives 240 / 4 = 60, which then
                // goes through normalizeScore.
                totalScore = totalScore2 * groupScore.getStateCode();
                score = totalScore * 1.0f / totalWords;
                LSLogUtils.dAli("evaluateResult ： storyId: %s, 有效平均分数:%.2f, 有效总分数：%.2f，最后平均分数:%.2f", lesson.getID(), totalScore2 * 1.0f, totalScore * 1.0f, score);
            }

            if (finalScore == 0 && score != 0) {
                return SpeechText.normalizeScore((int) score);
            }
        }

        return SpeechText.normalizeScore(finalScore);
    }

    public List<EvaluateResult> collectResults() {
        List<EvaluateResult> results = new ArrayList<>();
        if (passed) {
            // Each page's children are flattened in order, including null slots, and a missing
            // page adds a single null placeholder.
            for (CompositeEvaluateResult pageResult : pageResults) {
                if (pageResult == null) {
                    results.add(null);
                } else {
                    results.addAll(pageResult.getChildren());
                }
            }
        } else {
            if (groupScore != null && groupScore.isFinished() && groupScore.hasError()) {
                // Returns the group's own list rather than a copy; if neither branch applies, the
                // result is an empty list.
                results = groupScore.getResults();
            }
        }
        return results;
    }
}
