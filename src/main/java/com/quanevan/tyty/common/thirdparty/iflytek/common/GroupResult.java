/*
 * Keeps evaluation results in arrival order and also feeds each one into a MultiResult. The score
 * and status getters all read from that MultiResult, while the error getters scan the stored list.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;

public class GroupResult {
    private MultiResult engine = new MultiResult();
    private ArrayList<EvaluateResult> results = new ArrayList<>();

    public void addResult(EvaluateResult result) {
        if (result != null) {
            this.results.add(result);
            this.engine.addResult(result);
        }
    }

    public ArrayList<EvaluateResult> getResults() {
        return results;
    }

    public MultiResult getStats() {
        return engine;
    }

    public float getScore() {
        return engine.getScore();
    }

    /**
     * The getters below return other MultiResult values than their names suggest. This one returns
     * the total word count. isFinished returns isValid, and hasError returns isFinished.
     */
    public int getStateCode() {
        return engine.getTotalWords();
    }

    public boolean isFinished() {
        return engine.isValid();
    }

    public boolean hasError() {
        return engine.isFinished();
    }

    /**
     * Scans from newest to oldest, so the latest error wins; returns null when no result carries
     * one.
     */
    public SpeechError getLastError() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getError() != null) {
                return result.getError();
            }
        }
        return null;
    }

    public String getLastErrorMessage() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getErrorDesc() != null) {
                return result.getErrorDesc();
            }
        }
        return null;
    }

}
